package worldz.jungleadventure.superbro.blueprints;

import com.badlogic.gdx.math.Intersector;

import worldz.jungleadventure.superbro.screens.Game;

/**
 * Box enemy that moves up and down. It does not check the hero by itself; subclasses call
 * checkPlayerCollision when they should hurt.
 */
public abstract class VerticalEnemy extends DynamicEnemy {
    /**
     * Hero's collision pass only picks up collidable ones.
     */
    public boolean collidable = true;
    public boolean affectedByGravity;
    public float jumpSpeed;

    public VerticalEnemy(Game game) {
        super(game);
    }

    /**
     * Jumps from startPoint with jumpSpeed under a gravity of 30, so that the apex is endPoint when
     * jumpSpeed = sqrt(2 * 30 * (endPoint - startPoint)). Only when affectedByGravity.
     */
    protected void moveGravity() {
        if (!affectedByGravity) return;
        // One time unit is 1/8 s, so a 240-high jump (up and down) lasts a second.
        float t = delta * 8;
        boundingBox.y += velocityY * t - 15 * t * t;
        velocityY -= 30 * t;
        if (boundingBox.y <= startPoint) {
            boundingBox.y = startPoint;
            velocityY = jumpSpeed;
        }
    }

    protected void checkPlayerCollision() {
        if (Intersector.overlaps(boundingBox, game.player.boundingBox))
            hurtPlayer(boundingBox.x + boundingBox.width / 2);
    }
}
