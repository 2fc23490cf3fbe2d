package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;

/**
 * Tile lookups by pixel position (float) or tile index (int), on the layer set with setMapLayer
 * or on a given one. A missing layer, cell or tile has no properties.
 */
public class TiledHelper {
    private TiledMapTileLayer layer;

    public void setMapLayer(TiledMapTileLayer layer) {
        this.layer = layer;
    }

    /**
     * Floors, so a position left of or below the map gives a negative index, which has no cell.
     */
    public int getTileX(float x) {
        return MathUtils.floor(x / layer.getTileWidth());
    }

    public int getTileY(float y) {
        return MathUtils.floor(y / layer.getTileHeight());
    }

    public boolean tileContainsProperty(float x, float y, String property) {
        return tileContainsProperty(layer, x, y, property);
    }

    public boolean tileContainsProperty(int x, int y, String property) {
        return tileContainsProperty(layer, x, y, property);
    }

    public boolean tileContainsProperty(TiledMapTileLayer layer, float x, float y, String property) {
        return layer != null && tileContainsProperty(layer, MathUtils.floor(x / layer.getTileWidth()),
                MathUtils.floor(y / layer.getTileHeight()), property);
    }

    public boolean tileContainsProperty(TiledMapTileLayer layer, int x, int y, String property) {
        MapProperties prop = getProp(layer, x, y);
        return prop != null && prop.containsKey(property);
    }

    public MapProperties getProp(int x, int y) {
        return getProp(layer, x, y);
    }

    /**
     * The tile must have the property; its value is returned as a String.
     */
    public String getTilePropertyValue(int x, int y, String property) {
        return String.valueOf(getProp(x, y).get(property));
    }

    private MapProperties getProp(TiledMapTileLayer layer, int x, int y) {
        if (layer == null) return null;
        // getCell gives null outside the layer.
        TiledMapTileLayer.Cell cell = layer.getCell(x, y);
        if (cell == null || cell.getTile() == null) return null;
        return cell.getTile().getProperties();
    }
}
