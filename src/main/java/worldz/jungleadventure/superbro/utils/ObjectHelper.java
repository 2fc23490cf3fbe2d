/*
 * Looks up a rectangle in a tiled-map object layer by object name and the value of one property;
 * setLayer must be called before getObject.
 */
package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

public class ObjectHelper {

    MapLayer layer;

    public void setLayer(MapLayer layer) {
        this.layer = layer;
    }

    /**
     * Scans every object without stopping, so the last matching rectangle wins, and returns null
     * when none match. The property is compared with equals, so a stored value of another type,
     * such as an Integer, never matches the String.
     */
    public Rectangle getObject(String type, String property, String value) {
        Rectangle r = null;

        for (MapObject obj : layer.getObjects()) {

            if (obj instanceof RectangleMapObject) {
                if (type.equals(obj.getName())) {
                    if (obj.getProperties().containsKey(property) && obj.getProperties().get(property).equals(value))
                        r = ((RectangleMapObject) obj).getRectangle();
                }
            }
        }
        return r;
    }
}
