package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * A wall of water, two tiles wide and as high as its rectangle, that sweeps from the rectangle's
 * left edge to its right edge once started and kills the hero it reaches. It waits, unseen, until
 * a TsunamiTriggered whose "target" is this id calls start().
 */
public class Tsunami extends DynamicObject {
    /**
     * The map object's Tiled id.
     */
    public int id;
    private Rectangle area;
    private Rectangle wall = new Rectangle();
    private boolean started;
    private float speed;

    public Tsunami(Game game, RectangleMapObject obj) {
        super(game);
        id = obj.getProperties().get("id", Integer.class);
        area = obj.getRectangle();
        wall.set(area.x, area.y, 140, area.height);
        speed = game.level * 2 + 180;
    }

    /**
     * Sets the wave going; called once by its TsunamiTriggered.
     */
    public void start() {
        started = true;
        // Rumbles for as long as the sweep lasts.
        game.rumbleScreen(area.width / speed, 10);
        game.playSound(assets.earth_quakeS, 1);
    }

    @Override
    public void update(float delta) {
        if (!started || game.player.powerFreeze()) return;
        wall.x += speed * delta;
        if (game.player.alive && Intersector.overlaps(wall, game.player.boundingBox))
            game.player.instantDead(400);
        if (wall.x + wall.width >= area.x + area.width) active = false;
    }

    @Override
    public void draw() {
        if (!started || skipDraw(wall)) return;
        batch.draw(assets.tsunamiBaseR[0], wall.x, wall.y, wall.width, wall.height);
    }

    @Override
    public void drawDebug() {
        debug.rect(wall.x, wall.y, wall.width, wall.height);
    }
}
