/*
 * Three fixed volume levels on a 0–1 scale, from quiet to nearly full.
 */
package worldz.jungleadventure.superbro.values;

public class Audio {
    public static final float VOLUME_LOW = 0.1f;
    public static final float VOLUME_MEDIUM = 0.5f;
    public static final float VOLUME_HIGH = 0.9f;
}
