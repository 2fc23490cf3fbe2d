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
        float width = assets.getTextureWidth(assets.platformTextureR[1]);
        float height = assets.getTextureHeight(assets.platformTextureR[1]) / 2;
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
                game.player.velocityY = 0;
                game.player.boundingBox.x += c.boundingBox.x - x;
                game.player.boundingBox.y = c.boundingBox.y + c.boundingBox.height;
                game.player.platformWheelCollision();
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
        batch.setColor(1, 1, 1, 1);

        // One branch from the hub to each platform, turned like the swing rope (0 degrees points up).
        float w = assets.getTextureWidth(assets.wheelBranch);
        for (PlatformChild c : child) {
            float dx = c.boundingBox.x + c.boundingBox.width / 2 - pX;
            float dy = c.boundingBox.y + c.boundingBox.height / 2 - pY;
            batch.draw(assets.wheelBranch, pX - w / 2, pY, w / 2, 0, w, (float) Math.sqrt(dx * dx + dy * dy), 1, 1,
                    MathUtils.atan2(dy, dx) * MathUtils.radiansToDegrees - 90);
        }

        batch.draw(assets.wheelBase, pX - assets.getTextureWidth(assets.wheelBase) / 2, pY - assets.getTextureHeight(assets.wheelBase) / 2,
                assets.getTextureWidth(assets.wheelBase), assets.getTextureHeight(assets.wheelBase));

        for (PlatformChild c : child) {
            Rectangle r = c.boundingBox;
            batch.draw(assets.platformTextureR[1], r.x, r.y - 35, assets.getTextureWidth(assets.platformTextureR[1]),
                    assets.getTextureHeight(assets.platformTextureR[1]));
            batch.draw(assets.wheelDot, r.x + r.width / 2 - assets.getTextureWidth(assets.wheelDot) / 2,
                    r.y + r.height / 2 - assets.getTextureHeight(assets.wheelDot) / 2,
                    assets.getTextureWidth(assets.wheelDot), assets.getTextureHeight(assets.wheelDot));
        }
    }

    @Override
    public void drawDebug() {
        for (PlatformChild c : child)
            debug.rect(c.boundingBox.x, c.boundingBox.y, c.boundingBox.width, c.boundingBox.height);
    }
}
