/*
 * Builds a ghost enemy that guards a zone made from a map rectangle. The zone is inset 30 px at
 * the sides and runs four tiles down from 30 px above the rectangle's bottom. While the player's
 * box lies fully inside the zone, the ghost flies straight at the player's centre and plays
 * "wake". Otherwise it drifts back to the top corner on its own half of the zone and slows near
 * it. Within 3 px of either corner it plays "sleep". Each step is clamped to the zone, and
 * moveRight sets the skeleton's flip.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import worldz.jungleadventure.superbro.blueprints.DynamicEnemy;
import worldz.jungleadventure.superbro.screens.Game;

public class Ghost extends DynamicEnemy {

    private float minX;
    private float maxX;
    private float maxY;
    private float minY;
    float WIDTH = 30.0f;
    AnimationState state;

    public Ghost(Game game, MapObject monster) {
        super(game);
        box = false;
        Rectangle rect = ((RectangleMapObject) monster).getRectangle();
        // The map object must carry a startLeftSide flag; it chooses the starting corner and first
        // facing.
        boolean startLeft = monster.getProperties().get("startLeftSide", Boolean.class);
        setSkel(new Skeleton(assets.ghostData));
        skel.setSlotsToSetupPose();

        state = new AnimationState(new AnimationStateData(assets.ghostData));
        state.setAnimation(0, "wake", true);

        // With rect x=0, y=0, width 400 and tile height 70, this gives minX 30, maxX 370, maxY 30
        // and minY -250.
        minX = rect.x + WIDTH;
        maxX = rect.x + (rect.width) - WIDTH;
        maxY = rect.y + WIDTH;
        minY = maxY - (4 * game.worldLayer.getTileHeight());

        // Starting at rect.y puts the ghost 30 px below maxY, inside the zone but not yet on a
        // resting corner.
        boundingCircle.y = rect.y;

        if (startLeft) {
            boundingCircle.x = minX;
            moveRight = true;
        } else {
            boundingCircle.x = maxX;
            moveRight = false;
        }

        boundingCircle.setRadius(WIDTH);
        // Speed is 180 plus 2 per level, capped at 220 from level 20 on.
        speed = game.level * 2 + 180;
        if (speed > 220) speed = 220;
        skel.setX(boundingCircle.x + boundingCircle.radius / 2);
        skel.setY(boundingCircle.y + boundingCircle.radius / 2);
        solid = true;
    }

    private void move() {
        float tx = game.player.boundingBox.x + game.player.boundingBox.width / 2;
        float ty = game.player.boundingBox.y + game.player.boundingBox.height / 2;
        float x = boundingCircle.x;
        float y = boundingCircle.y;
        // Any position outside the zone holds the ghost still. The clamps at the end keep its own
        // steps inside.
        if (x < minX || x > maxX || y > maxY || y < minY) return;

        // The two resting spots are the zone's top corners, (minX, maxY) and (maxX, maxY).
        float distLeft = distance(minX, maxY, x, y);
        float distRight = distance(maxX, maxY, x, y);

        if (playerInZone()) {
            // atan2 gives the heading to the player's centre, and cos/sin give a fixed-length
            // step: at speed 200 and delta 0.016, that is 3.2 px per frame.
            float angle = MathUtils.atan2(ty - y, tx - x);
            float vx = MathUtils.cos(angle) * delta * speed;
            float vy = MathUtils.sin(angle) * delta * speed;
            boundingCircle.x += vx;
            boundingCircle.y += vy;
            moveRight = vx > 0;
            setAnimation("wake");
        } else if (distLeft <= 3 || distRight <= 3) {
            moveRight = tx < x + boundingCircle.radius / 2;
            setAnimation("sleep");
        } else if (sleepLeft()) {
            float angle = MathUtils.atan2(maxY - y, minX - x);
            float factor = 1;
            // Eases in over the last 40 px by distance/40, floored at 0.1: 20 px gives 0.5, and 2
            // px gives 0.1, so it still reaches the 3 px sleep range.
            if (distLeft < 40) {
                factor = Math.max(0.1f, distLeft / 40);
            }
            boundingCircle.x += MathUtils.cos(angle) * delta * speed * factor;
            boundingCircle.y += MathUtils.sin(angle) * delta * speed * factor;
        } else if (!sleepLeft()) {
            float angle = MathUtils.atan2(maxY - y, maxX - x);
            float factor = 1;
            if (distRight < 40) {
                factor = Math.max(0.1f, distRight / 40);
            }
            boundingCircle.x += MathUtils.cos(angle) * delta * speed * factor;
            boundingCircle.y += MathUtils.sin(angle) * delta * speed * factor;
        }

        // Clamping keeps every step, chase included, inside the zone.
        if (boundingCircle.x > maxX) boundingCircle.x = maxX;
        if (boundingCircle.x < minX) boundingCircle.x = minX;
        if (boundingCircle.y > maxY) boundingCircle.y = maxY;
        if (boundingCircle.y < minY) boundingCircle.y = minY;
    }

    private void setAnimation(String name) {
        AnimationState.TrackEntry current = state.getCurrent(0);
        // Skips restarting a looping animation that is already playing; this relies on track 0
        // always holding an entry, which the constructor sets.
        if (current.getAnimation().getName().equals(name)) return;
        state.setAnimation(0, name, true);
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private boolean sleepLeft() {
        // True when the ghost is in the left half of the zone.
        return boundingCircle.x < minX + (maxX - minX) / 2;
    }

    private boolean playerInZone() {
        Rectangle player = game.player.boundingBox;
        // The whole player box must lie strictly inside the zone; touching an edge counts as
        // outside.
        return player.x > minX && player.x + player.width < maxX && player.y > minY && player.y + player.height < maxY;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        this.delta = delta;

        // Scale is refreshed before the flying and freeze returns, so it tracks the UI freeze
        // value even when the ghost is stopped.
        skel.getRootBone().setScale(scale * game.ui.getFreezeS());

        if (flying) return;

        if (freeze()) return;

        state.update(delta);
        move();
    }

    @Override
    public void destroyed(float force, float x) {
        super.destroyed(force, x);
        // Setting flying after the base call makes update return before move from then on.
        super.flying = true;
        // Awards 50 points, then plays the throw sound.
        game.addScore(boundingCircle.x + boundingCircle.radius / 2, boundingCircle.y + boundingCircle.radius / 2, 50);
        game.playSound(assets.enemy_throwS, 1f);
    }

    @Override
    public void draw() {
        if (skipDraw()) return;
        skel.setFlipX(!moveRight);
        skel.setX(boundingCircle.x);
        // The skeleton is drawn 20 px below the circle centre.
        skel.setY(boundingCircle.y - 20);
        // Rotation is pushed to the root bone only when positive.
        if (rotation > 0)
            skel.findBone("root").setRotation(rotation);
        state.apply(skel);
        skel.updateWorldTransform();
        game.main.renderer.draw(batch, skel);
    }

    @Override
    public void drawDebug() {
        debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
    }
}
