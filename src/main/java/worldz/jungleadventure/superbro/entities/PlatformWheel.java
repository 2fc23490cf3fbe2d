package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * A wheel turning about the map ellipse's centre, with four level platforms hanging on its rim.
 */
public class PlatformWheel extends DynamicObject {

    public static class PlatformChild {
        public Rectangle boundingBox = new Rectangle();
        public boolean movePlayer;
    }

    private static final int COUNT = 4;
    /**
     * Rim speed in units per second.
     */
    private static final float SPEED = 60;

    public PlatformChild[] child = new PlatformChild[COUNT];
    private float pX, pY, radX, radY;
    private float angle, direction;
    private Rectangle area = new Rectangle();

    public PlatformWheel(Game game, MapObject object) {
        super(game);
        Ellipse e = ((EllipseMapObject) object).getEllipse();

        pX = e.x + e.width / 2;
        pY = e.y + e.height / 2;
        radX = e.width / 2;
        radY = e.height / 2;

        // Clockwise unless "clockwise" is false, as with Spinner and Swing.
        if (object.getProperties().containsKey("clockwise"))
            direction = object.getProperties().get("clockwise", Boolean.class) ? -1 : 1;
        else
            direction = -1;

        // The box is the upper half of the platform texture, as on PlatformDynamic.
        float width = a.getTextureWidth(a.platformTextureR[1]);
        float height = a.getTextureHeight(a.platformTextureR[1]) / 2;
        for (int i = 0; i < COUNT; i++) {
            child[i] = new PlatformChild();
            child[i].boundingBox.setSize(width, height);
            place(i);
        }

        // Wheel plus a platform's reach, for skipDraw.
        area.set(pX - radX - width, pY - radY - width, (radX + width) * 2, (radY + width) * 2);
        drawOrder = -1;
    }

    @Override
    public void update(float delta) {
        angle += direction * SPEED / Math.max(radX, radY) * delta;

        for (int i = 0; i < COUNT; i++) {
            PlatformChild c = child[i];
            float x = c.boundingBox.x;
            place(i);

            // Carries the player by the platform's own step: sideways by its change in x, and on
            // top for the change in y.
            if (c.movePlayer) {
                g.player.velocityY = 0;
                g.player.boundingBox.x += c.boundingBox.x - x;
                g.player.boundingBox.y = c.boundingBox.y + c.boundingBox.height;
                g.player.platformWheelCollision();
                c.movePlayer = false;
            }
        }
    }

    /**
     * Centres child i on its rim point; the children are spread evenly around the wheel.
     */
    private void place(int i) {
        float rad = angle + i * MathUtils.PI2 / COUNT;
        child[i].boundingBox.setPosition(pX + radX * MathUtils.cos(rad) - child[i].boundingBox.width / 2,
                pY + radY * MathUtils.sin(rad) - child[i].boundingBox.height / 2);
    }

    @Override
    public void draw() {
        if (skipDraw(area)) return;
        b.setColor(1, 1, 1, 1);

        // One branch from the hub to each platform, turned like the swing rope (0 degrees points up).
        float w = a.getTextureWidth(a.wheelBranch);
        for (PlatformChild c : child) {
            float dx = c.boundingBox.x + c.boundingBox.width / 2 - pX;
            float dy = c.boundingBox.y + c.boundingBox.height / 2 - pY;
            b.draw(a.wheelBranch, pX - w / 2, pY, w / 2, 0, w, (float) Math.sqrt(dx * dx + dy * dy), 1, 1,
                    MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees - 90);
        }

        b.draw(a.wheelBase, pX - a.getTextureWidth(a.wheelBase) / 2, pY - a.getTextureHeight(a.wheelBase) / 2,
                a.getTextureWidth(a.wheelBase), a.getTextureHeight(a.wheelBase));

        for (PlatformChild c : child) {
            Rectangle r = c.boundingBox;
            b.draw(a.platformTextureR[1], r.x, r.y - 35, a.getTextureWidth(a.platformTextureR[1]),
                    a.getTextureHeight(a.platformTextureR[1]));
            b.draw(a.wheelDot, r.x + r.width / 2 - a.getTextureWidth(a.wheelDot) / 2,
                    r.y + r.height / 2 - a.getTextureHeight(a.wheelDot) / 2,
                    a.getTextureWidth(a.wheelDot), a.getTextureHeight(a.wheelDot));
        }
    }

    @Override
    public void drawDebug() {
        for (PlatformChild c : child)
            debug.rect(c.boundingBox.x, c.boundingBox.y, c.boundingBox.width, c.boundingBox.height);
    }
}
