package worldz.jungleadventure.superbro.utils;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween type 0 (X) is the only one: it animates Tweenable's x.
 */
public class TweenableAccessor implements TweenAccessor<Tweenable> {
    public static final int X = 0;

    @Override
    public int getValues(Tweenable target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getX();
        return 1;
    }

    @Override
    public void setValues(Tweenable target, int tweenType, float[] newValues) {
        target.setX(newValues[0]);
    }
}
