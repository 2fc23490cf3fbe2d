package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Draws a region as a pie that starts at 12 o'clock and covers percent of a full turn.
 */
public class RadialProgress {
    private TextureRegion region;
    private float x, y, width, height;
    private boolean clockwise;
    private float percent;
    private float[] vertices = new float[20];

    /**
     * clockwise false sweeps the pie counter-clockwise.
     */
    public RadialProgress(TextureRegion region, float x, float y, float width, float height, boolean clockwise) {
        this.region = region;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.clockwise = clockwise;
    }

    /**
     * 0 to 1.
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Inside a begun batch, with the batch's colour. The pie is cut at the region's corners, so
     * each triangle has its outer edge on one side of the rectangle.
     */
    public void draw(SpriteBatch batch) {
        // Angle of the top-right corner, measured from 12 o'clock.
        float corner = (float) Math.toDegrees(Math.atan2(width, height));
        float[] stops = {corner, 180 - corner, 180 + corner, 360 - corner, 360};
        float end = percent * 360, from = 0;
        for (int i = 0; i < stops.length && from < end; i++) {
            float to = Math.min(stops[i], end);
            triangle(batch, from, to);
            from = to;
        }
    }

    /**
     * One triangle (centre, edge at a, edge at b) sent as a quad whose last corner repeats.
     */
    private void triangle(SpriteBatch batch, float a, float b) {
        vertex(0, width / 2, height / 2, batch);
        edge(1, a, batch);
        edge(2, b, batch);
        edge(3, b, batch);
        batch.draw(region.getTexture(), vertices, 0, 20);
    }

    /**
     * Where the ray at this angle from the centre leaves the rectangle.
     */
    private void edge(int i, float angle, SpriteBatch batch) {
        // Math rather than MathUtils' approximations, so the corner stops land on the corners.
        double rad = Math.toRadians(angle);
        float dx = (float) Math.sin(rad) * (clockwise ? 1 : -1), dy = (float) Math.cos(rad);
        // A zero dx or dy divides to Infinity, so min picks the other side.
        float t = Math.min(width / 2 / Math.abs(dx), height / 2 / Math.abs(dy));
        vertex(i, width / 2 + dx * t, height / 2 + dy * t, batch);
    }

    /**
     * px, py are relative to the bottom-left corner; the region's v runs from v2 at the bottom to v
     * at the top, as in SpriteBatch.draw(region, ...).
     */
    private void vertex(int i, float px, float py, SpriteBatch batch) {
        int o = i * 5;
        vertices[o] = x + px;
        vertices[o + 1] = y + py;
        vertices[o + 2] = batch.getPackedColor();
        vertices[o + 3] = region.getU() + (region.getU2() - region.getU()) * px / width;
        vertices[o + 4] = region.getV2() + (region.getV() - region.getV2()) * py / height;
    }
}
