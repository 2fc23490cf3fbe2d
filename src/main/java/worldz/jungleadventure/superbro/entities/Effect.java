/*
 * A particle sprite with a random direction (0 to 360 degrees), speed (100 to 150) and scale (0.3
 * to 0.6), drawn centred on posX and posY. It has two motion modes. In the first, update drifts
 * the particle outward along its angle and takes its alpha from the owner. In the second, moveUp
 * makes it rise and fade on its own until it goes inactive; checkSurface also deactivates it on
 * tiles with the surface property.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.utils.TiledHelper;

public class Effect {
    private float angle = MathUtils.random(360);
    float speed = MathUtils.random(100, 150);
    private float size = MathUtils.random(0.3f, 0.6f);
    float posX, posY;
    private float w, h;
    public boolean active;
    private float alpha;

    /**
     * This constructor and the Circle one leave active false and alpha 0, so they rely on update
     * to supply alpha.
     */
    Effect(Rectangle r) {
        posX = r.x;
        posY = r.y;
        w = r.width;
        h = r.height;
    }

    Effect(Circle c) {
        posX = c.x;
        posY = c.y;
        w = c.radius * 2;
        h = c.radius * 2;
    }

    /**
     * With random set, the start position is jittered by up to 20 units on each axis; this is the
     * only constructor that sets active and an alpha of 1.
     */
    public Effect(Circle c, boolean random) {
        if (random) {
            posX = c.x + MathUtils.random(-20, 20);
            posY = c.y + MathUtils.random(-20, 20);
        } else {
            posX = c.x;
            posY = c.y;
        }
        w = c.radius * 2;
        h = c.radius * 2;
        active = true;
        alpha = 1;
    }

    public void update(float delta, float mini) {
        // Alpha is overwritten by the owner's fade value each call.
        alpha = mini;
        posX += MathUtils.cosDeg(angle) * speed * delta;
        posY += MathUtils.sinDeg(angle) * speed * delta;
    }

    public void moveUp(float delta) {
        if (!active)
            return;
        // Fades at 1 per second, so a particle starting at alpha 1 lasts about 1 s.
        alpha -= delta;
        posY += delta * speed;
        if (alpha <= 0) {
            active = false;
        }
    }

    public void checkSurface(TiledMapTileLayer layer, TiledHelper tile) {
        if (tile.tileContainsProperty(layer, posX, posY, "surface")) {
            active = false;
        }
    }

    public void draw(SpriteBatch batch, TextureRegion r) {
        batch.setColor(1, 1, 1, alpha);
        // The texture is drawn at w by h, scaled by size about its centre.
        batch.draw(r, posX - w / 2, posY - h / 2,
                w / 2, h / 2,
                w, h,
                size, size, 0);
        batch.setColor(1, 1, 1, 1);
    }
}
