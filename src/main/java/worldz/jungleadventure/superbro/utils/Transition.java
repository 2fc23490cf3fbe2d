/*
 * A full-screen black overlay driven by four states. start moves it from idle into fading in.
 * update then raises alpha by speed times delta until it is opaque, counts the blackout time,
 * notifies every listener with the id given to start, and fades back to idle. draw paints the
 * overlay whenever alpha is above zero, so whatever the listeners change happens behind full
 * black. Speed and blackout time must be set before start, because with speed zero alpha never
 * moves.
 */
package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.utils.Array;

import worldz.jungleadventure.superbro.Main;
import worldz.jungleadventure.superbro.interfaces.TransitionListener;

/**
 * Fades to black, holds black for the blackout time, tells the listeners, then fades back.
 */
public class Transition {
    /**
     * Only start leaves IDLE, and only FADE_OUT reaching alpha 0 returns to it, so a new
     * transition cannot begin mid-way.
     */
    private static final int IDLE = 0, FADE_IN = 1, BLACK = 2, FADE_OUT = 3;

    private Main main;
    private Array<TransitionListener> listeners = new Array<TransitionListener>();
    private float speed, blackoutTime;
    private float alpha, blackT;
    private int state, id;

    public Transition(Main main) {
        this.main = main;
    }

    /**
     * Alpha per second.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setBlackoutTime(float blackoutTime) {
        this.blackoutTime = blackoutTime;
    }

    public void addListener(TransitionListener listener) {
        listeners.add(listener);
    }

    /**
     * Ignored while a transition runs, since callers may ask again every frame.
     */
    public void start(int id) {
        if (state != IDLE) return;
        this.id = id;
        state = FADE_IN;
    }

    public void update(float delta) {
        switch (state) {
            case FADE_IN:
                // With speed 2 and frames of 1/60 s, alpha gains about 0.033 a frame and reaches
                // black after about 30 frames.
                alpha += speed * delta;
                if (alpha >= 1) {
                    alpha = 1;
                    // Reset on entering BLACK, so each blackout is timed from zero.
                    blackT = 0;
                    state = BLACK;
                }
                break;
            case BLACK:
                blackT += delta;
                if (blackT >= blackoutTime) {
                    // The state moves on before the listeners run, so a listener that calls start
                    // again is ignored.
                    state = FADE_OUT;
                    for (TransitionListener listener : listeners)
                        listener.transitionDone(id);
                }
                break;
            case FADE_OUT:
                alpha -= speed * delta;
                if (alpha <= 0) {
                    alpha = 0;
                    state = IDLE;
                }
                break;
        }
    }

    /**
     * Expects the batch ended and its projection on the 800x480 space.
     */
    public void draw() {
        // Returning here leaves the batch untouched while fully transparent, as in idle.
        if (alpha <= 0) return;
        main.batch.begin();
        main.batch.setColor(1, 1, 1, alpha);
        main.batch.draw(main.assets.blackR, 0, 0, 800, 480);
        main.batch.setColor(1, 1, 1, 1);
        main.batch.end();
    }
}
