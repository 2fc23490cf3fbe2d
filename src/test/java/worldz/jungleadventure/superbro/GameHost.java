package worldz.jungleadventure.superbro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import worldz.jungleadventure.superbro.utils.Assets;
import worldz.jungleadventure.superbro.utils.Dialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part: starts AndroidLauncher under Robolectric, creates and sizes its surface (800x480) with the
 * stand-in GL, draws frames at 1/60 s on the main thread, and delivers touches and keys to the game view. Touch
 * coordinates are given in the game's 800x480 space, y up.
 */
class GameHost {
    static final int WIDTH = 800, HEIGHT = 480;
    private static final long FRAME = 16_666_667;
    private static final java.lang.reflect.Field LAST_FRAME = accessible(AndroidGraphics.class, "lastFrameTime");
    private final Object gl = StandInGL.create();
    final ActivityController<AndroidLauncher> controller;
    final AndroidLauncher activity;
    final AndroidGraphics graphics;
    /** The main looper's posted tasks wait while set: ad networks that have not answered yet. */
    boolean holdPosts;
    /** Frames also take 1/60 s on the wall clock (for the start command). */
    boolean realTime;
    private long nextFrame;

    GameHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        graphics.onSurfaceCreated((GL10) gl, null);
        graphics.setGL20((GL20) gl);
        graphics.onSurfaceChanged((GL10) gl, WIDTH, HEIGHT);
    }

    Main main() {
        return activity.main;
    }

    /**
     * Draws n frames, each 1/60 s after the last on the app's clock (the frame time AndroidGraphics measures, and
     * the main looper's, where the tasks the app posted run as their time comes).
     */
    void frames(int n) {
        for (int i = 0; i < n; i++) {
            if (realTime) pace();
            if (holdPosts) ShadowSystemClock.advanceBy(Duration.ofNanos(FRAME));
            else shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(FRAME));
            try {
                LAST_FRAME.setLong(graphics, System.nanoTime() - FRAME);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            graphics.onDrawFrame((GL10) gl);
        }
    }

    /** Waits until a frame's 1/60 s have passed on the wall clock too, as on a device. */
    private void pace() {
        long wait = nextFrame - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        nextFrame = Math.max(nextFrame, System.nanoTime()) + FRAME;
    }

    void seconds(float s) {
        frames(Math.round(s * 60));
    }

    /** Runs frames until the condition holds; false when it did not within the seconds given. */
    boolean until(java.util.function.BooleanSupplier condition, float s) {
        for (int i = 0; i < s * 60; i++) {
            if (condition.getAsBoolean()) return true;
            frames(1);
        }
        return condition.getAsBoolean();
    }

    void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, HEIGHT - y, 0);
        activity.gameView.dispatchTouchEvent(e);
        e.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    void key(int keyCode, boolean down) {
        activity.gameView.dispatchKeyEvent(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keyCode));
    }

    void back() {
        key(KeyEvent.KEYCODE_BACK, true);
        frames(2);
        key(KeyEvent.KEYCODE_BACK, false);
        frames(2);
    }

    /** Until the menu is up after loading and the first fade. */
    void startToMenu() {
        // Assets load on libGDX's own thread, in wall-clock time, so frames keep a device's pace meanwhile.
        boolean paced = realTime;
        realTime = true;
        boolean loaded = until(() -> main().assets.done, 30);
        realTime = paced;
        // A start dialog (gift, bonus) turns the menu's input off while it is open.
        if (!loaded || !until(() -> main().menu.active || dialog().hasDialog(), 5))
            throw new AssertionError("menu never came up");
        seconds(1.5f);
    }

    /** The game's saved preferences (the same file before the start as after it). */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("worldz.jungleadventure.superbro",
                Context.MODE_PRIVATE);
    }

    /** A start after the privacy agreement and the day's gift: the menu opens with no dialog. */
    static GameHost agreedToday() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        prefs().edit().putBoolean("agreement", true)
                .putInt("lastOpen", cal.get(java.util.Calendar.YEAR) * 366 + cal.get(java.util.Calendar.DAY_OF_YEAR))
                .commit();
        GameHost host = new GameHost();
        host.startToMenu();
        return host;
    }

    /** From the menu, taps level i (0..9) of the first world and waits until the level is playable. */
    void play(int level) {
        tap(160 + level % 5 * 120, level < 5 ? 375 : 225);
        if (!until(() -> (Integer) field(Main.class, "screen", main()) == 1 && main().player.canMove(), 5))
            throw new AssertionError("level " + level + " did not start");
        seconds(0.6f);
    }

    int dialogType() {
        return dialog().hasDialog() ? (Integer) field(Dialog.class, "type", dialog()) : -1;
    }

    /** The open dialog's title and message, "title: message". */
    String dialogText() {
        return field(Dialog.class, "title", dialog()) + ": " + field(Dialog.class, "msg", dialog());
    }

    Dialog dialog() {
        return (Dialog) field(Main.class, "dialog", main());
    }

    /** The loading screen's count, 0..1. */
    float loadingProgress() {
        return ((com.badlogic.gdx.assets.AssetManager) field(Assets.class, "manager", main().assets)).getProgress();
    }

    /** One line on what the screen shows. */
    String status() {
        int screen = (Integer) field(Main.class, "screen", main());
        if (screen == 0) return "loading " + (int) (loadingProgress() * 100) + "%";
        String s = screen == 1 ? "game, level " + (main().game.level + 1) + ", score " + main().game.currentScoreStr
                : main().menu.screen == 2 ? "shop" : "menu";
        return s + ", coins " + main().game.scoreString + (dialog().hasDialog() ? ", dialog: " + dialogText() : "");
    }

    static Object field(Class<?> type, String name, Object of) {
        try {
            return accessible(type, name).get(of);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static java.lang.reflect.Field accessible(Class<?> type, String name) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Pauses, stops and destroys the activity as the system would. AndroidApplication waits there for the GL thread
     * to run the pause (and dispose); a short-lived thread stands in for it.
     */
    void close() {
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        Thread glThread = new Thread(() -> {
            while (!done.get()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
                graphics.onDrawFrame((GL10) gl);
            }
        });
        glThread.start();
        activity.finish();
        controller.pause().stop().destroy();
        done.set(true);
        try {
            glThread.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
