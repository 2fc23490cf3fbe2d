/*
 * Builds a cannon that stands over a map rectangle. Each unfrozen frame it turns to face the
 * hero's centre and counts shootT down; when the timer runs out it adds a CannonBall to
 * game.objects and plays the shoot animation. Contact damage comes from HorizontalEnemy.update,
 * and a smash or an axe knocks it off for 150 points.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import worldz.jungleadventure.superbro.blueprints.HorizontalEnemy;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * Stands in its rectangle, turned to the hero, and fires a ball towards the hero's side every
 * 2.5 seconds while on camera. Hurts on touch.
 */
public class Cannon extends HorizontalEnemy {
    AnimationState state;
    private float shootT = 2.5f;

    public Cannon(Game game, MapObject obj) {
        super(game);
        boundingBox.set(((RectangleMapObject) obj).getRectangle());
        setSkel(new Skeleton(assets.shooterData));
        state = new AnimationState(new AnimationStateData(assets.shooterData));
        state.setAnimation(0, "idle", true);
        solid = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (freeze() || flying) return;
        state.update(delta);
        float x = boundingBox.x + boundingBox.width / 2;
        float y = boundingBox.y + boundingBox.height / 2;
        moveRight = game.player.boundingBox.x + game.player.boundingBox.width / 2 > x;
        shootT -= delta;
        // Off camera the timer keeps falling below 0, so the cannon fires on the first frame it
        // comes into view and then every 2.5 s.
        if (shootT <= 0 && !skipDraw()) {
            // Ball speed grows with the level, so level 3 gives 256 units per second, and the ball
            // spins 360 degrees per second.
            shootT = 2.5f;
            // CannonBall turns the angle by +90, so -90 fires right and 90 fires left.
            game.objects.add(new CannonBall(game, x, y, game.level * 2 + 250, moveRight ? -90 : 90, 360));
            game.playSound(assets.cannonS, 1);
            state.setAnimation(0, "shoot", false);
            // The one-shot shoot animation is followed by a looping idle, queued with no delay.
            state.addAnimation(0, "idle", true, 0);
        }
    }

    @Override
    public void smashed(float x) {
        super.smashed(x);
        // The score appears above the cannon's top centre. knockOff only sets velocities, so the
        // box is still where the cannon was hit.
        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 150);
    }

    @Override
    public void destroyed(float force, float x) {
        super.destroyed(force, x);
        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 150);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void draw() {
        if (skipDraw()) return;
        drawSkel(state, boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
