/*
 * Stages a rocket ambush in three phases driven by update: idle until the hero's box overlaps the
 * map rectangle, a one-second alert countdown, then a straight horizontal flight that ends by
 * deactivating the rocket 300 units past the far edge. The triggered flag and alertT carry the
 * phase between frames. Draw reads the same two fields, so nothing shows before the trigger and
 * the alert shows only during the countdown.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import worldz.jungleadventure.superbro.blueprints.HorizontalEnemy;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * Waits until the hero enters its rectangle, shows the incoming alert for a second, then flies
 * through the rectangle at its middle height, from the end farther from the hero to the other.
 * Hurts on touch while flying through.
 */
public class Rocket extends HorizontalEnemy {
    AnimationState state;
    private Rectangle area;
    private boolean triggered;
    private float alertT;

    public Rocket(Game game, MapObject obj) {
        super(game);
        area = ((RectangleMapObject) obj).getRectangle();
        // A 70 by 40 box; subtracting its 20-unit half height puts its centre on the rectangle's
        // middle line.
        boundingBox.set(area.x, area.y + area.height / 2 - 20, 70, 40);
        // At level 3 this gives 615 units per second.
        speed = game.level * 5 + 600;
        setSkel(new Skeleton(assets.buzzData));
        state = new AnimationState(new AnimationStateData(assets.buzzData));
        state.setAnimation(0, "fly", true);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (freeze() || flying) return;
        state.update(delta);
        if (!triggered) {
            Rectangle p = game.player.boundingBox;
            if (Intersector.overlaps(area, p)) {
                triggered = true;
                alertT = 1;
                // Flies towards the hero: with area x 1000 and width 800, a hero centre at 1500
                // lies beyond 1400, so moveRight is true and the next line parks the box at x 930,
                // just off the left edge.
                moveRight = p.x + p.width / 2 > area.x + area.width / 2;
                boundingBox.x = moveRight ? area.x - boundingBox.width : area.x + area.width;
            }
        } else if (alertT > 0) {
            alertT -= delta;
            if (alertT <= 0) {
                // Stays non-solid through the alert, while it waits off the rectangle's edge.
                solid = true;
                game.playSound(assets.rocketS, 1);
            }
        } else {
            boundingBox.x += (moveRight ? speed : -speed) * delta;
            // Gone once 300 units past either end of its rectangle.
            if (boundingBox.x > area.x + area.width + 300 || boundingBox.x + boundingBox.width < area.x - 300)
                active = false;
        }
    }

    @Override
    public void destroyed(float force, float x) {
        super.destroyed(force, x);
        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 100);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void draw() {
        if (!triggered) return;
        if (alertT > 0)
            game.drawAlert(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2);
        if (skipDraw()) return;
        drawSkel(state, boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
