/*
 * Moves a spider in one of two modes fixed at construction. With poly set it follows the polygon's
 * vertices through the inherited moveAlongPath; otherwise moveOnThread bounces it between
 * startPoint and endPoint, flipping down at each end. Each update runs the inherited update first
 * and checks the player only after moving, so the touch test uses this frame's position.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import worldz.jungleadventure.superbro.blueprints.VerticalEnemy;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * Drops on its thread from the top of its rectangle to the bottom and climbs back, over and
 * over, or for a polygon crawls along its vertices. Hurts on touch.
 */
public class Spider extends VerticalEnemy {
    AnimationState state;
    private boolean poly, down;

    public Spider(Game game, MapObject obj, boolean poly) {
        super(game);
        this.poly = poly;
        if (poly) {
            path = ((PolygonMapObject) obj).getPolygon().getTransformedVertices();
            boundingBox.setSize(50, 40);
            boundingBox.setCenter(path[0], path[1]);
        } else {
            Rectangle r = ((RectangleMapObject) obj).getRectangle();
            startPoint = r.y;
            // Subtracts the 40-unit box height so the box's top meets the rectangle's top: r.y 200
            // and height 300 give a range of 200 to 460.
            endPoint = r.y + r.height - 40;
            boundingBox.set(r.x + r.width / 2 - 25, endPoint, 50, 40);
            // Starts at the top, so the first leg is a drop.
            down = true;
        }
        // Level 5 gives 90.
        speed = game.level * 2 + 80;
        setSkel(new Skeleton(assets.spiderData));
        state = new AnimationState(new AnimationStateData(assets.spiderData));
        state.setAnimation(0, "walk", true);
        solid = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (freeze()) return;
        state.update(delta);
        // A flying spider still animates but neither moves nor touches the hero.
        if (flying) return;
        if (poly) moveAlongPath();
        else moveOnThread();
        checkPlayerCollision();
    }

    private void moveOnThread() {
        if (down) {
            boundingBox.y -= speed * delta;
            // Clamping drops any overshoot: y 205 minus a 9-unit step gives 196, which is set back
            // to 200 before turning up.
            if (boundingBox.y <= startPoint) {
                boundingBox.y = startPoint;
                down = false;
            }
        } else {
            boundingBox.y += speed * delta;
            if (boundingBox.y >= endPoint) {
                boundingBox.y = endPoint;
                down = true;
            }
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
        if (skipDraw()) return;
        drawSkel(state, boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
