/*
 * Drives the menu's shop and the ad flows through a GameHost. start writes saved preferences,
 * builds a host and brings it to the menu. Tests then open the shop, drag its item strip, answer
 * dialogs by tapping and check dialog type and text, coins and unlock levels. host.holdPosts holds
 * or releases the ad networks' answers so waiting states can be seen. Interstitials are checked by
 * counting Robolectric log lines, and the reward tests read or flip private loaded flags, or call
 * the video listener, by reflection.
 */
package worldz.jungleadventure.superbro;

import android.view.MotionEvent;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

import worldz.jungleadventure.superbro.values.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shop, the reward video for coins and the interstitial on entering the menu; then their rules. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Compared with equals against the dialog text, so it must match the game's wording exactly.
     */
    private static final String FREE_COINS = "Free Coins: You've earn 10,000 coins";

    @Test
    public void shopScrollsExplainsSellsAndCloses() {
        GameHost host = start(100_000, false);
        // 76,41 opens the shop; after 1.2 s the menu's screen is 2, the shop.
        host.tap(76, 41);
        host.seconds(1.2f);
        assertEquals(2, host.main().menu.screen);
        drag(host, -300);
        // Tapping the item at 485,400 opens dialog type 4 with item 1's title and description.
        host.tap(485, 400);
        host.seconds(0.3f);
        assertEquals(4, host.dialogType());
        assertEquals(Shop.title[1] + ": " + Shop.description[1], host.dialogText());
        host.tap(400, 130);
        // 400,130 closes the info; 400,155 asks to buy the item, priced 15000 at this level.
        host.tap(400, 155);
        host.seconds(0.3f);
        assertEquals("Upgrade: " + Shop.buyInfo[1] + 15000, host.dialogText());
        host.tap(320, 130);
        assertEquals(1, host.main().menu.itemUnlock[1]);
        // Yes at 320,130 raises item 1 to level 1 and takes the price: 100,000 - 15,000 = 85,000.
        assertEquals(85_000, host.main().game.score);
        // 204,41 leaves the shop back to screen 0.
        host.tap(204, 41);
        host.seconds(1);
        assertEquals(0, host.main().menu.screen);
    }

    @Test
    public void buyingNeedsTheCoinsStopsAtTheTopAndCountsStarsApart() {
        // itemUnlock1 set to 4 puts item 1 at its top level before the game loads.
        GameHost.prefs().edit().putBoolean("setting0", true).putBoolean("setting1", true)
                .putBoolean("setting2", true).putInt("itemUnlock1", 4).commit();
        GameHost host = start(49_999, false);
        host.tap(76, 41);
        host.seconds(1.2f);
        drag(host, -300);
        host.tap(400, 155);
        host.seconds(0.3f);
        // At the top level, tapping the item opens no dialog and leaves the level at 4.
        assertEquals("no price at the top level", -1, host.dialogType());
        assertEquals(4, host.main().menu.itemUnlock[1]);
        // Two more drags bring the star item, index 5, under the tap.
        drag(host, -600);
        drag(host, -600);
        host.tap(400, 155);
        host.seconds(0.3f);
        assertEquals("too few coins: nothing asked", -1, host.dialogType());
        assertEquals(49_999, host.main().game.score);
        // Coins equal to the price are enough: 50,000 buys it and leaves 0.
        host.main().game.score = 50_000;
        host.tap(400, 155);
        host.seconds(0.3f);
        assertEquals("Upgrade: " + Shop.buyInfo[5] + 50000, host.dialogText());
        host.tap(320, 130);
        // Bought stars count in starsBought, and the item's own level stays 0.
        assertEquals(1, host.main().menu.starsBought);
        assertEquals(0, host.main().menu.itemUnlock[5]);
        assertEquals(0, host.main().game.score);
    }

    @Test
    public void rewardVideoGivesTenThousandCoins() {
        // With answers held, the "Wait" dialog, type 5, stays up until holdPosts is cleared.
        GameHost host = start(0, true);
        host.tap(76, 41);
        host.seconds(1.2f);
        // 606,41 is the TV button that offers coins for a video.
        host.tap(606, 41);
        host.seconds(0.3f);
        assertEquals("Ads!: Watch Movie for free 10.000 coins", host.dialogText());
        host.tap(320, 130);
        assertEquals(5, host.dialogType());
        assertEquals("Wait: Searching for movie ...", host.dialogText());
        host.holdPosts = false;
        assertTrue(host.until(() -> host.main().game.score == 10_000, 3));
        assertEquals(FREE_COINS, host.dialogText());
    }

    @Test
    public void cancelledSearchShowsNoLaterVideo() {
        GameHost host = start(0, true);
        host.tap(76, 41);
        host.seconds(1.2f);
        watch(host);
        assertEquals(5, host.dialogType());
        host.seconds(0.3f);
        // Cancelling the wait at 400,130 before the answer arrives means the later answer shows
        // nothing and gives no coins.
        host.tap(400, 130);
        host.holdPosts = false;
        host.seconds(3);
        assertEquals(-1, host.dialogType());
        assertEquals(0, host.main().game.score);
    }

    @Test
    public void interstitialOnEachMenuEntryAtMostEvery30Seconds() {
        GameHost host = GameHost.agreedToday();
        // One interstitial is requested at start-up.
        assertEquals(1, logs("TAG", "#ADM request new interstitial"));
        menuFromLevel(host);
        assertEquals(1, logs("ADVERT", "Advert ## Show Interstitial"));
        // Shown on the first menu entry; after it closes, a second request is logged.
        assertEquals("shown and closed: the next one is requested", 2, logs("TAG", "#ADM request new interstitial"));
        menuFromLevel(host);
        // The second entry within 30 s logs a show and then a cancel for frequency capping, and no
        // new request is made.
        assertEquals(2, logs("ADVERT", "Advert ## Show Interstitial"));
        assertEquals(1, logs("ADVERT", "Advert ## Cancel Interstitial, capping frequency not reach"));
        assertEquals(2, logs("TAG", "#ADM request new interstitial"));
        host.seconds(30);
        // After 30 s, the third entry adds no cancel and a third request follows.
        menuFromLevel(host);
        assertEquals(1, logs("ADVERT", "Advert ## Cancel Interstitial, capping frequency not reach"));
        assertEquals(3, logs("TAG", "#ADM request new interstitial"));
    }

    @Test
    public void rewardNetworksInOrderAndCappedForASecond() {
        GameHost host = GameHost.agreedToday();
        // The private loaded arrays of both networks are read through Ads so each watch can show
        // which network paid.
        boolean[] admob = (boolean[]) GameHost.field(AdmobAds.class, "loaded",
                GameHost.field(Ads.class, "admobAds", host.activity.ads));
        boolean[] mopub = (boolean[]) GameHost.field(MopubAds.class, "loaded",
                GameHost.field(Ads.class, "mopubAds", host.activity.ads));
        host.tap(76, 41);
        host.seconds(1.2f);
        watch(host);
        assertEquals(10_000, host.main().game.score);
        // The first reward spends AdMob's flag at index 1 while MoPub's stays set: AdMob is tried
        // first.
        assertFalse("AdMob first", admob[1]);
        assertTrue(mopub[1]);
        host.seconds(0.3f);
        host.tap(400, 130);
        // A second watch right away is refused with the "Opps!" text and no coins.
        watch(host);
        assertEquals("Opps!: Something went wrong. Try later!", host.dialogText());
        assertEquals(10_000, host.main().game.score);
        host.seconds(1);
        host.tap(400, 130);
        // With AdMob emptied and a second gone, the reward comes from another network while
        // MoPub's flag stays set.
        admob[1] = false;
        watch(host);
        assertEquals(20_000, host.main().game.score);
        assertEquals("Chartboost closes and dismisses: told once", FREE_COINS, host.dialogText());
        assertTrue(mopub[1]);
        host.seconds(1.2f);
        host.tap(400, 130);
        // With AdMob emptied again, MoPub pays and its flag is spent.
        admob[1] = false;
        watch(host);
        assertEquals(30_000, host.main().game.score);
        assertFalse("MoPub last", mopub[1]);
    }

    @Test
    public void aVideoLeftThroughItsAdAndThenClosedRewardsOnce() {
        GameHost host = GameHost.agreedToday();
        host.tap(76, 41);
        host.seconds(1.2f);
        host.holdPosts = true; // the video plays
        watch(host);
        // The listener is pulled by reflection through Ads, AdmobAds and RewardedVideoAd so its
        // callbacks can be called directly.
        RewardedVideoAdListener video = (RewardedVideoAdListener) GameHost.field(RewardedVideoAd.class, "listener",
                GameHost.field(AdmobAds.class, "rewardedVideoAd", GameHost.field(Ads.class, "admobAds", host.activity.ads)));
        video.onRewarded(null); // earned, then the viewer follows the ad out of the app
        video.onRewardedVideoAdLeftApplication();
        host.holdPosts = false; // back, and the video closes
        host.seconds(1);
        // Reward, leaving the app and the later close together add 10,000 only once.
        assertEquals(10_000, host.main().game.score);
    }

    /** Privacy agreed and today's gift taken; the coins preset; the ad networks' answers held from the start. */
    private static GameHost start(int coins, boolean holdPosts) {
        // lastOpen is a day number: YEAR * 366 + DAY_OF_YEAR; since DAY_OF_YEAR never exceeds 366,
        // two different days never map to the same value.
        Calendar cal = Calendar.getInstance();
        GameHost.prefs().edit().putBoolean("agreement", true).putInt("score", coins)
                .putInt("lastOpen", cal.get(Calendar.YEAR) * 366 + cal.get(Calendar.DAY_OF_YEAR)).commit();
        GameHost host = new GameHost();
        // Set before startToMenu so answers are held from the very first request.
        host.holdPosts = holdPosts;
        host.startToMenu();
        return host;
    }

    /** Drags the shop sideways by dx in its scroll band, then holds still before lifting: no fling. */
    private static void drag(GameHost host, int dx) {
        // Centres the drag on x 400: for dx = -300 it starts at 550, moves 15 steps of -20 to 250,
        // then holds for 10 still frames, 25 frames in all.
        int x = 400 - dx / 2, step = dx < 0 ? -20 : 20;
        host.touch(MotionEvent.ACTION_DOWN, x, 250);
        host.frames(1);
        for (int i = 0; i < Math.abs(dx) / 20 + 10; i++) {
            if (i < Math.abs(dx) / 20) x += step;
            host.touch(MotionEvent.ACTION_MOVE, x, 250);
            host.frames(1);
        }
        host.touch(MotionEvent.ACTION_UP, x, 250);
        // A second lets the strip settle before the next tap.
        host.seconds(1);
    }

    /** The shop's TV button, then Yes on "Ads!". */
    private static void watch(GameHost host) {
        host.tap(606, 41);
        host.seconds(0.3f);
        host.tap(320, 130);
    }

    /** Plays level 0, pauses and goes back to the menu. */
    private static void menuFromLevel(GameHost host) {
        host.play(0);
        host.back();
        host.seconds(0.3f);
        host.tap(560, 130);
        assertTrue(host.until(() -> host.main().menu.active, 3));
        // Lets the menu entry, and any interstitial it brings, play out before the caller counts
        // logs.
        host.seconds(1.5f);
    }

    /**
     * ShadowLog keeps every log line of the test, so these counts add up across all earlier steps.
     */
    private static long logs(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.equals(msg)).count();
    }
}
