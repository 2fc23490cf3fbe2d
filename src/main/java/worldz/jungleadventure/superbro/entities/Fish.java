/*
 * Places a Spine shark at the bottom of a map rectangle and makes it leap up to the rectangle's
 * top. The constructor sets jumpSpeed from the rectangle's height and turns on gravity. While the
 * shark is not flying, update advances the animation, moves it, checks for the player and picks a
 * rotation. draw moves the skeleton to the box centre and turns its root bone by that rotation.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import worldz.jungleadventure.superbro.blueprints.VerticalEnemy;
import worldz.jungleadventure.superbro.screens.Game;
import worldz.jungleadventure.superbro.values.Physics;

public class Fish extends VerticalEnemy {

    float WIDTH = 35.0f;
    float HEIGHT = 65.0f;
    AnimationState state;

    public Fish(Game game, MapObject source) {
        super(game);

        Rectangle rect = ((RectangleMapObject) source).getRectangle();
        setSkel(new Skeleton(assets.sharkData));
        skel.setSlotsToSetupPose();

        state = new AnimationState(new AnimationStateData(assets.sharkData));
        state.setAnimation(0, "idle", true);

        // Centred in the first tile column of the rectangle, half a tile in from its left edge.
        skel.setX(rect.x + game.worldLayer.getTileWidth() / 2);
        skel.setY(rect.y);

        startPoint = rect.y;
        // The peak is the rectangle's top itself, with no allowance for the box height, unlike
        // Lava.
        endPoint = rect.y + (rect.height);

        boundingBox.set(rect.x + game.worldLayer.getTileWidth() / 2 - WIDTH / 2, rect.y, WIDTH, HEIGHT);

        float maxheight = endPoint - startPoint;
        affectedByGravity = true;
        drawOrder = -1;

        // v = sqrt(2·g·h) is the launch speed that stops exactly h above the start under constant
        // deceleration g, where h is the rectangle height.
        jumpSpeed = (float) Math.sqrt(maxheight * 2 * Physics.HIGH_VERT_GRAV);
    }

    @Override
    public void destroyed(float force, float x) {
        super.destroyed(force, x);
        // Awards 50 points at the box centre.
        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 50);
        game.playSound(assets.enemy_throwS, 1f);
    }

    @Override
    public void update(float delta) {
        // The base update runs first and still runs while frozen.
        super.update(delta);

        if (freeze()) return;

        state.update(delta);

        if (!flying) {
            moveGravity();
            checkPlayerCollision();
            updateFrame();
        }
    }

    private void updateFrame() {
        // Turns -90 while rising and 90 while falling or at rest (velocityY of 0).
        if (velocityY > 0) {
            rotation = -90;
        } else {
            rotation = 90;
        }
    }

    @Override
    public void draw() {
        if (skipDraw()) return;

        // Rotation is reapplied to the root bone every draw, before the animation pose is applied.
        skel.findBone("root").setRotation(rotation);


        skel.setX(boundingBox.x + boundingBox.width / 2);
        skel.setY(boundingBox.y + boundingBox.height / 2);

        state.apply(skel);
        skel.updateWorldTransform();
        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
