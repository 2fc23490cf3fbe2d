package worldz.jungleadventure.superbro.entities;

import worldz.jungleadventure.superbro.screens.Game;

/**
 * A Spike whose box is the cactus on tile (tileX, tileY): the tile's left half when left,
 * otherwise its right half.
 */
public class Cactus extends Spike {

    public Cactus(Game game, int tileX, int tileY, boolean left) {
        super(game, tileX, tileY, 0);
        float w = game.worldLayer.getTileWidth();
        float h = game.worldLayer.getTileHeight();
        boundingBox.set(tileX * w + (left ? 5 : w / 2 - 5), tileY * h, w / 2, h - 10);
    }
}
