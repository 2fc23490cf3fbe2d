package worldz.jungleadventure.superbro.blueprints;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.screens.Game;
import worldz.jungleadventure.superbro.utils.Assets;

/**
 * Anything in Game.objects. An inactive object is removed by Game.update.
 */
public abstract class DynamicObject {
    public Game game;
    public Assets assets;
    public SpriteBatch batch;
    public ShapeRenderer debug;
    public boolean active = true;
    /**
     * -1 draws behind the water and world layers, 0 in front of them.
     */
    public int drawOrder;

    public DynamicObject(Game game) {
        this.game = game;
        this.assets = game.assets;
        this.batch = game.batch;
        this.debug = game.debug;
    }

    public abstract void update(float delta);

    public abstract void draw();

    public abstract void drawDebug();

    /**
     * True when the rectangle lies wholly outside the camera's view.
     */
    protected boolean skipDraw(Rectangle r) {
        OrthographicCamera cam = game.camHandler.getCam();
        return r.x + r.width < cam.position.x - cam.viewportWidth / 2 || r.x > cam.position.x + cam.viewportWidth / 2
                || r.y + r.height < cam.position.y - cam.viewportHeight / 2 || r.y > cam.position.y + cam.viewportHeight / 2;
    }

    protected boolean skipDraw(Circle c) {
        return skipDraw(new Rectangle(c.x - c.radius, c.y - c.radius, c.radius * 2, c.radius * 2));
    }
}
