/*
 * Gravity and speed constants: the player falls under more gravity than objects, and
 * HIGH_VERT_GRAV is stronger still.
 */
package worldz.jungleadventure.superbro.values;

public class Physics {
    public static final float PLAYER_GRAVITY = 25;
    public static final float PLAYER_SPEED = 270;
    public static final float HIGH_VERT_GRAV = 30;
    public static final float OBJ_GRAVITY = 15;
}
