package worldz.jungleadventure.superbro.interfaces;

public interface TransitionListener {
    /**
     * Called once per transition, while the screen is fully black.
     */
    void transitionDone(int id);
}
