/*
 * Scrolls and draws looping background layers for the current level type, looked up at index
 * levelType * 3 + layer. update shifts each layer's horizontal offset by the camera's movement and
 * wraps it to the camera's left edge. draw then tiles the layer twice side by side at that offset
 * and follows the camera vertically.
 */
package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

import worldz.jungleadventure.superbro.screens.Game;

public class Parallax {
    private static final boolean BACKGROUND_MOVING = true;
    /**
     * Only the first layer of each level type is flagged for drawing.
     */
    private static final boolean[] BACKGROUND_ITEM = new boolean[]{
            BACKGROUND_MOVING, false, false,
            BACKGROUND_MOVING, false, false,
            BACKGROUND_MOVING, false, false,
            BACKGROUND_MOVING, false, false
    };


    /**
     * Per-layer scroll factors; a value of -1 skips the scroll step and leaves only the wrap.
     */
    private static final float[] BACKGROUND_SPEED_HOR = new float[]{
            1.0f, 0.9f, 0.8f,
            1.0f, 0.9f, 0.8f,
            -1.0f, 0, 0,
            -1.0f, 0, 0,
            0
    };

    private static final float[] BACKGROUND_SPEED_VERT = new float[]{
            -1.0f, 0, -1.0f,
            0, -1.0f, 0,
            -1.0f, 0, -1.0f,
            0, -1.0f, 0,
            -1.0f, -1.0f,
            0, -1.0f, 0, -1.0f, 0, -1.0f, 0, -1.0f, 0
    };

    private float delta;

    /**
     * World-x position of the left tile for each layer.
     */
    private float[] moveHor;
    private float[] moveVert;

    private Game game;
    private Assets assets;

    private float camW, camH;

    public Parallax(Game game) {
        moveHor = new float[3];
        moveVert = new float[3];
        this.game = game;
        assets = game.assets;
        camW = game.camHandler.getCam().viewportWidth;
        camH = game.camHandler.getCam().viewportHeight;
    }

    public void draw(SpriteBatch spriteBatch) {
        for (int i = 0; i < 3; i++) {
            int id = game.levelType * 3 + i;
            if (BACKGROUND_ITEM[id]) {
                spriteBatch.draw(assets.gamebgR[id], moveHor[i] + camW, game.camHandler.getCam().position.y - camH/2, camW, camH);
                spriteBatch.draw(assets.gamebgR[id], moveHor[i], game.camHandler.getCam().position.y - camH/2, camW, camH);
            }
        }
    }

    public void update(float delta) {
        this.delta = delta;
        // Offsets freeze while the hero is dead or the victory screen is up.
        if (!game.player.alive || game.ui.isVictoryScreen()) return;
        for (int i = 0; i < moveHor.length; i++) {
            checkHorizontal(i, game.levelType * 3 + i);
        }
    }

    private void checkHorizontal(int i, int o) {
        if (BACKGROUND_SPEED_HOR[o] != -1) {
            // lerp(a, b, t) is a + (b - a) t, so this adds move * speed * (1 - delta): move 10,
            // speed 0.9 and delta 0.016 add about 8.86.
            moveHor[i] = MathUtils.lerp(moveHor[i] + game.camHandler.getMove() * BACKGROUND_SPEED_HOR[o], moveHor[i], delta);
        }
        // The wrap keeps the offset between l - camW and l, so the two tiles drawn at the offset
        // and at offset + camW always cover the view.
        float l = game.camHandler.getCam().position.x - camW / 2;
        if (moveHor[i] + camW < l) moveHor[i] = l;
        else if (moveHor[i] > l) moveHor[i] = l - camW;
    }

    private void checkVertical(int i, int o) {
        if (BACKGROUND_SPEED_VERT[o] != -1) {
            moveVert[i] = MathUtils.lerp(moveVert[i] + game.camHandler.getMove() * BACKGROUND_SPEED_VERT[o], moveVert[i], delta);
        }
        float rt = game.camHandler.getCam().position.y - camH/2;
        if (moveHor[i] + camW < rt) moveHor[i] = rt;
        else if (moveHor[i] > rt) moveHor[i] = rt - camW;
    }
}
