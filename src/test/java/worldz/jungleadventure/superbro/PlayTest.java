/*
 * Plays level 0 under Robolectric through a GameHost and checks the touch controls, tiles, items,
 * power-ups, death, pause and jump rules. Each test calls start first, which plays the level and
 * caches the hero and the Game. The test then places the hero with at, presses controls with hold
 * or press, and advances time before asserting on position, lives, score and power-up timers.
 * Score is read by reflection and object counts by scanning game.objects. The placing and touch
 * helpers each run at least one frame, so assertions always see the world after an update.
 */
package worldz.jungleadventure.superbro;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import worldz.jungleadventure.superbro.entities.BoxCoin;
import worldz.jungleadventure.superbro.entities.CoinBox;
import worldz.jungleadventure.superbro.entities.Collectible;
import worldz.jungleadventure.superbro.entities.Hero;
import worldz.jungleadventure.superbro.entities.PlayerProjectile;
import worldz.jungleadventure.superbro.entities.Snail;
import worldz.jungleadventure.superbro.screens.Game;
import worldz.jungleadventure.superbro.utils.GameUI;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Playing level 1: the touch controls, the level's tiles and items, power-ups, death and game over, pause, and the
 * rules for jumps, damage and air. Positions are those of assets/world/w0.tmx.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * x positions of a spike and a lava spot on the map; tests stand the hero on them whenever
     * they need him to take a hit.
     */
    private static final float SPIKE = 3325, LAVA = 3780;
    /**
     * host, hero and game stay null until start runs, so every helper below needs start to have
     * been called first.
     */
    private GameHost host;
    private Hero hero;
    private Game game;

    /**
     * hero and game are read only after play, so they belong to the level that is running.
     */
    private void start(GameHost started) {
        host = started;
        host.play(0);
        hero = host.main().player;
        game = host.main().game;
    }

    /** Puts the hero at rest with his feet centred on (x, y) and runs a frame. */
    private void at(float x, float y) {
        // setPosition takes a point 27.5 above the feet, so at(x, 350) leaves boundingBox.y at
        // 350, the ground height that jumpHeight measures from.
        hero.setPosition(x, y + 27.5f);
        // Zeroing both speeds keeps motion left over from earlier steps from carrying him off the
        // spot.
        hero.velocityX = hero.velocityY = 0;
        // One frame lets the game handle collisions at the new spot before the caller asserts.
        host.frames(1);
    }

    /**
     * Touch points are in the 800x480 screen space; the closing frame lets the game handle the
     * release.
     */
    private void hold(float x, float y, float s) {
        host.touch(ACTION_DOWN, x, y);
        host.seconds(s);
        host.touch(ACTION_UP, x, y);
        host.frames(1);
    }

    /**
     * The frame between down and up lets the game see the control pressed; the last frame handles
     * the release.
     */
    private void press(float x, float y) {
        host.touch(ACTION_DOWN, x, y);
        host.frames(1);
        host.touch(ACTION_UP, x, y);
        host.frames(1);
    }

    /**
     * The level's running score, which a restart sets back to 0, unlike the public game.score the
     * shop spends.
     */
    private int score() {
        return (Integer) GameHost.field(Game.class, "currentScore", game);
    }

    /**
     * isInstance counts subclasses too; used to see items vanish and projectiles or box coins
     * appear.
     */
    private int count(Class<?> type) {
        int n = 0;
        for (Object o : game.objects) if (type.isInstance(o)) n++;
        return n;
    }

    /**
     * True once lives equals exactly n within s seconds, false if time runs out.
     */
    private boolean lives(int n, float s) {
        return host.until(() -> hero.lives == n, s);
    }

    @Test
    public void touchButtonsWalkJumpClimbDiveAndThrow() {
        start(GameHost.agreedToday());
        float x = hero.boundingBox.x;
        // The assertions fix the controls: 240,60 walks right, 80,60 left, 720,60 jumps or climbs
        // up, 560,60 climbs down or dives, and 720,180 throws.
        hold(240, 60, 0.5f);
        assertTrue("right", hero.boundingBox.x > x + 100);
        x = hero.boundingBox.x;
        hold(80, 60, 0.5f);
        assertTrue("left", hero.boundingBox.x < x - 100);
        // Gives him time to come to rest, so the press below starts a jump from the ground.
        host.seconds(0.5f);
        press(720, 60);
        // A single pressed frame is enough to lift him above 350 at more than 400 upward.
        assertTrue("jump", hero.velocityY > 400 && hero.boundingBox.y > 350);

        at(10745, 350);
        hold(720, 60, 0.5f);
        // The half second without input checks that he stays on the ladder rather than sliding
        // down.
        host.seconds(0.5f);
        float y = hero.boundingBox.y;
        assertTrue("climbs the ladder and stays on it", y > 420);
        hold(560, 60, 0.3f);
        assertTrue("climbs down", hero.boundingBox.y < y - 30);
        at(10300, 145);
        // Lets him settle in the water before the dive is measured.
        host.seconds(0.3f);
        y = hero.boundingBox.y;
        hold(560, 60, 0.3f);
        assertTrue("dives", hero.boundingBox.y < y - 30);

        // Without a hammer the throw control makes no projectile.
        at(2000, 350);
        press(720, 180);
        assertEquals("no axe without a hammer", 0, count(PlayerProjectile.class));
        at(2135, 350);
        // Waits until the hammer at 2135 is counted and the throw button has faded in to at least
        // 0.8, then presses it.
        assertTrue(host.until(() -> hero.bullets == 1 && game.ui.buttonAlpha[GameUI.BTN_SHOT] >= 0.8f, 2));
        press(720, 180);
        assertEquals("an axe flies", 1, count(PlayerProjectile.class));
        // The throw spends the one axe the hammer gave.
        assertEquals(0, hero.bullets);
    }

    @Test
    public void weakBlockGivesWayWallsBlockAndHazardsHurt() {
        start(GameHost.agreedToday());
        at(1295, 350);
        // The weak block needs time under him before it gives way.
        host.seconds(1);
        assertNull("the weak block gave way", game.worldLayer.getCell(18, 4).getTile());
        // He fell from 350 to the floor of the hole below, at 280.
        assertEquals(280, hero.boundingBox.y, 0.01);
        hold(240, 60, 0.5f);
        // Walking right for half a second leaves x at 1295, so the wall of the hole holds him.
        assertEquals("the ground stops him", 1295, hero.boundingBox.x, 0.01);
        at(LAVA, 290);
        assertTrue("lava", lives(2, 0.5f));
        // Three seconds let the lava hit's respawn and immunity run out, so the spike can cost
        // another life.
        host.seconds(3);
        at(SPIKE, 350);
        assertTrue("spikes", lives(1, 0.5f));
    }

    @Test
    public void coinsStarsKeyAndGateCoinBoxAndTreasure() throws IllegalAccessException {
        start(GameHost.agreedToday());
        // Holding right until x passes 560 walks him over the coins and a star near the start.
        host.touch(ACTION_DOWN, 240, 60);
        assertTrue(host.until(() -> hero.boundingBox.x > 560, 3));
        host.touch(ACTION_UP, 240, 60);
        // Gold is 30 and silver 20 (shown further down), so bronze is the remaining 10: 30 + 20 +
        // 10 = 60.
        assertEquals("gold, silver and bronze coins", 60, score());
        assertEquals(1, game.starsCollected);
        // Starting from 3 and picking up the star at 3115 must leave the count at 3.
        game.starsCollected = 3;
        at(3115, 350);
        host.seconds(0.5f);
        assertEquals("at most 3 stars", 3, game.starsCollected);

        at(2415, 350);
        host.seconds(0.5f);
        // The treasure adds 10,000 to the 60 already gathered.
        assertEquals("the treasure", 10_060, score());
        at(2620, 350);
        hold(240, 60, 0.5f);
        // Starting at 2620 and walking right, he stops at 2625 against the closed gate.
        assertEquals("the gate blocks without a key", 2625, hero.boundingBox.x, 0.01);
        at(2555, 350);
        assertTrue(host.until(() -> hero.keyObtained[0] == 1, 1));
        hold(240, 60, 0.8f);
        // With the key from 2555 he walks past 2680, and the key is used up.
        assertTrue("the key opened the gate", hero.boundingBox.x > 2680);
        assertEquals(0, hero.keyObtained[0]);

        CoinBox box = null;
        // If several boxes exist, the loop keeps the last one in the list.
        for (Object o : game.objects) if (o instanceof CoinBox) box = (CoinBox) o;
        // The private fields are overwritten by reflection so the box's next payout is known.
        GameHost.accessible(CoinBox.class, "value").setInt(box, 1); // one silver coin left in it
        GameHost.accessible(CoinBox.class, "item").set(box, new int[]{4});
        GameHost.accessible(CoinBox.class, "id").set(box, new int[]{40});
        at(945, 350);
        // Jumping from under the box at 945 hits it from below and releases a coin.
        hold(720, 60, 0.3f);
        assertEquals("the coin box paid out", 1, count(BoxCoin.class));
        host.seconds(1);
        int before = score();
        // Standing on top of the box, at 560, lets him pick up the coin that came out.
        at(945, 560);
        assertTrue("picked up on the box", host.until(() -> count(BoxCoin.class) == 0, 2));
        assertEquals("worth as much as a silver coin in the map", 20, score() - before);
    }

    /**
     * Waits until the power-up timer of the given slot has started.
     */
    private void collect(float x, int slot) {
        at(x, 350);
        assertTrue(host.until(() -> game.ui.pwrUpT[slot] > 0, 2));
    }

    @Test
    public void powerUpsLastTheirShopTimeProtectFreezeAndRunOut() {
        // The host is built before start so the shop levels are in place before any power-up is
        // picked up.
        GameHost started = GameHost.agreedToday();
        // shop levels: speed 1, freeze 2, shield 3, magnet 4
        System.arraycopy(new int[]{1, 2, 3, 4}, 0, started.main().menu.itemUnlock, 0, 4);
        start(started);
        collect(1575, 2);
        // Duration is 10 plus the shop level squared: speed at level 1 gives 10 + 1 = 11 s; shield
        // at level 3 gives 19.
        assertEquals("flash", 10 + 1, game.ui.pwrUpTarT[2], 0);
        collect(1715, 1);
        assertEquals("shield", 10 + 3 * 3, game.ui.pwrUpTarT[1], 0);
        at(SPIKE, 350);
        host.seconds(0.5f);
        // Shielded, the spike leaves all 3 lives.
        assertEquals("no damage while shielded", 3, hero.lives);
        collect(1995, 3);
        assertEquals("freeze", 10 + 2 * 2, game.ui.pwrUpTarT[3], 0);
        collect(1855, 0);
        assertEquals("magnet", 10 + 4 * 4, game.ui.pwrUpTarT[0], 0);

        Snail snail = null;
        // Keeps the last snail in the list; with freeze active it must not move for a second.
        for (Object o : game.objects) if (o instanceof Snail) snail = (Snail) o;
        float x = snail.boundingBox.x;
        host.seconds(1);
        assertEquals("frozen", x, snail.boundingBox.x, 0);
        // Setting every timer to 0.1 makes all four run out within the next half second.
        for (int i = 0; i < 4; i++) game.ui.pwrUpT[i] = 0.1f;
        host.seconds(0.5f);
        for (int i = 0; i < 4; i++) {
            assertTrue(game.ui.pwrUpT[i] <= 0);
            // Expired power-ups set their buttons' target alpha to 0.2.
            assertEquals("button " + i + " dimmed", 0.2f, game.ui.buttonTarAlpha[GameUI.BTN_PWR0 + i], 0);
        }
        assertNull(hero.state.getCurrent(Hero.ANIM_SHIELD));
        assertNull(hero.state.getCurrent(Hero.ANIM_FREEZE));
        assertNull(hero.state.getCurrent(Hero.ANIM_MAGNET));
        host.seconds(1);
        // The delta of 1 requires the snail to have moved more than one unit once freeze ends.
        assertNotEquals("moves again", x, snail.boundingBox.x, 1);
        int lives = hero.lives;
        at(SPIKE, 350);
        assertTrue("hurt again", lives(lives - 1, 0.5f));
    }

    @Test
    public void livesRunOutIntoGameOverContinueRevivesRestartResets() {
        start(GameHost.agreedToday());
        int items = count(Collectible.class);
        // The gold coin at 245 is worth 30 and leaves the level's item list.
        at(245, 350);
        host.seconds(1);
        assertEquals(30, score());
        assertEquals(items - 1, count(Collectible.class));

        at(SPIKE, 350);
        assertEquals(2, hero.lives);
        // Standing on the spike again 0.3 s after the first hit costs nothing while immunity
        // lasts.
        host.seconds(0.3f);
        at(SPIKE, 350);
        host.seconds(0.3f);
        assertEquals("immune for a moment", 2, hero.lives);
        // Still on the spike, he loses the next life within a second once immunity ends.
        assertTrue(lives(1, 1));
        host.seconds(1.2f);
        at(SPIKE, 350);
        assertEquals(0, hero.lives);
        // Dialog type 2 is game over; -1 means no dialog is open.
        assertTrue(host.until(() -> host.dialogType() == 2, 5));
        host.seconds(0.5f);
        // The left button at 240,130 is Continue: he revives with one life.
        host.tap(240, 130);
        assertTrue("Continue revives", host.until(() -> hero.alive, 3));
        assertEquals(1, hero.lives);
        assertEquals(-1, host.dialogType());

        at(SPIKE, 350);
        assertTrue(host.until(() -> host.dialogType() == 2, 5));
        host.seconds(0.5f);
        // The middle button at 400,130 is Restart: three lives, score 0 and every item back.
        host.tap(400, 130);
        assertTrue("Restart", host.until(() -> hero.alive && hero.lives == 3, 3));
        assertEquals(0, score());
        assertEquals("items back", items, count(Collectible.class));
    }

    @Test
    public void backKeyPausesResumeContinuesMenuLeaves() {
        start(GameHost.agreedToday());
        // Back opens dialog type 3, the pause.
        host.back();
        assertEquals(3, host.dialogType());
        float x = hero.boundingBox.x;
        // D is held through the pause; the hero must not move while paused.
        host.key(KeyEvent.KEYCODE_D, true);
        host.seconds(0.5f);
        assertEquals("the game stands still", x, hero.boundingBox.x, 0);
        // After Resume, the key still held walks him more than 30 to the right.
        host.tap(240, 130);
        host.seconds(0.3f);
        host.key(KeyEvent.KEYCODE_D, false);
        assertEquals(-1, host.dialogType());
        assertTrue("resumed", hero.boundingBox.x > x + 30);

        host.seconds(0.5f);
        host.back();
        assertEquals(3, host.dialogType());
        host.seconds(0.5f);
        // The right button at 560,130 leaves the level: the private screen field of Main becomes
        // MENU and the menu turns active.
        host.tap(560, 130);
        assertTrue(host.until(() -> (Integer) GameHost.field(Main.class, "screen", host.main()) == Main.MENU
                && host.main().menu.active, 3));
    }

    /**
     * Presses jump, releases after holdFrames frames, and returns the highest point over 90
     * frames, measured from 350, the floor at the level's start.
     */
    private float jumpHeight(int holdFrames) {
        float top = 0;
        host.touch(ACTION_DOWN, 720, 60);
        for (int i = 0; i < 90; i++) {
            if (i == holdFrames) host.touch(ACTION_UP, 720, 60);
            host.frames(1);
            top = Math.max(top, hero.boundingBox.y - 350);
        }
        return top;
    }

    @Test
    public void atMostTwoJumpsAndAHeldJumpGoesHigher() {
        start(GameHost.agreedToday());
        // Held for 18 frames, the jump must rise more than 30 higher than a one-frame tap.
        float tap = jumpHeight(1), held = jumpHeight(18);
        assertTrue("held " + held + " vs tap " + tap, held > tap + 30);
        press(720, 60);
        host.frames(10);
        // The second press, 10 frames in, is an air jump; a third press 5 frames later must not
        // give a fresh upward speed above 400.
        press(720, 60);
        host.frames(5);
        press(720, 60);
        assertTrue("no third jump", hero.velocityY < 400);
        host.seconds(1.5f);
        // After landing, he jumps and falls; once falling faster than 300, a press must leave him
        // still going down.
        press(720, 60);
        assertTrue(host.until(() -> hero.velocityY < -300, 1));
        press(720, 60);
        assertTrue("no air jump while falling fast", hero.velocityY < 0);
    }

    @Test
    public void drowningPathIgnoresImmunityAndShield() {
        start(GameHost.agreedToday());
        at(SPIKE, 350);
        assertEquals(2, hero.lives);
        // Shield time is set directly while the spike's immunity still runs; lava must still cost
        // a life.
        game.ui.pwrUpT[1] = 30;
        at(LAVA, 290);
        assertTrue(lives(1, 0.5f));
        // He comes back standing, at 350 or above, able to move and alive.
        assertTrue("back on the ground", host.until(() -> hero.canMove() && hero.boundingBox.y >= 350, 3));
        assertTrue(hero.alive);
    }

    @Test
    public void oxygenRunningOutUnderWaterCostsALife() {
        start(GameHost.agreedToday());
        // Under water at 10300; 9.5 s in he still has 3 lives, and he loses one within the next
        // second.
        at(10300, 100);
        host.seconds(9.5f);
        assertEquals("10 s of air", 3, hero.lives);
        assertTrue(lives(2, 1));
        // After losing the life, he is put back out of the water.
        assertTrue("back on land", host.until(() -> hero.canMove() && !hero.inWater(), 3));
    }
}
