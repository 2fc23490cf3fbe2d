package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;

/**
 * Eases the camera towards a target and keeps the view inside the map.
 */
public class CamHandler {
    private OrthographicCamera cam;
    private float targetX, targetY, factor;
    private float minX, maxX, minY, maxY;
    private float move;

    public CamHandler(OrthographicCamera cam) {
        this.cam = cam;
    }

    public OrthographicCamera getCam() {
        return cam;
    }

    /**
     * Places camera and target at once, so the next update does not ease.
     */
    public void setValues(float x, float y, float zoom) {
        cam.position.set(x, y, 0);
        cam.zoom = zoom;
        targetX = x;
        targetY = y;
    }

    /**
     * Map bounds in pixels.
     */
    public void setScreenLimits(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * Each update covers this factor of the remaining distance: 1 jumps straight there.
     */
    public void setTarget(float x, float y, float factor) {
        targetX = x;
        targetY = y;
        this.factor = factor;
    }

    public void update() {
        float oldX = cam.position.x;
        float halfW = cam.viewportWidth * cam.zoom / 2f, halfH = cam.viewportHeight * cam.zoom / 2f;
        float x = cam.position.x + (targetX - cam.position.x) * factor;
        float y = cam.position.y + (targetY - cam.position.y) * factor;
        cam.position.x = MathUtils.clamp(x, minX + halfW, maxX - halfW);
        cam.position.y = MathUtils.clamp(y, minY + halfH, maxY - halfH);
        move = cam.position.x - oldX;
        cam.update();
    }

    /**
     * The horizontal step of the last update.
     */
    public float getMove() {
        return move;
    }
}
