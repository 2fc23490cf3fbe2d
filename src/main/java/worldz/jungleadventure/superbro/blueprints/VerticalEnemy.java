package worldz.jungleadventure.superbro.blueprints;

import com.badlogic.gdx.math.Intersector;

import worldz.jungleadventure.superbro.screens.Game;
import worldz.jungleadventure.superbro.values.Physics;

/**
 * Box enemy that moves up and down. Subclasses either call checkPlayerCollision when they should
 * hurt, or set hurtsOnTouch and leave the check to update.
 */
public abstract class VerticalEnemy extends DynamicEnemy {
    /**
     * Hero's collision pass only picks up collidable ones.
     */
    public boolean collidable = true;
    public boolean affectedByGravity;
    public float jumpSpeed;
    /**
     * Update hurts the hero on touch, unless the enemy is flying off or frozen.
     */
    protected boolean hurtsOnTouch;

    public VerticalEnemy(Game game) {
        super(game);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (hurtsOnTouch && !flying && !freeze()) checkPlayerCollision();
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
        velocityY -= Physics.HIGH_VERT_GRAV * t;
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
