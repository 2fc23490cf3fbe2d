/*
 * A walking enemy that patrols the span of a map rectangle, starting at a random x inside it. Its
 * speed increases with the level, and its Spine walk animation advances in proportion to that
 * speed. Each frame, update runs the base enemy logic, stops while frozen, and moves horizontally
 * unless the crab is flying. The hit, smashed and destroyed callbacks each add 100 points on top
 * of the base behaviour. draw syncs the skeleton to the bounding box, then poses and renders it.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import worldz.jungleadventure.superbro.blueprints.HorizontalEnemy;
import worldz.jungleadventure.superbro.screens.Game;

public class Crab extends HorizontalEnemy {
    AnimationState state;

    public Crab(Game game, MapObject obj) {
        super(game);
        Rectangle r = ((RectangleMapObject) obj).getRectangle();
        startPoint = r.x;
        // Subtracting the crab's 70-unit width keeps its box inside the rectangle at the far end.
        endPoint = (r.x + r.width) - 70;
        // The bound is r.width - 70, so a 170-wide rectangle gives start positions from r.x to r.x
        // + 99.
        float startX = game.main.gen.nextInt((int) ((r.x + r.width) - 70 - r.x)) + r.x;
        boundingBox.set(startX, r.y, 70, 40);

        // Level 5 gives a speed of 110.
        speed = (game.level * 2) + 100;
        setSkel(new Skeleton(assets.crabData));
        skel.setSlotsToSetupPose();
        skel.setX(boundingBox.x + boundingBox.width / 2);
        skel.setY(boundingBox.y);
        state = new AnimationState(new AnimationStateData(assets.crabData));
        state.setAnimation(0, "walk", true);
        solid = true;
        // Crabs placed on water or dive-zone tiles get a draw order of -1.
        if (game.th.tileContainsProperty(boundingBox.x, boundingBox.y, "dive_zone") ||
                game.th.tileContainsProperty(boundingBox.x, boundingBox.y, "water"))
            drawOrder = -1;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (freeze()) return;
        // Animation time scales with speed: at 110 it plays 1.65 animation-seconds per real
        // second, so the legs keep pace with the movement.
        state.update(Math.abs(speed) * delta * 0.015f);
        if (!flying) moveHorizontal();
    }

    @Override
    public void hit(float x) {
        super.hit(x);
        game.addScore(boundingBox.x + (boundingBox.width / 2), boundingBox.y + boundingBox.height, 100);
    }

    @Override
    public void smashed(float x) {
        super.smashed(x);
        game.addScore(boundingBox.x + (boundingBox.width / 2), boundingBox.y + boundingBox.height, 100);
    }

    @Override
    public void destroyed(float force, float x) {
        super.destroyed(force, x);
        game.addScore(boundingBox.x + (boundingBox.width / 2), boundingBox.y + boundingBox.height / 2, 100);
        game.playSound(assets.enemy_throwS, 1);
    }

    @Override
    public void draw() {
        if (skipDraw()) return;
        // Mirrors the skeleton so it faces its walking direction.
        skel.setFlipX(!moveRight);
        skel.setY(boundingBox.y + boundingBox.height / 2);
        skel.setX(boundingBox.x + boundingBox.width / 2);
        // The root bone is rotated only when rotation is positive.
        if (rotation > 0) skel.findBone("root").setRotation(rotation);
        // The pose must be applied and the world transform updated before rendering, or the
        // skeleton draws with stale bones.
        state.apply(skel);
        skel.updateWorldTransform();
        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
