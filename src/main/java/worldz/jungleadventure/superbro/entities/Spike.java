package worldz.jungleadventure.superbro.entities;

import worldz.jungleadventure.superbro.blueprints.VerticalEnemy;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * Hurts the hero touching the spike tile at (tileX, tileY). The tile stays in the world layer
 * and shows the spike, so nothing is drawn here. It cannot be destroyed.
 */
public class Spike extends VerticalEnemy {

    public Spike(Game game, int tileX, int tileY, int direction) {
        super(game);
        float w = game.worldLayer.getTileWidth();
        float h = game.worldLayer.getTileHeight();
        float x = tileX * w;
        float y = tileY * h;
        // The box is the half of the tile the points stand on, 10 units in from the other sides:
        // 0 up (bottom half), 1 right (left half), 2 down (top half), 3 left (right half).
        switch (direction) {
            case 0:
                boundingBox.set(x + 10, y, w - 20, h / 2);
                break;
            case 1:
                boundingBox.set(x, y + 10, w / 2, h - 20);
                break;
            case 2:
                boundingBox.set(x + 10, y + h / 2, w - 20, h / 2);
                break;
            default:
                boundingBox.set(x + w / 2, y + 10, w / 2, h - 20);
        }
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
