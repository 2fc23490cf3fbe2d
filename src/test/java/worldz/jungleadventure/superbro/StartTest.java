package worldz.jungleadventure.superbro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/**
 * The start up to the menu, and the README's start command: starts the game as the device would, runs it for -Dseconds (4 by
 * default) with the taps given in -Dtaps ("x,y x,y ...", one a second, in the 800x480 space), printing the game's
 * log and a status line each second.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void loadingCountsUpToTheMenu() {
        ShadowLog.stream = System.out;
        GameHost host = new GameHost();
        host.realTime = true;
        String[] taps = System.getProperty("taps", "").trim().split("\\s+");
        int seconds = Integer.getInteger("seconds", 4);
        float last = -1;
        for (int s = 0, tap = 0; s < seconds; s++) {
            for (int f = 0; f < 60; f++) {
                host.frames(1);
                float p = host.loadingProgress();
                assertTrue("the loading count never goes back", p >= last || host.main().assets.done);
                last = p;
            }
            System.out.println("[" + (s + 1) + " s] " + host.status());
            if (host.main().menu.active && tap < taps.length && !taps[tap].isEmpty()) {
                String[] xy = taps[tap++].split(",");
                System.out.println("[tap] " + xy[0] + "," + xy[1]);
                host.tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
        }
        host.startToMenu();
    }
}
