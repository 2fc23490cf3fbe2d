package worldz.jungleadventure.superbro.utils;

/**
 * A single float animated through TweenableAccessor.
 */
public class Tweenable {
    private float x;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }
}
