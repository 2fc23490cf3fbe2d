/*
 * Runs a walker that moves between startPoint and endPoint through the inherited moveHorizontal.
 * The public constructor fixes the worm's look, its 35-unit height and its speed, while the
 * protected one lets subclasses choose their own. Hit, smashed and destroyed each pass through to
 * the superclass and then award 100 points. The first two place the score at the top centre of the
 * box; destroyed places it at the box's centre and plays a sound.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

import worldz.jungleadventure.superbro.blueprints.HorizontalEnemy;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * Crawls back and forth along the bottom of its rectangle.
 */
public class Worm extends HorizontalEnemy {
    AnimationState state;

    public Worm(Game game, MapObject obj) {
        // At level 4 the worm crawls at 54.
        this(game, obj, game.assets.wormData, 35, game.level + 50);
    }

    /**
     * A walker of another look, height and speed (Snail).
     */
    protected Worm(Game game, MapObject obj, SkeletonData data, float height, float speed) {
        super(game);
        Rectangle r = ((RectangleMapObject) obj).getRectangle();
        // 70 is the walker's width, so its right edge stays inside the zone.
        startPoint = r.x;
        // A rectangle at x 100 that is 400 wide gives a walk range of 100 to 430.
        endPoint = r.x + r.width - 70;
        // The box's bottom sits on the rectangle's bottom edge; its height comes from the caller.
        boundingBox.set(r.x, r.y, 70, height);
        this.speed = speed;
        setSkel(new Skeleton(data));
        state = new AnimationState(new AnimationStateData(data));
        state.setAnimation(0, "walk", true);
        solid = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (freeze()) return;
        state.update(delta);
        // Flying stops the walk but not the animation.
        if (!flying) moveHorizontal();
    }

    @Override
    public void hit(float x) {
        super.hit(x);
        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 100);
    }

    @Override
    public void smashed(float x) {
        super.smashed(x);
        game.addScore(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height, 100);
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
