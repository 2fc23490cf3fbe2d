package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * Teleport over the map rectangle. It sends the player to the portal destination whose id equals
 * this portal's target.
 */
public class Portal extends DynamicObject {

    public Rectangle boundingBox = new Rectangle();
    /**
     * Set by the player once his box lies inside the portal's width.
     */
    public boolean enter;
    private int target;
    private int frame;
    private float frameT;

    public Portal(Game game, MapObject object) {
        super(game);
        boundingBox.set(((RectangleMapObject) object).getRectangle());
        // Stored as a string like a pipe's target, so a non-numeric value throws here.
        target = Integer.parseInt(object.getProperties().get("target", String.class));
    }

    @Override
    public void update(float delta) {
        frameT += delta;
        if (frameT >= 0.1f) {
            frameT = 0;
            frame = (frame + 1) % assets.portalTextureR.length;
        }

        // The player sets enter only while he can move, so this runs once per entry.
        if (enter) {
            enter = false;
            game.transformTarget = target;
            // Game.updateTransform raises this 2 per second. The player keeps his size while it is
            // below 0, shrinks to nothing as the overlay (speed 2) turns black after 0.5 s, and
            // grows back at the destination once Game.setPlayerTransform has moved him.
            game.transformDelta = -1f;
            game.ui.startOverlay(Game.TRANSFORM);
        }
    }

    @Override
    public void draw() {
        if (skipDraw(boundingBox)) return;
        batch.setColor(1, 1, 1, 1);
        // The four regions are the frames of one animation, stretched over the rectangle.
        batch.draw(assets.portalTextureR[frame], boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
