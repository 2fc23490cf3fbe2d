/*
 * Checks enemies, hazards, moving platforms, level completion, sharing and saved progress,
 * starting on level 0. start plays the level, and find picks the n-th object of an exact class
 * from game.objects. hurts, fallOn, rides and walkIntoTheDoor place the hero with setPosition, run
 * frames and return or assert what they measured. The hero and Game are read through host.main()
 * on each use, so after moving to the next level they are those of the new level.
 */
package worldz.jungleadventure.superbro;

import android.content.Intent;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Rectangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import worldz.jungleadventure.superbro.blueprints.DynamicEnemy;
import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.blueprints.HorizontalEnemy;
import worldz.jungleadventure.superbro.entities.*;
import worldz.jungleadventure.superbro.screens.Game;
import worldz.jungleadventure.superbro.screens.Select;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Enemies and platforms, level complete, saving, share and the stomp rule. */
@RunWith(RobolectricTestRunner.class)
public class WorldTest {
    private GameHost host;

    private Hero hero() {
        return host.main().player;
    }

    private Game game() {
        return host.main().game;
    }

    private void start() {
        host = GameHost.agreedToday();
        host.play(0);
    }

    @SuppressWarnings("unchecked")
    private <T> T find(Class<T> type, int n) {
        // getClass == skips subclasses; n counts down to pick the n-th match in list order,
        // 0-based, or null if there are fewer.
        for (DynamicObject o : game().objects) if (o.getClass() == type && n-- == 0) return (T) o;
        return null;
    }

    private static float cx(DynamicEnemy e) {
        // A circle's x and y are already its centre, so only a box needs half its size added.
        return e.box ? e.boundingBox.x + e.boundingBox.width / 2 : e.boundingCircle.x;
    }

    private static float cy(DynamicEnemy e) {
        return e.box ? e.boundingBox.y + e.boundingBox.height / 2 : e.boundingCircle.y;
    }

    private int score() {
        return (Integer) GameHost.field(Game.class, "currentScore", game());
    }

