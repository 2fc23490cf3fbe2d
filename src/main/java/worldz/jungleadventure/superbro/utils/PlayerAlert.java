package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * A "help" sign. While the player touches its rectangle an alert mark shows over his head, and
 * its text floats up once per touch.
 */
public class PlayerAlert extends DynamicObject {

    public Rectangle boundingBox = new Rectangle();
    private String text;
    private boolean hit, touched;

    public PlayerAlert(Game game, MapObject object) {
        super(game);
        boundingBox.set(((RectangleMapObject) object).getRectangle());
        text = object.getProperties().get("text", String.class);
    }

    /**
     * Called by the player every frame he overlaps the sign.
     */
    public void hit() {
        if (!touched) {
            game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, text);
        }
        hit = true;
    }

    @Override
    public void update(float delta) {
        // The player updates before the objects, so hit holds this frame's touch.
        touched = hit;
        hit = false;
    }

    @Override
    public void draw() {
        if (!touched) return;
        Rectangle bb = game.player.boundingBox;
        batch.setColor(1, 1, 1, 1);
        batch.draw(assets.playerAlertR, bb.x + bb.width / 2 - assets.getTextureWidth(assets.playerAlertR) / 2,
                bb.y + bb.height + 10);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }
}
