package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;

import worldz.jungleadventure.superbro.Main;

/**
 * Direction sign standing on an "arrow" world tile. It cycles through the four arrowR frames and
 * bobs gently. An "arrow" value of 1 mirrors it to point left.
 */
public class Arrow {

    private Main main;
    private float x, y;
    private boolean left;
    private int frame;
    private float frameT, deg;

    public Arrow(Main main, MapProperties prop, int tileX, int tileY) {
        this.main = main;
        // Converts tile indices to world units with 70-unit tiles.
        x = tileX * 70;
        y = tileY * 70;
        left = Integer.parseInt(prop.get("arrow", String.class)) == 1;
    }

    public void update(float delta) {
        frameT += delta;
        if (frameT >= 0.15f) {
            frameT = 0;
            frame = (frame + 1) % main.assets.arrowR.length;
        }
        // One bob every 2 seconds.
        deg += delta * 180;
    }

    public void draw() {
        float w = main.assets.getTextureWidth(main.assets.arrowR[frame]);
        float h = main.assets.getTextureHeight(main.assets.arrowR[frame]);
        main.batch.setColor(1, 1, 1, 1);
        // Bobs up to 4 units up and down; a negative width mirrors it about the tile.
        main.batch.draw(main.assets.arrowR[frame], left ? x + w : x, y + 4 * MathUtils.sinDeg(deg), left ? -w : w, h);
    }
}
