package worldz.jungleadventure.superbro.entities;

import worldz.jungleadventure.superbro.blueprints.VerticalEnemy;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * Hurts the hero touching the cactus on tile (tileX, tileY): the tile's left half when left,
 * otherwise its right half. The tile stays in the world layer and shows the cactus, so nothing is
 * drawn here. It cannot be destroyed.
 */
public class Cactus extends VerticalEnemy {

    public Cactus(Game game, int tileX, int tileY, boolean left) {
        super(game);
        float w = game.worldLayer.getTileWidth();
        float h = game.worldLayer.getTileHeight();
        boundingBox.set(tileX * w + (left ? 5 : w / 2 - 5), tileY * h, w / 2, h - 10);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        checkPlayerCollision();
    }

    @Override
    public void destroyed(float force, float x) {
        //not destroyable
    }

    @Override
    public void draw() {
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
