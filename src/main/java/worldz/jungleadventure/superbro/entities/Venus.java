package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import worldz.jungleadventure.superbro.blueprints.VerticalEnemy;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * Biting plant that fills its rectangle. It turns to the hero and bites while the hero is near,
 * and hurts on touch.
 */
public class Venus extends VerticalEnemy {
    AnimationState state;

    public Venus(Game game, MapObject obj) {
        super(game);
        boundingBox.set(((RectangleMapObject) obj).getRectangle());
        setSkel(new Skeleton(assets.venusData));
        state = new AnimationState(new AnimationStateData(assets.venusData));
        state.setAnimation(0, "idle", true);
        solid = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        if (freeze() || flying) return;
        state.update(delta);
        Rectangle p = game.player.boundingBox;
        float x = boundingBox.x + boundingBox.width / 2;
        float y = boundingBox.y + boundingBox.height / 2;
        moveRight = p.x + p.width / 2 > x;
        // Bites while the hero's centre is within 200 units of its own.
        String name = Vector2.dst(x, y, p.x + p.width / 2, p.y + p.height / 2) < 200 ? "attack" : "idle";
        // Setting an unchanged name would restart the loop every frame.
        if (!state.getCurrent(0).getAnimation().getName().equals(name))
            state.setAnimation(0, name, true);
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
        drawSkel(state, boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
