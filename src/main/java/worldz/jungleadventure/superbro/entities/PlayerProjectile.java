package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;

import worldz.jungleadventure.superbro.blueprints.DynamicEnemy;
import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * The axe the hero throws. It flies straight along its angle, spinning, and ends on the first
 * enemy or blocked tile it meets.
 */
public class PlayerProjectile extends DynamicObject {

    private static final float SPEED = 600, SPIN = 900;
    private Circle bounds = new Circle();
    private float angle, rotation;
    private boolean flipX;

    public PlayerProjectile(Game game, float x, float y, float angle, boolean flipX) {
        super(game);
        bounds.set(x, y, 20);
        this.angle = angle;
        this.flipX = flipX;
    }

    @Override
    public void update(float delta) {
        bounds.x += MathUtils.cosDeg(angle) * SPEED * delta;
        bounds.y += MathUtils.sinDeg(angle) * SPEED * delta;
        // Spins forward: clockwise when drawn facing right, counter-clockwise when mirrored.
        rotation += (flipX ? SPIN : -SPIN) * delta;

        for (DynamicObject object : game.objects) {
            if (object instanceof DynamicEnemy) {
                DynamicEnemy e = (DynamicEnemy) object;
                if (!e.flying && (e.box ? Intersector.overlaps(bounds, e.boundingBox)
                        : Intersector.overlaps(bounds, e.boundingCircle))) {
                    e.destroyed(1, bounds.x);
                    active = false;
                    return;
                }
            }
        }

        if (game.th.tileContainsProperty(bounds.x, bounds.y, "blocked")) {
            active = false;
            return;
        }

        // Ends half a screen beyond the left or right edge of the view.
        OrthographicCamera cam = game.camHandler.getCam();
        if (Math.abs(bounds.x - cam.position.x) > cam.viewportWidth) active = false;
    }

    @Override
    public void draw() {
        float w = bounds.radius * 2;
        batch.setColor(1, 1, 1, 1);
        batch.draw(assets.collectibleR[1], bounds.x - bounds.radius, bounds.y - bounds.radius,
                bounds.radius, bounds.radius, w, w, flipX ? -1 : 1, 1, rotation);
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x, bounds.y, bounds.radius);
    }
}
