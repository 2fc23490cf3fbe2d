package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.maps.tiled.TiledMapTile;

/**
 * A world-layer tile taken out of its cell, kept so that a restart can put it back.
 */
public class RemovedTile {
    public int tileX, tileY;
    public TiledMapTile tile;

    public RemovedTile(int x, int y, TiledMapTile tile) {
        tileX = x;
        tileY = y;
        this.tile = tile;
    }
}
