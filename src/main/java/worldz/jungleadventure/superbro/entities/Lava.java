/*
 * Places a Spine lava blob at the bottom of a map rectangle and makes it leap up to the
 * rectangle's top. Unlike Fish, update makes no collision call; instead the hurtsOnTouch flag is
 * set. Rotation points the sprite up while rising and down otherwise, and draw moves the skeleton
 * to the box centre.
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

public class Lava extends VerticalEnemy {

    float WIDTH = 35.0f;
    float HEIGHT = 35.0f;
    AnimationState state;

    public Lava(Game game, MapObject source) {
        super(game);

        Rectangle rect = ((RectangleMapObject) source).getRectangle();
        setSkel(new Skeleton(assets.lavaData));
        skel.setSlotsToSetupPose();

        state = new AnimationState(new AnimationStateData(assets.lavaData));
        state.setAnimation(0, "idle", true);

        skel.setX(rect.x + game.worldLayer.getTileWidth() / 2);
        skel.setY(rect.y);

        startPoint = rect.y;
        // The peak is lowered by the 35 px box size so the box top meets the rectangle's top: for
        // rect y=0 and height 210, endPoint is 175.
        endPoint = rect.y + (rect.height) - WIDTH;

        boundingBox.set(rect.x + game.worldLayer.getTileWidth() / 2 - WIDTH / 2, rect.y, WIDTH, HEIGHT);

        float maxheight = endPoint - startPoint;
        affectedByGravity = true;
        // Contact with the player is left to this flag, since update makes no collision call of
        // its own.
        hurtsOnTouch = true;
        drawOrder = -1;

        // v = sqrt(2·g·h) is the launch speed that stops exactly at endPoint under constant
        // deceleration g.
        jumpSpeed = (float) Math.sqrt(maxheight * 2 * Physics.HIGH_VERT_GRAV);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        if (freeze()) return;

        state.update(delta);

        if (!flying) {
            moveGravity();
            updateFrame();
        }
    }

    private void updateFrame() {
        // Rotation is 0 while rising and 180 while falling or at rest.
        if (velocityY > 0) {
            rotation = 0;
        } else {
            rotation = 180;
        }
    }

    @Override
    public void destroyed(float force, float x) {
        super.destroyed(force, x);
        // Awards 50 points at the box centre, then plays the throw sound.
        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2, 50);
        game.playSound(assets.enemy_throwS, 1f);
    }

    @Override
    public void draw() {
        if (skipDraw()) return;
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
