/*
 * Builds a swimmer whose skeleton, box size and speed depend on the fugu flag. Each frame it moves
 * along the polygon through the inherited moveAlongPath and then tests the player. It draws its
 * skeleton by hand rather than through drawSkel, so it can flip by moveRight and turn the root
 * bone by the inherited rotation.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

import worldz.jungleadventure.superbro.blueprints.VerticalEnemy;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * Shark or fugu swimming in a loop along its polygon's vertices. Hurts on touch.
 */
public class WaterEnemy extends VerticalEnemy {
    AnimationState state;

    public WaterEnemy(Game game, MapObject obj, boolean fugu) {
        super(game);
        path = ((PolygonMapObject) obj).getPolygon().getTransformedVertices();
        SkeletonData data = fugu ? assets.fuguData : assets.sharkData;
        if (fugu) boundingBox.setSize(45, 45);
        else boundingBox.setSize(90, 40);
        // Starts centred on the first vertex; the path array holds x, y pairs.
        boundingBox.setCenter(path[0], path[1]);
        // At level 5 a fugu swims at 70 and a shark at 110.
        speed = game.level * 2 + (fugu ? 60 : 100);
        setSkel(new Skeleton(data));
        state = new AnimationState(new AnimationStateData(data));
        state.setAnimation(0, "idle", true);
        solid = true;
        drawOrder = -1;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (freeze()) return;
        state.update(delta);
        if (flying) return;
        moveAlongPath();
        checkPlayerCollision();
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
        Rectangle r = boundingBox;
        // These skeletons face left (Fish turns the shark -90 to point it up), so flip to go right.
        skel.setFlipX(moveRight);
        skel.setPosition(r.x + r.width / 2, r.y + r.height / 2);
        skel.getRootBone().setRotation(rotation);
        // The animation pose is applied before updateWorldTransform, so the bones drawn include
        // this frame's pose, flip and rotation.
        state.apply(skel);
        skel.updateWorldTransform();
        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
