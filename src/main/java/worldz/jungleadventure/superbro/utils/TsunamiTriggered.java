package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.blueprints.Helper;
import worldz.jungleadventure.superbro.entities.Tsunami;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * Trigger area that starts the tsunami whose map object id equals its target, the first time the
 * player enters it.
 */
public class TsunamiTriggered extends Helper {

    public Rectangle boundingBox = new Rectangle();
    private int target;

    public TsunamiTriggered(Game game, RectangleMapObject object) {
        super(game);
        boundingBox.set(object.getRectangle());
        // Stored as a string like a pipe's target, so a non-numeric value throws here.
        target = Integer.parseInt(object.getProperties().get("target", String.class));
    }

    @Override
    public void update(float delta) {
    }

    /**
     * Starts the target tsunami. Going inactive removes this helper, so it fires once.
     */
    public void triggered() {
        for (DynamicObject object : game.objects) {
            if (object instanceof Tsunami && ((Tsunami) object).id == target) {
                ((Tsunami) object).start();
            }
        }
        active = false;
    }
}