    /** Holds a control (a circle of GameUI) for the given seconds. */
    private void hold(float x, float y, float s) {
        host.touch(MotionEvent.ACTION_DOWN, x, y);
        host.seconds(s);
        host.touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Puts the hero in the way, again each frame, until he loses a life (false after 4 s). */
    private boolean hurts(Runnable place) {
        // At 105 the hero waits away from the danger while the last hit's immunity runs out.
        hero().setPosition(105, 377.5f);
        host.seconds(1.1f); // the last hit's immortality runs out
        hero().lives = 3;
        // 240 frames is 4 s at 60 frames a second; place runs each frame because the enemy moves
        // and a touch may push him away.
        for (int i = 0; i < 240 && hero().lives == 3; i++) {
            place.run();
            host.frames(1);
        }
        return hero().lives < 3;
    }

    /** Puts the hero above e and lets him fall; returns his highest upward speed within 1.5 s. */
    private float fallOn(DynamicEnemy e) {
        // 29.5 over the top is 27.5 of setPosition offset plus 2, so his feet start just above the
        // enemy.
        hero().setPosition(cx(e), e.boundingBox.y + e.boundingBox.height + 29.5f);
        float vy = 0;
        // The loop stops once the enemy is knocked off; vy keeps the greatest upward speed after
        // each frame.
        for (int i = 0; i < 90 && !e.flying; i++, vy = Math.max(vy, hero().velocityY)) host.frames(1);
        return vy;
    }

    /** Walks the hero from just before the door at x into it, until the victory dialog opens. */
    private void walkIntoTheDoor(float x) {
        // Starting 30 to the left, he holds right until dialog type 1, the victory dialog, opens.
        hero().setPosition(x - 30, 377.5f);
        host.touch(MotionEvent.ACTION_DOWN, 240, 60);
        assertTrue(host.until(() -> host.dialogType() == 1, 3));
        host.touch(MotionEvent.ACTION_UP, 240, 60);
        host.seconds(0.3f);
    }

    @Test
    public void walkersAreStompedFromAboveAndHurtFromTheSide() {
        start();
        HorizontalEnemy[] walkers = {find(Snail.class, 0), find(Worm.class, 0), find(Crab.class, 0), find(Bird.class, 0)};
        for (HorizontalEnemy e : walkers)
            assertTrue(e.getClass().getSimpleName(), hurts(() -> hero().setPosition(e.boundingBox.x - 7.5f, e.boundingBox.y + 27.5f)));
        host.seconds(1.1f);
        for (HorizontalEnemy e : walkers) {
            hero().lives = 3;
            int before = score();
            // A stomp bounces him up at 350 and knocks the enemy off for 100 points without
            // costing a life.
            assertEquals(350, fallOn(e), 1);
            assertTrue(e.flying && !e.solid);
            assertEquals(100, score() - before);
            assertEquals(3, hero().lives);
        }
    }

    @Test
    public void aBlockHitFromBelowAndTheAxeKnockWalkersOff() {
        start();
        Worm worm = find(Worm.class, 0);
        // Pinning both patrol ends to 630 keeps the worm on the brick above the hero.
        worm.startPoint = worm.endPoint = 630;
        worm.boundingBox.setPosition(630, 560); // on the brick
        hero().setPosition(665, 377.5f);
        int before = score();
        hold(720, 60, 0.3f);
        assertTrue(host.until(() -> worm.flying, 2));
        assertNull(game().worldLayer.getCell(9, 7).getTile());
        // 50 for the brick and 100 for the worm give 150.
        assertEquals(150, score() - before); // 50 for the brick, 100 for the worm

        hero().setPosition(2135, 385); // the hammer
        assertTrue(host.until(() -> hero().bullets == 1, 2));
        Crab crab = find(Crab.class, 0);
        hero().setPosition(5680, 377.5f);
        host.seconds(0.8f);
        // The axe thrown at the crab knocks it off and spends the axe without costing a life.
        host.tap(720, 180);
        assertTrue(host.until(() -> crab.flying, 1));
        assertEquals(0, hero().bullets);
        assertEquals(3, hero().lives);
    }

    @Test
    public void hazardsHurtTheHeroInTheirWay() {
        start();
        Class<?>[] kinds = {Spider.class, Spider.class, Venus.class, Fish.class, Lava.class, Spinner.class, Spinner.class,
                Swing.class, WaterEnemy.class, WaterEnemy.class};
        for (int i = 0; i < kinds.length; i++) {
            // Where a kind repeats right after itself, the second entry takes index 1, so Spider,
            // Spider checks both spiders.
            DynamicEnemy e = (DynamicEnemy) find(kinds[i], i > 0 && kinds[i] == kinds[i - 1] ? 1 : 0);
            assertTrue(i + " " + kinds[i].getSimpleName(), hurts(() -> hero().setPosition(cx(e), cy(e))));
        }
        assertTrue("spike swing", hurts(() -> hero().setPosition(8610, 510))); // its chain turns about here
        // falling block, ghost, rocket, cannon ball: the hero stands where they come
        for (float x : new float[]{4060, 7070, 7420, 9600})
            assertTrue("at " + x, hurts(() -> hero().setPosition(x, 377.5f)));
        // Two frames on the trigger set off the tsunami; standing at 4600, he must die within 2 s.
        hero().setPosition(4305, 377.5f); // the tsunami's trigger
        host.frames(2);
        hero().setPosition(4600, 377.5f);
        assertTrue(host.until(() -> !hero().alive, 2));
    }

    /** Stands the hero on r for s seconds: it moves, and he stays on top at the same place on it. */
    private void rides(Rectangle r, float s) {
        // 28.5 over the top is the 27.5 offset plus 1, so he drops onto the platform's middle.
        hero().setPosition(r.x + r.width / 2, r.y + r.height + 28.5f);
        host.frames(6); // lands
        // dx is his offset from the platform's left edge, which must stay within 3 while it
        // carries him.
        float dx = hero().boundingBox.x - r.x, moved = 0;
        for (int i = 0; i < s * 60; i++) {
            float x0 = r.x, y0 = r.y;
            host.frames(1);
            moved += Math.abs(r.x - x0) + Math.abs(r.y - y0);
            assertEquals("on top", r.y + r.height, hero().boundingBox.y, 5);
            assertEquals("carried", dx, hero().boundingBox.x - r.x, 3);
        }
        // Over 20 of movement makes sure the platform actually moved during the ride.
        assertTrue("moved", moved > 20);
    }

    @Test
    public void transportPiecesCarryBounceAndMoveTheHero() {
        start();
        rides(find(Platform.class, 0).boundingBox, 1); // horizontal lift
        rides(find(Platform.class, 1).boundingBox, 0.15f); // sinking lift, before it reaches the pit floor
        rides(find(PlatformDynamic.class, 0).boundingBox, 1.5f); // polyline lift
        PlatformWheel.PlatformChild top = find(PlatformWheel.class, 0).child[0];
        // Picks the wheel's child with the highest y, the one on top.
        for (PlatformWheel.PlatformChild c : find(PlatformWheel.class, 0).child)
            if (c.boundingBox.y > top.boundingBox.y) top = c;
        rides(top.boundingBox, 1);

        Toast spring = find(Toast.class, 0);
        hero().setPosition(11095, 450);
        float vy = 0;
        for (int i = 0; i < 60; i++, vy = Math.max(vy, hero().velocityY)) host.frames(1);
        // Dropped on the spring, his greatest upward speed within a second equals its force.
        assertEquals(spring.force, vy, 1);

        hero().setPosition(12807.5f, 447.5f); // on the entry pipe
        host.frames(2);
        // Holding down on the entry pipe sends him in; he comes out near 13090, at 420 or higher.
        host.touch(MotionEvent.ACTION_DOWN, 560, 60);
        assertTrue(host.until(() -> hero().enterPipe, 1));
        host.touch(MotionEvent.ACTION_UP, 560, 60);
        assertTrue(host.until(() -> !hero().enterPipe, 5));
        assertEquals(13090, hero().getPosition().x, 5); // out of the exit pipe
        assertTrue(hero().boundingBox.y >= 420);

        hero().setPosition(13265, 377.5f); // into the portal
        // The portal takes him in and puts him out near 13370.
        assertTrue(host.until(() -> hero().enterPortal, 1));
        assertTrue(host.until(() -> !hero().enterPortal, 3));
        assertEquals(13370, hero().getPosition().x, 5);
    }

    @Test
    public void walkingIntoTheDoorCompletesTheLevel() {
        start();
        Select menu = host.main().menu;
        int total = game().score;
        hero().setPosition(245, 385); // gold coin, 30
        host.seconds(0.5f);
        hero().setPosition(525, 385); // star
        host.seconds(0.5f);
        walkIntoTheDoor(13510);
        assertEquals("Level Complete!: ", host.dialogText());
        assertEquals(1, menu.starsCollected[0]);
        assertTrue(menu.levelUnlocked[1]);
        // Completing the level adds its running score, 30 for the gold coin, to game.score.
        assertEquals(total + 30, game().score);

        host.tap(240, 130); // Next: level 2, on its own map, with no water and an unnamed object
        assertTrue(host.until(() -> hero().canMove() && !game().ui.isVictoryScreen(), 3));
        assertEquals(-1, host.dialogType());
        assertEquals(1, game().level);
        assertNull("no water left from level 1", game().waterBackLayer);
        // Level 2 starts him at 105 with a running score of 0.
        assertEquals(105, hero().boundingBox.x, 1);
        assertEquals(0, score());
        host.seconds(0.5f); // the fade back from black ends
        walkIntoTheDoor(1400);
        assertTrue(menu.levelUnlocked[2]);
        host.tap(240, 130); // Next: level 3
        assertTrue(host.until(() -> hero().canMove() && !game().ui.isVictoryScreen(), 3));
        assertEquals(2, game().level);
    }

    @Test
    public void shareSendsTheCompletedLevelAndKeepsTheVictoryDialog() {
        start();
        walkIntoTheDoor(13510);
        // 560,130 is Share; it sends a plain-text intent naming level 1, and the victory dialog
        // stays open.
        host.tap(560, 130);
        Intent sent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("complete level 1,"));
        assertEquals(1, host.dialogType());
    }

