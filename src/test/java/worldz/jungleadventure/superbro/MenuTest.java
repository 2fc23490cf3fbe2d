/*
 * These tests drive the whole app under Robolectric through GameHost, seeding SharedPreferences
 * before a start to choose which opening dialog appears. They then tap at 800x480 game coordinates
 * and check dialog type and text, saved prefs, started intents, alarms and notifications. Private
 * fields such as Main.screen and Select.menuPos are read by reflection through GameHost.field.
 * restart closes the activity and builds a new host on the same prefs, which is how the tests
 * check what the app saved.
 */
package worldz.jungleadventure.superbro;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import worldz.jungleadventure.superbro.screens.Select;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The start dialogs, the level menu, settings and exit, through AndroidLauncher. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private GameHost host;

    /**
     * Year times 366 plus day of year gives each day its own number, e.g. day 45 of year Y is
     * Y*366+45, the same form the test expects in "lastOpen".
     */
    private static int today() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 366 + c.get(Calendar.DAY_OF_YEAR);
    }

    /** A start up to the menu, with its opening dialog if one is due. */
    private void start() {
        // A fresh host each time; the prefs live in the Robolectric application and survive it
        // within one test.
        host = new GameHost();
        host.startToMenu();
    }

    /** Closes the app as the system does and starts it again with what it saved. */
    private void restart() {
        host.close();
        start();
    }

    /** Waits out the dialog's opening, then taps. */
    private void press(float x, float y) {
        // 0.3 s is 18 frames, long enough for a dialog's opening before the tap lands.
        host.seconds(0.3f);
        host.tap(x, y);
    }

    private int screen() {
        return (Integer) GameHost.field(Main.class, "screen", host.main());
    }

    private float menuPos() {
        return (Float) GameHost.field(Select.class, "menuPos", host.main().menu);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void privacyAgreementOnFirstStart() {
        start();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Privacy Policy", shadowOf(d).getTitle().toString());
        assertEquals("file:///android_asset/privacy.html",
                shadowOf((WebView) shadowOf(d).getView()).getLastLoadedUrl());
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.frames(1);
        // The default is true, so this passes only if Exit actually wrote false.
        assertFalse(GameHost.prefs().getBoolean("agreement", true));
        assertTrue("Exit quits", host.activity.isFinishing());

        // The refused agreement must not be remembered, so the dialog appears again.
        restart();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("asked again after Exit", d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frames(1);
        // The default is false here, so only a written true passes.
        assertTrue(GameHost.prefs().getBoolean("agreement", false));
        assertFalse(d.isShowing());
        assertFalse(host.activity.isFinishing());
    }

    @Test
    public void dailyGiftOncePerDay() {
        // Agreement set skips the privacy dialog, and lastOpen of yesterday makes the daily gift
        // due on this start.
        GameHost.prefs().edit().putBoolean("agreement", true).putInt("lastOpen", today() - 1).commit();
        start();
        int coins = host.main().game.score;
        assertEquals("Daily Gifts: You've got daily " + coins + " Coins", host.dialogText());
        assertEquals(4, host.dialogType());
        // The gift is a whole multiple of 10,000 from 10,000 to 50,000, read back from the score.
        assertTrue(coins + " coins", coins >= 10_000 && coins <= 50_000 && coins % 10_000 == 0);
        assertEquals(today(), GameHost.prefs().getInt("lastOpen", 0));
        press(400, 130);
        assertEquals(-1, host.dialogType());

        restart();
        assertEquals("no second gift the same day", -1, host.dialogType());
        // An unchanged score after restart shows both that the gift was saved and that no second
        // one was added.
        assertEquals(coins, host.main().game.score);
    }

    @Test
    public void rateCountdownClaimGiftOpensTheStoreThenFreeBonus() {
        // With activity checks on, only intents that resolve can start; the https store page is
        // registered for a browser, so that is what the game must open.
        shadowOf(app).checkActivities(true);
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        host = GameHost.agreedToday();
        host.play(0);
        // Backing out of the level opens dialog type 3, whose rateTimer must count below zero (up
        // to 100 s of frames) before its button responds.
        host.back();
        assertEquals(3, host.dialogType());
        assertTrue(host.until(() -> (Float) GameHost.field(Main.class, "rateTimer", host.main()) < 0, 100));
        host.tap(560, 130);
        assertTrue(host.until(() -> host.dialogType() == 0, 3));
        assertTrue(host.dialogText(), host.dialogText().startsWith("Claim Gift: "));
        press(320, 130);
        assertTrue(host.dialogText(), host.dialogText().startsWith("Rate Me: "));
        press(320, 130);
        assertTrue(host.main().game.ratedApp);
        // The app finishes at once but starts the store intent later: nothing at 0.5 s, the web
        // link by 1.1 s.
        assertTrue(host.activity.isFinishing());
        host.seconds(0.5f);
        assertNull(shadowOf(host.activity).getNextStartedActivity());
        host.seconds(0.6f);
        assertEquals(web, shadowOf(host.activity).getNextStartedActivity().getDataString());

        restart();
        // After rating, the next start offers the bonus, and pressing it adds 250,000 to the
        // score.
        assertEquals("Free Bonus!: Great! You've unlock 250,000 worth Gift", host.dialogText());
        int coins = host.main().game.score;
        press(400, 130);
        assertEquals(coins + 250_000, host.main().game.score);

        // With checks off the market: link starts directly instead of falling back to the web
        // page.
        shadowOf(app).checkActivities(false); // the store app handles market: links now
        host.tap(199, 41);
        assertTrue(host.dialogText(), host.dialogText().startsWith("Feedback: "));
        press(320, 130);
        // Same delay as above before the intent is started.
        host.seconds(1.1f);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(host.activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void levelMenu() {
        // Level 0 and level 10 are unlocked and level 0 holds 3 stars; all three settings are on.
        GameHost.prefs().edit().putBoolean("setting0", true).putBoolean("setting1", true).putBoolean("setting2", true)
                .putBoolean("levelUnlocked0", true).putBoolean("levelUnlocked10", true).putInt("starsCollected0", 3)
                .commit();
        host = GameHost.agreedToday();
        // 280,375 is level 1 by play's layout (160 + 1*120), which is locked and must neither
        // start nor open a dialog.
        host.tap(280, 375);
        host.seconds(1.5f);
        assertEquals("a locked level does not start", Main.MENU, screen());
        assertEquals(-1, host.dialogType());

        // The arrow at 749,259 scrolls one world right, 800 units of menuPos.
        host.tap(749, 259);
        host.seconds(1.5f);
        assertEquals(-800, menuPos(), 0);
        host.tap(160, 375);
        // Level 10 is unlocked, but 3 stars are 15 short of the 18 the second world needs.
        assertEquals("Opps!: You need 15 more Star to continue", host.dialogText());
        press(400, 130);

        host.tap(749, 259);
        host.seconds(1.5f);
        host.tap(749, 259);
        host.seconds(1.5f);
        // Two more scrolls reach menuPos -2400, whose first level offers an unlock dialog,
        // declined at 480,130.
        host.tap(160, 375);
        assertTrue(host.dialogText(), host.dialogText().startsWith("Unlock now!: "));
        press(480, 130);
        // The left arrow scrolls back one world, from -2400 to -1600.
        host.tap(51, 259);
        host.seconds(1.5f);
        assertEquals(-1600, menuPos(), 0);

        // No frames pass between these events, so the menu sees a fast fling rather than a drag.
        host.touch(MotionEvent.ACTION_DOWN, 50, 300); // a quick swipe right, all within one frame
        for (int x = 150; x <= 750; x += 150) host.touch(MotionEvent.ACTION_MOVE, x, 300);
        host.touch(MotionEvent.ACTION_UP, 750, 300);
        host.seconds(1.5f);
        assertEquals("a fling back to the first world", 0, menuPos(), 0);
        // The menu must still start a level after the fling.
        host.play(0);
    }

    @Test
    public void settingsSwitchesAreSavedAndReadBack() {
        host = GameHost.agreedToday();
        // 596,41 opens the settings dialog, type 6.
        host.tap(596, 41);
        assertEquals(6, host.dialogType());
        host.seconds(0.3f);
        assertTrue(host.main().assets.activeMusic.isPlaying());
        boolean[] expected = {true, true, true};
        for (int i = 0; i < 3; i++) {
            // Switches sit at y 310, 250 and 190; each tap turns the next one off, checked against
            // the array.
            host.tap(565, 310 - 60 * i);
            expected[i] = false;
            assertArrayEquals(expected, host.main().menu.settings);
        }
        // With all three off, the music has stopped.
        assertFalse(host.main().assets.activeMusic.isPlaying());
        host.tap(400, 130);
        assertEquals(-1, host.dialogType());
        restart();
        // The switches come back from "setting0" to "setting2" after restart.
        assertArrayEquals(expected, host.main().menu.settings);
        for (int i = 0; i < 3; i++) assertFalse(GameHost.prefs().getBoolean("setting" + i, true));
    }

    @Test
    public void exitSchedulesRemindersAndQuits() {
        host = GameHost.agreedToday();
        // 719,41 is the menu's exit button.
        host.tap(719, 41);
        assertEquals("Exit: Quit the game?", host.dialogText());
        press(320, 130);
        assertTrue(host.activity.isFinishing());
        Set<String> texts = new HashSet<>();
        // Exiting schedules exactly two reminder alarms, told apart by the "text" extra of their
        // pending intents.
        for (ScheduledAlarm alarm : alarms()) texts.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("text"));
        assertEquals(Set.of("New Adventure available now!", "Get free 30,000 coins now!"), texts);

        Intent reminder = shadowOf(alarms().get(0).operation).getSavedIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An intent without the "text" extra posts nothing; the saved one posts its text under the
        // app name.
        new Utils.AlarmReceiver().onReceive(app, new Intent());
        assertEquals("no extras, no notification", 0, shadowOf(nm).getAllNotifications().size());
        new Utils.AlarmReceiver().onReceive(app, reminder);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(reminder.getStringExtra("text"), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void backKeyAsksToExitAndNoRemindersWhenNotificationsOff() {
        // "setting2" off means exiting schedules no reminders.
        GameHost.prefs().edit().putBoolean("setting0", true).putBoolean("setting1", true).putBoolean("setting2", false)
                .putBoolean("levelUnlocked0", true).commit();
        host = GameHost.agreedToday();
        host.back();
        assertEquals("Exit: Quit the game?", host.dialogText());
        press(320, 130);
        assertTrue(host.activity.isFinishing());
        assertEquals(0, alarms().size());
    }

    @Test
    public void convertScore() {
        // convertScore needs no launcher, so Main is built with null.
        Main main = new Main(null);
        assertEquals("999", main.convertScore(999));
        assertEquals("1.0K", main.convertScore(1000));
        assertEquals("1.5K", main.convertScore(1500));
        assertEquals("1.0M", main.convertScore(1_000_000));
        assertEquals("2.5M", main.convertScore(2_500_000));
        // Integer.MAX_VALUE, 2,147,483,647, shows with one decimal as 2.1G.
        assertEquals("2.1G", main.convertScore(Integer.MAX_VALUE));
    }

    /** Select.levelOpen decides the victory dialog's Next: world 1 (level 11) opens at 18 stars, bought ones count. */
    @Test
    public void nextWorldOpensAtEighteenStars() {
        // Levels 0 to 4 hold 3 stars and level 5 holds 2, 17 in all, one short of 18 unless a star
        // is bought.
        SharedPreferences.Editor saved = GameHost.prefs().edit().putBoolean("setting0", true)
                .putBoolean("setting1", true).putBoolean("setting2", true).putBoolean("levelUnlocked0", true);
        for (int i = 0; i < 6; i++) saved.putInt("starsCollected" + i, i < 5 ? 3 : 2);
        saved.commit();
        host = GameHost.agreedToday();
        for (int bought = 0; bought < 2; bought++) {
            host.main().menu.starsBought = bought;
            host.play(0);
            // The player is moved to where the run ends, so dialog type 1 opens and showNextButton
            // is read from it.
            host.main().game.level = 9; // level 1's map, counted as level 10 of world 0
            host.main().player.setPosition(13580, 377.5f);
            assertTrue(host.until(() -> host.dialogType() == 1, 3));
            assertEquals(bought + " bought", bought == 1, host.main().game.showNextButton);
            if (bought == 1) break;
            // Back to the menu for the second pass with one bought star.
            press(320, 130); // Menu
            assertTrue(host.until(() -> host.main().menu.active, 3));
            host.seconds(1.5f);
        }
    }
}
