/*
 * A cannonball projectile that starts 50 units from its spawn point and moves in a straight line
 * until it is more than 400 units from that start; it then fades out and deactivates itself. Each
 * frame, update stores delta and then calls move, checkDistanceTraveled and updateAlpha in that
 * order; all three use that stored delta. While flying is set, the ball only spins and does not
 * move or fade. draw renders the bullet texture at half size, rotated by angle and tinted with the
 * current alpha.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.math.MathUtils;

import worldz.jungleadventure.superbro.blueprints.DynamicEnemy;
import worldz.jungleadventure.superbro.screens.Game;

public class CannonBall extends DynamicEnemy {
    private float rotationSpd;
    float angle;
    private float alpha;
    boolean flying;
    private boolean fadeOut;
    float speed;
    private float origX;
    private float origY;
    float delta;

    CannonBall(Game game, float x, float y, float speed, float angle, float rotationSpd) {
        super(game);
        box = false;
        this.speed = speed;
        this.rotationSpd = rotationSpd;
        // The +90 turns the given angle so that an input of 0 travels straight up: cosDeg(90) is 0
        // and sinDeg(90) is 1.
        this.angle = angle + 90;
        alpha = 1f;
        // The start is pushed 50 units along the travel direction, so an input angle of 0 at (x,
        // y) starts at (x, y + 50).
        origX = x + MathUtils.cosDeg(this.angle) * 50;
        origY = y + MathUtils.sinDeg(this.angle) * 50;
        // The collision radius is a sixth of the texture width, which is smaller than the drawn
        // half-size sprite.
        boundingCircle.set(origX,
                origY, assets.getTextureWidth(assets.bulletR) / 6f);
        solid = true;
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        this.delta = delta;
        // A flying ball only rotates at rotationSpd degrees per second; its position and alpha
        // stay frozen.
        if (flying) {
            angle += rotationSpd * delta;
            return;
        }
        if (freeze()) return;
        move();
        checkDistanceTraveled();
        updateAlpha();
    }

    private void updateAlpha() {
        if (fadeOut) {
            // The fade runs at 5 alpha per second, so going from 1 to 0 takes about 0.2 s before
            // active is cleared.
            alpha -= delta * 5f;
            if (alpha < 0) {
                alpha = 0;
                active = false;
            }
        }
    }

    private void checkDistanceTraveled() {
        // Distance is measured from the offset origin, not from the x and y passed to the
        // constructor.
        if (distance(boundingCircle.x, boundingCircle.y, origX, origY) > 400) {
            fadeOut = true;
        }
    }

    private float distance(float ax, float ay, float bx, float by) {
        return (float) Math.sqrt((ax - bx) * (ax - bx) + (ay - by) * (ay - by));
    }

    private void move() {
        boundingCircle.x += MathUtils.cosDeg(angle) * speed * delta;
        boundingCircle.y += MathUtils.sinDeg(angle) * speed * delta;
    }

    @Override
    public void draw() {
        if (skipDraw()) return;
        batch.setColor(1, 1, 1, alpha);
        // The position is offset by a quarter of the texture size and the drawn size is half of
        // it, so the sprite is centred on the circle and rotates about that centre.
        batch.draw(assets.bulletR, boundingCircle.x - assets.getTextureWidth(assets.bulletR) / 4f,
                boundingCircle.y - assets.getTextureHeight(assets.bulletR) / 4f,
                assets.getTextureWidth(assets.bulletR) / 4f, assets.getTextureHeight(assets.bulletR) / 4f,
                assets.getTextureWidth(assets.bulletR) / 2f, assets.getTextureHeight(assets.bulletR) / 2f, 1, 1, angle);
        batch.setColor(1, 1, 1, 1);
    }

    @Override
    public void drawDebug() {
        debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
    }
}