    @Test
    public void progressSurvivesARestart() {
        host = GameHost.agreedToday();
        Main m = host.main();
        m.game.score = 123456;
        m.menu.starsCollected[4] = 2;
        m.menu.starsBought = 5;
        m.menu.levelUnlocked[5] = true;
        m.menu.itemUnlock[3] = 2;
        // Closing and building a new host makes the values come back from saved storage.
        host.close();
        host = new GameHost();
        host.startToMenu();
        Select menu = host.main().menu;
        assertEquals(123456, host.main().game.score);
        assertEquals(2, menu.starsCollected[4]);
        assertEquals(5, menu.starsBought);
        // Only level 5 was unlocked by hand, so level 1 stays locked while level 0 is open.
        assertTrue(menu.levelUnlocked[0] && menu.levelUnlocked[5] && !menu.levelUnlocked[1]);
        assertArrayEquals(new int[]{0, 0, 0, 2, 0, 0}, menu.itemUnlock);
    }

    @Test
    public void onlyAFallFromAboveWithoutAShieldStomps() {
        start();
        Bird bird = find(Bird.class, 0);
        // His feet are above the bird's middle, but with 300 upward speed the contact hurts him
        // instead of stomping.
        hero().setPosition(cx(bird), bird.boundingBox.y + 52.5f); // feet above its middle, but rising
        hero().velocityY = 300;
        host.frames(1);
        assertEquals(2, hero().lives);
        assertFalse(bird.flying);

        hero().setPosition(1715, 385); // the shield
        assertTrue(host.until(() -> hero().powerShield(), 1));
        Worm worm = find(Worm.class, 0);
        // With the shield, landing on the worm knocks it off without the 350 bounce, and lives
        // stay at 2.
        assertTrue(fallOn(worm) < 350); // no bounce
        assertTrue(worm.flying);
        assertEquals(2, hero().lives);
    }
}
