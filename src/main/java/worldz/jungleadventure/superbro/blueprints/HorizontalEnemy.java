package worldz.jungleadventure.superbro.blueprints;

import com.badlogic.gdx.math.Intersector;

import worldz.jungleadventure.superbro.screens.Game;

/**
 * Box enemy that hurts the hero on touch while solid. Hero updates first, so a stomp (hit) has
 * already made it harmless by the time update checks.
 */
public abstract class HorizontalEnemy extends DynamicEnemy {

    public HorizontalEnemy(Game game) {
        super(game);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (solid && !flying) checkPlayerCollision();
    }

    protected void checkPlayerCollision() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox))
            hurtPlayer(boundingBox.x + boundingBox.width / 2);
    }

    /**
     * Walks the box's x between startPoint and endPoint at speed, turning round at either end.
     */
    protected void moveHorizontal() {
        if (moveRight) {
            boundingBox.x += speed * delta;
            if (boundingBox.x >= endPoint) {
                boundingBox.x = endPoint;
                moveRight = false;
            }
        } else {
            boundingBox.x -= speed * delta;
            if (boundingBox.x <= startPoint) {
                boundingBox.x = startPoint;
                moveRight = true;
            }
        }
    }

    /**
     * Stomped from above by the hero at x.
     */
    public void hit(float x) {
        game.playSound(assets.enemy_hitS, 1);
        knockOff(1, x);
    }

    /**
     * Bumped by a block hit from below; x is the hero's centre.
     */
    public void smashed(float x) {
        game.playSound(assets.enemy_hitS, 1);
        knockOff(1, x);
    }
}
