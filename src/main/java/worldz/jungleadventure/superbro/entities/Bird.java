/*
 * Builds a stompable bird from a map object and, each unfrozen frame, advances its fly animation
 * and moves it: a polygon bird loops along the vertices through moveAlongPath, and a rectangle
 * bird patrols sideways through moveHorizontal. Touch damage and the fall after a knock-off come
 * from the superclasses, whose update runs first.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import worldz.jungleadventure.superbro.blueprints.HorizontalEnemy;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * Flies back and forth across the middle of its rectangle or, for a polygon, loops along its
 * vertices. It can be stomped.
 */
public class Bird extends HorizontalEnemy {
    AnimationState state;
    private boolean poly;

    public Bird(Game game, MapObject obj, boolean poly) {
        super(game);
        this.poly = poly;
        // Polygon vertices are in map coordinates, and pathTarget starts at 0, so the first move
        // snaps to vertex 0 and then heads on to the next one.
        if (poly) {
            path = ((PolygonMapObject) obj).getPolygon().getTransformedVertices();
            boundingBox.setSize(60, 40);
            boundingBox.setCenter(path[0], path[1]);
        } else {
            Rectangle r = ((RectangleMapObject) obj).getRectangle();
            startPoint = r.x;
            // Leaves room for the 60-wide box so its right edge stops at the rectangle's edge: a
            // rectangle at x 100 with width 400 patrols x 100 to 440.
            endPoint = r.x + r.width - 60;
            boundingBox.set(r.x, r.y + r.height / 2 - 20, 60, 40);
        }
        // Level 5 gives 110 units per second.
        speed = game.level * 2 + 100;
        setSkel(new Skeleton(assets.birdData));
        state = new AnimationState(new AnimationStateData(assets.birdData));
        state.setAnimation(0, "fly", true);
        solid = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // A frozen bird keeps the touch check from super.update, but it neither animates nor
        // moves.
        if (freeze()) return;
        state.update(delta);
        if (flying) return;
        if (poly) moveAlongPath();
        else moveHorizontal();
    }

    @Override
    public void hit(float x) {
        super.hit(x);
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
