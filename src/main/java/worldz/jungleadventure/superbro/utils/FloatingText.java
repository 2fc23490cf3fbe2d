package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.utils.Align;

import worldz.jungleadventure.superbro.Main;

/**
 * Text in world coordinates that rises and fades out over one second.
 */
public class FloatingText {
    private static final float RISE_SPEED = 60f;

    public float alpha = 1f;
    private Main main;
    private float x, y, scale;
    private String text;

    public FloatingText(Main main, float x, float y, String text, float scale) {
        this.main = main;
        this.x = x;
        this.y = y;
        this.text = text;
        this.scale = scale;
    }

    public void update(float delta) {
        y += RISE_SPEED * delta;
        alpha -= delta;
    }

    /**
     * Inside the game batch. The text is centred on x.
     */
    public void draw() {
        main.assets.whiteFont.getData().setScale(scale);
        main.assets.whiteFont.setColor(1, 1, 1, Math.max(alpha, 0));
        main.assets.whiteFont.draw(main.batch, text, x, y, 0, Align.center, false);
        main.assets.whiteFont.setColor(1, 1, 1, 1);
    }
}
