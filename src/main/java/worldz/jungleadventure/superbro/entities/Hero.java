/*
 * Runs the player character each frame. It reads keyboard keys and up to five touch pointers,
 * moves a bounding box against tile properties and level objects, and drives a Spine skeleton
 * whose animation tracks layer the base motion, climbing, shooting, hurt and power-up effects.
 * update is the per-frame entry: it advances the animation state, picks the death fall, ladder or
 * normal movement, then applies horizontal motion, the immortality blink, door and lethal tiles,
 * and the drowning respawn. The touch adapter records which pointer holds each on-screen circle,
 * and the movement methods poll those pointer fields. reset sets lives, oxygen capacity and the
 * alive flag, none of which the constructor sets, so it must run before play. draw then renders
 * the skeleton at a caller-given spot.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;

import java.util.Random;

import worldz.jungleadventure.superbro.Main;
import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.blueprints.Helper;
import worldz.jungleadventure.superbro.blueprints.HorizontalEnemy;
import worldz.jungleadventure.superbro.blueprints.VerticalEnemy;
import worldz.jungleadventure.superbro.screens.Game;
import worldz.jungleadventure.superbro.screens.Upgrade;
import worldz.jungleadventure.superbro.utils.Assets;
import worldz.jungleadventure.superbro.utils.GameUI;
import worldz.jungleadventure.superbro.utils.PlayerAlert;
import worldz.jungleadventure.superbro.utils.TiledHelper;
import worldz.jungleadventure.superbro.utils.TsunamiTriggered;
import worldz.jungleadventure.superbro.values.Physics;

public class Hero {
    /**
     * Track indices for the Spine AnimationState. Each power-up effect loops on its own track
     * above base track 0, so removePower can clear one effect without touching the others.
     */
    public static final int ANIM_FLASH = 11, ANIM_SHIELD = 8, ANIM_FREEZE = 9, ANIM_MAGNET = 10, ANIM_WINGS = 12,
            ANIM_SHOT = 15, ANIM_HURT = 20;
    /**
     * ANIM_CLIMB is the ladder track; the other values are trigger codes matched by the switch in
     * addPowerUp.
     */
    private static final int ANIM_CLIMB = 7, SHIELD = 2, WEAPON = 1, FLASH = 3, MAGNET = 4, FREEZE = 5, LIFE = 6;
    /**
     * JUMP_VEL is both the launch speed of a jump and the falling speed at which moveVertically
     * stops adding gravity. The *_AMOUNT values are extra power-up time, or extra oxygen, per
     * upgrade level.
     */
    private static final float JUMP_VEL = 500, SHIELD_AMOUNT = 3, SPEED_AMOUNT = 1, MAGNET_AMOUNT = 4,
            OXYGEN_AMOUNT = 5, FREEZE_AMOUNT = 2;
    public Vector2 targetPosition;
    public float velocityX, velocityY;
    public int lives, bullets, highJumpFrame;
    /**
     * enterPipe and enterPortal make canMove false and turn off gravity; gameOver is raised once
     * the dead hero has dropped below the camera.
     */
    public boolean alive, enterPipe, enterPortal, gameOver, jumping, highJump, offCliff;
    float delta;
    Main main;
    Assets assets;
    SpriteBatch batch;
    /**
     * oldState caches the last name passed to the two-argument setAnimation, so a repeated call
     * does not restart the base track.
     */
    private String oldState = "idle", curSkin = "";
    /**
     * Maps touches to the on-screen circles held in GameUI by storing the owning pointer id in the
     * *Pointer fields.
     */
    private InputAdapter PlayerInput = new InputAdapter() {

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {

            // Only pointers 0 to 4 are tracked.
            if (pointer < 5) {
                // Converts screen pixels to a fixed 800x480 space and flips y, because screen y
                // grows downward. On a 1600x960 screen a touch at (400, 960) maps to (200, 0).
                float touchX = screenX * 800f / Gdx.graphics.getWidth();
                float touchY = (Gdx.graphics.getHeight() - screenY) * 480f / Gdx.graphics.getHeight();

                // Each circle is tested on its own, so a touch inside two overlapping circles
                // claims both. A new touch on a circle replaces the pointer that held it.
                if (ui.leftCirc.contains(touchX, touchY)) {
                    leftPointer = pointer;
                }
                if (ui.rightCirc.contains(touchX, touchY)) {
                    rightPointer = pointer;
                }
                if (ui.upCirc.contains(touchX, touchY)) {
                    upPointer = pointer;
                }
                if (ui.downCirc.contains(touchX, touchY)) {
                    downPointer = pointer;
                }
                if (ui.shootCirc.contains(touchX, touchY)) {
                    shootPointer = pointer;
                }

            }

            // Returning true marks the event as handled.
            return true;
        }


        @Override
        public boolean touchUp(int screenX, int screenY, int pointer, int button) {

            if (pointer < 5) {
                // Releasing a pointer frees only the buttons it owns. The release position is
                // ignored.
                if (leftPointer == pointer) {
                    leftPointer = -1;
                }
                if (rightPointer == pointer) {
                    rightPointer = -1;
                }
                if (upPointer == pointer) {
                    upPointer = -1;
                }
                if (downPointer == pointer) {
                    downPointer = -1;
                }
                if (shootPointer == pointer) {
                    shootPointer = -1;
                }

            }

            return true;
        }


        @Override
        public boolean touchDragged(int screenX, int screenY, int pointer) {

            if (pointer < 5) {
                float touchX = screenX * 800f / Gdx.graphics.getWidth();
                float touchY = (Gdx.graphics.getHeight() - screenY) * 480f
                        / Gdx.graphics.getHeight();

                // Sliding a finger from one direction circle to its opposite hands the button over
                // without lifting the finger. Sliding off a circle keeps it held until touchUp,
                // and the shoot button never changes hands.
                if (pointer == rightPointer) {
                    if (ui.leftCirc.contains(touchX, touchY)) {
                        leftPointer = pointer;
                        rightPointer = -1;
                    }
                } else if (pointer == leftPointer) {
                    if (ui.rightCirc.contains(touchX, touchY)) {
                        rightPointer = pointer;
                        leftPointer = -1;
                    }
                }

                if (pointer == upPointer) {
                    if (ui.downCirc.contains(touchX, touchY)) {
                        downPointer = pointer;
                        upPointer = -1;
                    }
                } else if (pointer == downPointer) {
                    if (ui.upCirc.contains(touchX, touchY)) {
                        upPointer = pointer;
                        downPointer = -1;
                    }
                }

            }

            return true;
        }
    };
    /**
     * Tile column and row of the box centre, recomputed at the end of update. Because of that, the
     * onLadder check early in the next update sees the previous frame's position.
     */
    private int tileX, tileY;
    /**
     * oxyT is the current oxygen and oxyTarT its capacity in seconds. bubbleT counts up toward the
     * next bubble. jumpAlphaResetT keeps the jump button highlighted.
     */
    private float bubbleT, oxyTarT, oxyT, playerSpd, jumpAlphaResetT, blinkT;
    private Random gen = new Random();
    /**
     * -1 means no pointer holds that button.
     */
    private int rightPointer = -1, leftPointer = -1, upPointer = -1, downPointer = -1,
            shootPointer = -1;
    /**
     * fall is set once a descent has begun, so the fall start in verticalCollision runs only once
     * per drop. drown covers the delay after a drowning hit, and puff plays the puff sprite
     * sequence in draw.
     */
    private boolean fall, onGround, drown, puff, checkGround, reincarnate;
    /**
     * Keys held per gate id, indexed 0 to 3. One key is spent each time a gate tile is opened.
     */
    public int[] keyObtained = new int[4];
    /**
     * Jumps used since last touching the ground. Once it reaches 2, jump refuses.
     */
    private int timesJumped;
    /**
     * Seconds left before a drowned hero respawns at the saved ground.
     */
    private float inWaterT;
    /**
     * prevBoxColl is compared by reference, so a platform carries the hero only from the second
     * frame in a row on the same box.
     */
    private Rectangle boxCollision = new Rectangle(), prevBoxColl = new Rectangle();
    public Rectangle boundingBox = new Rectangle();
    /**
     * immortalTimer is the remaining invulnerability in seconds and fadeTimer runs the blink
     * cycle. holdJumpTime and dtBasedExtraJump drive the held high jump.
     */
    private float immortalTimer, fadeTimer, puffFrameT, holdJumpTime, dtBasedExtraJump;
    private TiledHelper th;
    /**
     * savePosX and savePosY are the tile coordinates of the last safe ground, used as the respawn
     * point.
     */
    private int puffFrame, savePosX, savePosY;
    Game game;
    private GameUI ui;
    public Skeleton skel;
    public AnimationState state;
    /**
     * weakBlock holds up to three weak tile columns under the hero, in left, shared and right
     * slots, with -999 marking an empty slot. weakT holds how long each has been stood on.
     */
    private int[] weakBlock;
    private float[] weakT;
    private InputProcessor inputHandler;

    /**
     * Reads th, ui and the game screen from main.game, so that object must already exist. The box
     * is sized 35x55.
     */
    public Hero(Main main) {
        boundingBox.setSize(35, 55);
        this.main = main;
        assets = main.assets;
        batch = main.batch;
        th = main.game.th;
        game = main.game;
        ui = game.ui;

        // Skeleton and animation state share assets.playerData, and the base track 0 starts on the
        // looping idle.
        skel = new Skeleton(assets.playerData);
        skel.updateWorldTransform();
        state = new AnimationState(new AnimationStateData(assets.playerData));
        state.setAnimation(0, "idle", true);

        weakBlock = new int[]{-999, -999, -999};
        weakT = new float[]{0, 0, 0};

        // Kept here; it only receives input after handleMultiTouch installs it.
        inputHandler = PlayerInput;

        blinkT = 2f;
    }

    /**
     * Plays on track 0 and returns early if the name equals the last one requested here, even if
     * that animation has finished. Direct state.setAnimation calls elsewhere do not update
     * oldState.
     */
    public void setAnimation(String anim, boolean loop) {
        if (oldState.equals(anim)) {
            return;
        }

        oldState = anim;
        state.setAnimation(0, anim, loop);

        main.log("animation is " + anim);
    }

    /**
     * Unlike the track-0 overload, this checks the entry actually playing and skips only when it
     * is the same looping animation.
     */
    public void setAnimation(int trackIndex, String anim, boolean loop) {

        if (anim(anim, trackIndex)) {
            return;
        }
        state.setAnimation(trackIndex, anim, loop);
    }

    /**
     * With transform true, indices 0 to 3 get target alpha 0.4. With false, only 0 to 2 are
     * touched, and whichever of them equals GameUI.BTN_DOWN is hidden with 0.
     */
    private void setLowButtonAlpha(boolean transform) {
        for (int i = 0; i < (transform ? 4 : 3); i++) {
            if (!transform && i == GameUI.BTN_DOWN) {
                ui.buttonTarAlpha[i] = 0;
            } else {
                ui.buttonTarAlpha[i] = 0.4f;
            }
        }
    }

    public void update(float delta) {
        this.delta = delta;

        // The animation state advances before movement, so track lookups below see this frame's
        // entries.
        state.update(delta);

        if (!alive) {
            updateDeathAnimation();
        } else if (onLadder()) {
            moveOnLadder();
        } else {
            move();
        }

        // Runs in every branch, so the knockback velocity set by died keeps moving a dead hero.
        // Collision is resolved only while the hero is alive.
        moveHorizontally();

        updateImmortality();

        tileX = th.getTileX(boundingBox.x + boundingBox.width / 2);
        tileY = th.getTileY(boundingBox.y + boundingBox.height / 2);
        checkForInteractableTiles();
        updateDrown();
    }

    /**
     * A shot needs a bullet, a held shoot touch or F just pressed, and a shoot button alpha of at
     * least 0.8. Setting that alpha to 0 after firing blocks the next shot until it rises back.
     * The projectile leaves from the box centre at angle 0 or 180, depending on
     * game.lastMovedRight.
     */
    private void updateShooting() {
        if (bullets > 0) {
            if ((this.shootPointer > -1 || Gdx.input.isKeyJustPressed(Keys.F)) && ui.buttonAlpha[GameUI.BTN_SHOT] >= 0.8f) {
                bullets--;
                ui.buttonAlpha[GameUI.BTN_SHOT] = 0;
                game.objects.add(new PlayerProjectile(game, boundingBox.x + boundingBox.width / 2,
                        boundingBox.y + boundingBox.height / 2, game.lastMovedRight ? 0 : 180,
                        skel.getFlipX()));
                game.playSound(assets.throwAxeS, 0.7f);

                // The shoot animation plays once on ANIM_SHOT, then mixes out to empty over 0.2 s
                // after a 0.5 s delay.
                state.addAnimation(ANIM_SHOT, "shoot", false, 0);
                state.addEmptyAnimation(ANIM_SHOT, 0.2f, 0.5f);

                // Once the last bullet is spent, track 1 is cleared and the shoot button is
                // hidden.
                if (bullets <= 0) {
                    state.clearTrack(1);
                    ui.buttonTarAlpha[GameUI.BTN_SHOT] = 0;
                }
            }
        }
    }

    /**
     * While immortal, fadeTimer restarts at 0.25 each time it drops below zero. The hero is hidden
     * while it is between 0 and 0.12 and shown otherwise, which gives about 0.13 s visible and
     * 0.12 s hidden per cycle. The blink pauses while entering a portal.
     */
    private void updateImmortality() {
        if (enterPortal) {
            return;
        }
        if (this.immortalTimer > 0) {
            this.immortalTimer -= delta;

            if (fadeTimer < 0) {
                fadeTimer = 0.25f;
            }
            // The end of immortality also ends the reincarnated state and restores full opacity.
            if (this.immortalTimer <= 0) {
                this.immortalTimer = 0;
                reincarnate = false;
                setAlpha(1f);
            }
        }
        if (fadeTimer >= 0) {
            fadeTimer -= delta;
        }
        if (fadeTimer <= 0 || fadeTimer >= 0.12f) {
            setAlpha(1f);
        } else {
            setAlpha(0f);
        }
    }

    /**
     * Changes only the skeleton colour; the puff sprite in draw is drawn at full alpha regardless.
     */
    public void setAlpha(float alpha) {
        skel.getColor().a = alpha;
    }

    public void setScale(float scale) {
        skel.getRootBone().setScale(scale);
    }

    /**
     * Returns the box centre as a new vector on each call.
     */
    public Vector2 getPosition() {
        return new Vector2(boundingBox.x + boundingBox.width / 2,
                boundingBox.y + boundingBox.height / 2);
    }

    /**
     * Treats x and y as the centre of the box.
     */
    public void setPosition(float x, float y) {
        boundingBox.setPosition(x - boundingBox.width / 2, y - boundingBox.height / 2);
    }

    /**
     * The level ends when the bottom-left corner is on a leftDoor tile and the bottom-right corner
     * on a rightDoor tile, so the hero must stand between a door pair. The return skips the lethal
     * check that frame.
     */
    private void checkForInteractableTiles() {
        if (th.tileContainsProperty(game.worldLayer, boundingBox.x, boundingBox.y, "leftDoor")) {
            if (th.tileContainsProperty(game.worldLayer, boundingBox.x + boundingBox.width, boundingBox.y,
                    "rightDoor")) {
                game.levelCompleted();
                return;
            }
        }
        // A lethal water tile at the centre counts as a drowning hit; the 100 momentum is ignored
        // on that path.
        if (th.tileContainsProperty(game.waterLayer, tileX, tileY, "lethal")) {
            died(true, 100);
        }
    }

    /**
     * A dead hero only falls, under the weaker gravity. Once the box is 400 units below the camera
     * centre, the game-over sound and dialog fire, and gameOver keeps them from repeating.
     */
    private void updateDeathAnimation() {
        moveVertically();
        float cameraLimit = game.camHandler.getCam().position.y - 400;

        if (boundingBox.y < cameraLimit) {
            if (!gameOver) {
                game.playSound(assets.gameoverS, 1);
                gameOver = true;
                main.showDialog("", "", null, 2);
            }
        }
    }

    /**
     * Setting timesJumped to 2 blocks jumping off the ladder, and clearing jumping and fall stops
     * the fall-start logic.
     */
    private void moveOnLadder() {
        boolean verticalMovingOnLadder = false;
        setAnimation(ANIM_CLIMB, "climb", true);
        setLowButtonAlpha(true);
        jumping = false;
        fall = false;
        timesJumped = 2;

        // Sideways moves on the ladder are allowed only after offCliff has been set by a frame
        // with no blocked tile under the feet.
        if (onLadder() && offCliff) {

            if (Gdx.input.isKeyPressed(Input.Keys.D) || rightPointer > -1) {
                verticalMovingOnLadder = true;
                moveRight();
            } else if (Gdx.input.isKeyPressed(Input.Keys.A) || leftPointer > -1) {
                verticalMovingOnLadder = true;
                moveLeft();
            }

        }

        if (Gdx.input.isKeyPressed(Input.Keys.W) || upPointer > -1) {
            verticalMovingOnLadder = true;
            moveUp();
        } else if (Gdx.input.isKeyPressed(Input.Keys.S) || downPointer > -1) {
            verticalMovingOnLadder = true;
            moveDown();
        }
        // At a ladder_end tile the box is held 1 unit below the point where it would rise above
        // the tile row, and the climb animation freezes. With tile height 32, tileY 10 and box
        // height 55, the limit is 320 + 32 - 55 - 1 = 296. Elsewhere, time scale 0 pauses the
        // climb pose whenever the hero is not moving.
        if (offCliff && state.getCurrent(ANIM_CLIMB) != null) {
            if (th.tileContainsProperty(tileX, tileY, "ladder_end") && boundingBox.y > tileY
                    * game.worldLayer.getTileHeight()
                    + game.worldLayer.getTileHeight() - boundingBox.height - 1) {
                boundingBox.y = tileY * game.worldLayer.getTileHeight() + game.worldLayer.getTileHeight()
                        - boundingBox.height - 1;
                state.getCurrent(ANIM_CLIMB).setTimeScale(0);
            } else {
                state.getCurrent(ANIM_CLIMB).setTimeScale(verticalMovingOnLadder ? 1 : 0);
            }
        } else {
            // Without a climb entry, or before offCliff is set, the climb track is cleared and
            // normal left/right handling runs.
            if (state.getCurrent(ANIM_CLIMB) != null) {
                state.clearTrack(ANIM_CLIMB);
            }
            moveAnim();
        }

        updateShooting();


        // On a ladder isGravity is false, so this applies damping rather than gravity to the speed
        // from moveUp or moveDown.
        moveVertically();
    }

    private void moveHorizontally() {
        // Moves by last frame's velocity before damping. The speed power-up scales the
        // displacement by 1.5, not the stored velocity.
        boundingBox.x += velocityX * delta * (powerSpeed() ? 1.5f : 1);

        // Damping is per frame: floor(v*100)/125 keeps 80 %, and 110 in water keeps about 90.9 %.
        // For example, 300 becomes 240 on land. Flooring a positive speed and ceiling a negative
        // one rounds toward zero, so a small value such as 0.005 lands on exactly 0.
        float dampingDivisor = 125f;
        if (inWater()) {
            dampingDivisor = 110f;
        }
        if (alive) {
            if (velocityX > 0) {
                double speed = Math.floor(velocityX * 100);

                velocityX = (float) (speed / dampingDivisor);
                // Side collision runs only if velocity was non-zero on entry. A dead hero skips it
                // and passes through walls.
                checkRightSideCollision();
            }
            if (velocityX < 0) {
                double speed = Math.ceil(velocityX * 100);

                velocityX = (float) (speed / dampingDivisor);
                checkLeftSideCollision();
            }
        }
    }

    /**
     * After a drowning hit, died sets inWaterT to 1.7. canMove stays false until this countdown
     * moves the hero back to the saved ground.
     */
    private void updateDrown() {
        if (!drown || !alive) {
            return;
        }
        if (this.inWaterT > 0) {
            this.inWaterT -= delta;
            if (this.inWaterT <= 0) {
                reachNearestBlocked();
            }
        }
    }

    /**
     * Three regimes: full gravity in the air, gravity at the water surface, and percentage damping
     * when submerged or on a ladder. Gravity is scaled by delta*60, and by delta*40 once dead for
     * a slower death fall. Oxygen refills in the first two regimes.
     */
    private void moveVertically() {

        if (isGravity()) {
            if (velocityY > -JUMP_VEL) {
                if (playerAlive()) {
                    velocityY -= delta * 60 * Physics.PLAYER_GRAVITY;
                } else {
                    velocityY -= delta * 40 * Physics.PLAYER_GRAVITY;
                }
            }
            updateOxy(true);
        } else if (waterSurface()) {
            velocityY -= delta * 60 * Physics.PLAYER_GRAVITY;
            updateOxy(true);
        } else {
            double speed = Math.floor(velocityY * 100);
            // Keeps 80 % per frame on a ladder and about 90.9 % in water; for example, 200 becomes
            // 160 on a ladder or about 181.8 in water.
            double accel = onLadder() ? 125 : 110;
            velocityY = (float) (speed / accel);

            spawnBubble();
        }
        // The speed power-up speeds vertical motion only when there is no gravity, that is in
        // water or on a ladder.
        boundingBox.y += delta * velocityY * (!isGravity() && powerSpeed() ? 1.5f : 1);

        // Zero counts as moving down, so a resting hero probes the ground every frame. That probe
        // is what keeps onGround and the saved ground current.
        if (velocityY <= 0) {
            verticalCollision(true);
        } else if (velocityY > 0) {
            verticalCollision(false);
        }
    }

    /**
     * True when the bottom-centre point lies on a surface tile of the back water layer.
     */
    private boolean waterSurface() {
        return th.tileContainsProperty(game.waterBackLayer, boundingBox.x + boundingBox.width / 2,
                boundingBox.y, "surface");
    }

    /**
     * bubbleT grows by 10 plus 0.3 times the larger speed component per second, and a bubble
     * spawns when it reaches 5. At rest that is about every 0.5 s; at speed 100 it grows 40 per
     * second, about every 0.125 s. The early return means ladder damping outside water never
     * drains oxygen.
     */
    private void spawnBubble() {
        if (!inWater()) {
            return;
        }
        float factor = Math.max(Math.abs(velocityX), Math.abs(velocityY)) * 0.3f;
        float speed = 10 + factor;

        if (bubbleT < 5) {
            bubbleT += delta * speed;
        } else {
            bubbleT = 0;
            game.bubbleWater(new Circle(boundingBox.x + boundingBox.width / 2,
                    boundingBox.y + boundingBox.height / 2, boundingBox.width / 2));
        }
        updateOxy(false);
    }

    /**
     * Refills at 20 units per second up to capacity and drains at 1 per second. When the drain
     * takes oxygen below zero, it counts as a drowning hit.
     */
    private void updateOxy(boolean refill) {
        if (refill) {
            if (oxyT < oxyTarT) {
                oxyT += delta * 20;
                if (oxyT > oxyTarT) {
                    oxyT = oxyTarT;
                }
            }
        } else {
            if (oxyT > 0) {
                oxyT -= delta;
                if (oxyT < 0) {
                    died(true, 100);
                }
            }
        }
    }

    /**
     * True only in open air: not in water, not on a ladder and not entering a pipe or portal.
     */
    private boolean isGravity() {
        return !inWater() && !onLadder() && !enterPipe && !enterPortal;
    }

    /**
     * Probes the bottom edge when moving down and the top edge when rising, at the centre and 1
     * unit inside each side. It is skipped whenever canMove is false.
     */
    private void verticalCollision(boolean movingDown) {
        if (!canMove()) {
            return;
        }
        float collisionPointY = boundingBox.y + boundingBox.getHeight();
        if (movingDown) {
            collisionPointY = boundingBox.y;
        }

        int collisionTileY = th.getTileY(collisionPointY);
        // Cleared on every call, so onGround stays true only on frames that land on a tile or
        // object.
        onGround = false;
        if (th.tileContainsProperty(boundingBox.x + boundingBox.width / 2, collisionPointY, "blocked")
                || th.tileContainsProperty(
                        boundingBox.x + 1, collisionPointY, "blocked")
                || th.tileContainsProperty(
                        boundingBox.x + boundingBox.width - 1, collisionPointY, "blocked")) {

            if (movingDown) {
                // Snaps onto the top of the tile row: with tile height 32, a bottom at y 317 is
                // row 9, so y becomes 320.
                boundingBox.y = collisionTileY * game.worldLayer.getTileHeight()
                        + game.worldLayer.getTileHeight();
                velocityY = 0;
                playerOnGround();

                // Weak tile timers and the safe ground are updated only on a real tile landing.
                checkWeakBlocked(collisionPointY, false);

                updateLastGround();
            } else {
                // Coin boxes are handled as objects, so the hero is not pushed back by their tiles
                if (th.tileContainsProperty(
                        boundingBox.x + boundingBox.width / 2, collisionPointY, "coinBox")
                        || th.tileContainsProperty(
                                boundingBox.x + 1, collisionPointY, "coinBox")
                        || th.tileContainsProperty(
                                boundingBox.x + boundingBox.width - 1, collisionPointY, "coinBox")) {
                } else {
                    // Places the box 1 unit below the row hit by the head: with row 12 and tile
                    // height 32, y = 384 - 55 - 1 = 328.
                    boundingBox.y = collisionTileY * game.worldLayer.getTileHeight()
                            - boundingBox.getHeight() - 1;
                    velocityY = 0;
                }
                // The head bump breaks destructible tiles even over coin box tiles.
                checkSmashableTiles(collisionTileY);
            }
        } else {
            // No tile under or over the probes, so offCliff is set and the weak tile timers are
            // cleared.
            offCliff = true;

            checkWeakBlocked(collisionPointY, true);

        }

        // Each loop branch sets its variable, keeps it only on overlap, and resets it to null
        // otherwise, so after the loop only the object that broke it is non-null. The instanceof
        // order decides which branch catches a type matching several; FallingBlock is reached only
        // through the VerticalEnemy branch.
        boolean onTop = false;
        HorizontalEnemy platformEnemyCollision = null;
        VerticalEnemy enemyCollision = null;
        Pipe pipeCollision = null;
        Platform platformCollision = null;
        CoinBox coinBoxCollision = null;
        Toast toastCollision = null;
        PlatformDynamic platformDynamicCollision = null;
        PlatformWheel.PlatformChild platformWheelChild = null;

        Portal portalCollision = null;
        PlayerAlert alertCollision = null;

        // Only the first overlapping object is handled
        for (DynamicObject object : game.objects) {
            // Horizontal enemies count only when solid, vertical ones only when collidable.
            if (object instanceof HorizontalEnemy) {
                platformEnemyCollision = (HorizontalEnemy) object;
                if (Intersector.overlaps(boundingBox, platformEnemyCollision.boundingBox)) {
                    if (platformEnemyCollision.solid) {
                        break;
                    }
                }
                platformEnemyCollision = null;
            } else if (object instanceof VerticalEnemy) {
                enemyCollision = (VerticalEnemy) object;
                if (Intersector.overlaps(boundingBox, enemyCollision.boundingBox)) {
                    if (enemyCollision.collidable) {
                        break;
                    }
                }
                enemyCollision = null;
            } else if (object instanceof PlayerAlert) {
                alertCollision = (PlayerAlert) object;
                if (Intersector.overlaps(alertCollision.boundingBox, boundingBox)) {
                    break;
                }
                alertCollision = null;
            } else if (object instanceof PlatformWheel) {
                platformWheelChild = getPlatformChild((PlatformWheel) object);
                if (platformWheelChild != null) {
                    break;
                }
            } else if (object instanceof PlatformDynamic) {
                platformDynamicCollision = (PlatformDynamic) object;
                if (Intersector.overlaps(platformDynamicCollision.boundingBox, boundingBox)) {
                    break;
                }
                platformDynamicCollision = null;
            } else if (object instanceof Platform) {
                platformCollision = (Platform) object;
                if (Intersector.overlaps(platformCollision.boundingBox, boundingBox)) {
                    break;
                }
                platformCollision = null;
            } else if (object instanceof Toast) {
                toastCollision = (Toast) object;
                if (Intersector.overlaps(toastCollision.boundingBox, boundingBox)) {
                    break;
                }
                toastCollision = null;
            } else if (object instanceof CoinBox) {
                coinBoxCollision = (CoinBox) object;
                if (Intersector.overlaps(coinBoxCollision.boundingBox, boundingBox)) {
                    break;
                }
                coinBoxCollision = null;
            } else if (object instanceof Portal) {
                portalCollision = (Portal) object;
                if (Intersector.overlaps(portalCollision.boundingBox, boundingBox)) {
                    break;
                }
                portalCollision = null;
            } else if (object instanceof Pipe) {
                pipeCollision = (Pipe) object;
                if (Intersector.overlaps(pipeCollision.bounds, boundingBox)) {
                    break;
                }
                pipeCollision = null;
            }

        }
        // The hero stands on a falling block when the box bottom is above its middle, the box lies
        // within the block's width less 20 units on each side, and the hero is not rising.
        // Otherwise the hero is eased toward the nearer side by 10*delta of the gap each frame,
        // about a sixth at 60 fps, and the block is flagged.
        if (enemyCollision == null ? false : enemyCollision instanceof FallingBlock) {
            FallingBlock fall = (FallingBlock) enemyCollision;
            if (boundingBox.y > fall.boundingBox.y + fall.boundingBox.height / 2) {
                if (boundingBox.x + boundingBox.width > fall.boundingBox.x + 20
                        && boundingBox.x < fall.boundingBox.x + fall.boundingBox.width - 20) {
                    if (velocityY <= 0) {
                        boundingBox.y = fall.boundingBox.y + fall.boundingBox.height;
                        velocityY = 0;
                        playerOnGround();
                    }
                }
            } else {
                if (boundingBox.x + boundingBox.width / 2 < fall.boundingBox.x + fall.boundingBox.width / 2) {
                    boundingBox.x = MathUtils.lerp(boundingBox.x,
                            fall.boundingBox.x - boundingBox.width, delta * 10);
                } else {
                    boundingBox.x = MathUtils.lerp(boundingBox.x,
                            fall.boundingBox.x + fall.boundingBox.width, delta * 10);
                }
                fall.playerCollision = true;
            }
        }


        // The portal is entered only when the box is strictly inside it horizontally; enterPortal
        // then stops movement and gravity.
        if (portalCollision != null) {
            if (boundingBox.x > portalCollision.boundingBox.x
                    && boundingBox.x + boundingBox.width < portalCollision.boundingBox.x
                    + portalCollision.boundingBox.width) {
                enterPortal = true;
                portalCollision.enter = true;
                setAnimation("jump", false);
                onGround = false;
            }
        }

        // movePlayer is set on any overlap. A non-trigger pipe is solid: standing on it needs the
        // hero centre above the pipe centre, and entering needs 10 units of margin inside both
        // edges plus a held down input.
        if (pipeCollision != null) {
            pipeCollision.movePlayer = true;
            if (!pipeCollision.isTrigger()) {
                onTop = boundingBox.y + boundingBox.height / 2 > pipeCollision.bounds.y
                        + pipeCollision.bounds.height / 2;
                if (onTop) {
                    boundingBox.y = pipeCollision.bounds.y + pipeCollision.bounds.height;
                    playerOnGround();
                    velocityY = 0;
                    if (boundingBox.x - 10 > pipeCollision.bounds.x) {
                        if (boundingBox.x + boundingBox.width + 10 < pipeCollision.bounds.x
                                + pipeCollision.bounds.width) {
                            setLowButtonAlpha(true);
                            if (Gdx.input.isKeyPressed(Keys.S) || downPointer > -1) {
                                pipeCollision.triggered();
                                enterPipe = true;
                                setLowButtonAlpha(false);
                                game.playSound(assets.inletS, 1);
                            }
                        }
                    }
                } else {
                    boundingBox.y = pipeCollision.bounds.y - boundingBox.getHeight() - 1;
                    if (velocityY > 0) {
                        velocityY = 0;
                    }
                }
            }
        }
        // The alert is hit on every frame of overlap.
        if (alertCollision != null) {
            alertCollision.hit();
        }

        // Hitting a coin box from below pushes the hero under it, hits the box and cancels upward
        // speed. Landing on it works like ground.
        if (coinBoxCollision != null) {
            onTop = boundingBox.y + boundingBox.height / 2 > coinBoxCollision.boundingBox.y
                    + coinBoxCollision.boundingBox.height / 2;
            if (onTop) {
                boundingBox.y = coinBoxCollision.boundingBox.y
                        + coinBoxCollision.boundingBox.height;
                playerOnGround();
                velocityY = 0;
            } else {
                boundingBox.y = coinBoxCollision.boundingBox.y - boundingBox.getHeight() - 1;

                coinBoxCollision.hit();

                if (velocityY > 0) {
                    velocityY = 0;
                }
            }
        }
        // onPlatform keeps the fall-start logic below from resetting velocity while on any
        // platform.
        boolean onPlatform = false;
        if (platformCollision != null) {
            onPlatform = true;

            // Downward platforms carry the hero at once, horizontal ones only from the second
            // frame on the same box. Vertical speed is zeroed only for rising or horizontal
            // platforms, so gravity keeps the hero pressed onto a descending one.
            boxCollision = platformCollision.boundingBox;
            onTop = boundingBox.y + boundingBox.height / 2
                    > boxCollision.y + boxCollision.height / 2;
            if (onTop) {
                boundingBox.y = boxCollision.y + boxCollision.height;
                if (platformCollision.down) {
                    platformCollision.movePlayer = true;
                } else if (prevBoxColl == boxCollision && platformCollision.horizontal) {
                    platformCollision.movePlayer = true;
                } else {
                    prevBoxColl = boxCollision;
                }
                if (platformCollision.moveUp || platformCollision.horizontal) {
                    velocityY = 0;
                }
                playerOnGround();
            } else {
                boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;
                if (velocityY > 0) {
                    velocityY = 0;
                }
            }
        }

        // Dynamic platforms and wheel children carry the hero from the second frame on the same
        // box. Bumping their underside ends the jump and the high jump.
        if (platformDynamicCollision != null) {
            onPlatform = true;

            boxCollision = platformDynamicCollision.boundingBox;
            onTop = boundingBox.y + boundingBox.height / 2
                    > boxCollision.y + boxCollision.height / 2;
            if (onTop) {
                boundingBox.y = boxCollision.y + boxCollision.height;

                if (prevBoxColl == boxCollision) {
                    platformDynamicCollision.movePlayer = true;
                } else {
                    prevBoxColl = boxCollision;
                }

                velocityY = 0;
                playerOnGround();
            } else {
                boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;
                if (velocityY > 0) {
                    velocityY = 0;
                    jumping = false;
                    highJump = false;
                    highJumpFrame = 0;
                }
            }
        }

        if (platformWheelChild != null) {
            onPlatform = true;

            boxCollision = platformWheelChild.boundingBox;
            onTop = boundingBox.y + boundingBox.height / 2
                    > boxCollision.y + boxCollision.height / 2;
            if (onTop) {
                boundingBox.y = boxCollision.y + boxCollision.height;

                if (prevBoxColl == boxCollision) {
                    platformWheelChild.movePlayer = true;
                } else {
                    prevBoxColl = boxCollision;
                }

                velocityY = 0;
                playerOnGround();
            } else {
                boundingBox.y = boxCollision.y - boundingBox.getHeight() - 1;
                if (velocityY > 0) {
                    velocityY = 0;
                    jumping = false;
                    highJump = false;
                    highJumpFrame = 0;
                }
            }
        }

        // A trampoline bounces only when falling onto it: velocity becomes its force, and
        // timesJumped 2 stops a further jump in the air.
        if (toastCollision != null) {
            if (velocityY < 0) {
                toastCollision.hit();
                game.playSound(assets.trampolineS, 0.8f);
                timesJumped = 2;
                setAnimation("jump", false);
                velocityY = toastCollision.force;
                fall = false;

                jumping = true;
            }
        }
        // When descent starts with no support, velocity is zeroed once and jump_down plays, so
        // every drop begins from rest. The fall flag keeps this from repeating on later frames.
        if (velocityY < 0) {
            if (!fall) {
                if (!onPlatform) {
                    if (!inWater()) {
                        if (!onGround) {
                            if (!onLadder()) {

                                velocityY = 0;
                                setAnimation("jump_down", false);
                                fall = true;
                            }
                        }
                    }
                }
            }
        }
        // A stomp sets the bounce to 350, uses up both jumps, puts the hero on top of the enemy
        // and hits it with the hero's centre x.
        if (platformEnemyCollision != null ? canStompEnemy(platformEnemyCollision) : false) {
            // Bounce off an enemy stomped from above
            timesJumped = 2;
            velocityY = 350;
            boundingBox.y = platformEnemyCollision.boundingBox.y + platformEnemyCollision.boundingBox.height;
            platformEnemyCollision.hit(boundingBox.x + boundingBox.width / 2);
        }

        // The first overlapping tsunami trigger fires on every frame of overlap.
        TsunamiTriggered tsunamiTriggered = null;
        for (Helper h : game.objectHelpers) {
            if (h instanceof TsunamiTriggered) {
                tsunamiTriggered = (TsunamiTriggered) h;
                if (Intersector.overlaps(tsunamiTriggered.boundingBox, boundingBox)) {
                    break;
                }
                tsunamiTriggered = null;
            }
        }
        if (tsunamiTriggered != null) {
            tsunamiTriggered.triggered();
        }
    }

    /**
     * A stomp needs one of the four enemy types, the box bottom above the enemy middle, a falling
     * hero outside water, alive and without the shield; while shielded, landing on these enemies
     * is not a stomp.
     */
    private boolean canStompEnemy(HorizontalEnemy enemyCollision) {
        return (enemyCollision instanceof Snail || enemyCollision instanceof Worm || enemyCollision
                instanceof Crab || enemyCollision instanceof Bird)
                && boundingBox.y > enemyCollision.boundingBox.y
                + enemyCollision.boundingBox.height / 2
                && !inWater() && velocityY < 0 && playerAlive() && !powerShield();
    }

    /**
     * Returns the first child of the wheel that overlaps the hero, or null.
     */
    private PlatformWheel.PlatformChild getPlatformChild(PlatformWheel object) {
        for (PlatformWheel.PlatformChild ch : object.child) {
            if (Intersector.overlaps(ch.boundingBox, this.boundingBox)) {
                return ch;
            }
        }
        return null;
    }

    /**
     * Any ladder tile at the centre counts. On a ladder_end tile it counts only while the box
     * stays below the top of that row. With tile height 32, tileY 10 and height 55, that means y
     * at most 297, so the 296 clamp in moveOnLadder keeps the hero on the ladder at its top.
     */
    private boolean onLadder() {
        if (th.tileContainsProperty(tileX, tileY, "ladder")) {
            if (!th.tileContainsProperty(tileX, tileY, "ladder_end")) {
                return true;
            } else {
                if (!(boundingBox.y > tileY * game.worldLayer.getTileHeight()
                        + game.worldLayer.getTileHeight() - boundingBox.height)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first overlapping Platform, or null; the next two helpers do the same for coin
     * boxes and pipes.
     */
    private Platform platformCollision() {
        Platform plat = null;

        for (DynamicObject object : game.objects) {
            if (object instanceof Platform) {
                plat = (Platform) object;
                if (Intersector.overlaps(plat.boundingBox, boundingBox)) {
                    break;
                }
                plat = null;
            }
        }
        return plat;
    }

    private CoinBox coinBoxCollision() {
        CoinBox coin = null;

        for (DynamicObject object : game.objects) {
            if (object instanceof CoinBox) {
                coin = (CoinBox) object;
                if (Intersector.overlaps(coin.boundingBox, boundingBox)) {
                    break;
                }
                coin = null;
            }
        }
        return coin;
    }

    /**
     * Pushes the hero out to the nearer side of every overlapping dynamic platform. A platform at
     * x 100 with width 64 has its middle at 132, so a hero centred at 120 is moved to x = 100 - 35
     * = 65.
     */
    public void platformDynamicCollision() {

        PlatformDynamic plat = null;

        for (DynamicObject object : game.objects) {
            if (object instanceof PlatformDynamic) {
                plat = (PlatformDynamic) object;
                if (Intersector.overlaps(plat.boundingBox, boundingBox)) {
                    float middlePlatX = plat.boundingBox.x + plat.boundingBox.width / 2;

                    if (boundingBox.x + boundingBox.width / 2 < middlePlatX) {
                        boundingBox.x = middlePlatX - plat.boundingBox.width / 2 - boundingBox.width;
                    } else {
                        boundingBox.x = middlePlatX + plat.boundingBox.width / 2;
                    }
                }
            }
        }
    }

    /**
     * Same push-out as for dynamic platforms, applied to the first overlapping child of each
     * wheel.
     */
    public void platformWheelCollision() {

        for (DynamicObject object : game.objects) {
            if (object instanceof PlatformWheel) {
                PlatformWheel.PlatformChild chi = getPlatformChild((PlatformWheel) object);
                if (chi != null) {
                    float middlePlatX = chi.boundingBox.x + chi.boundingBox.width / 2;

                    if (boundingBox.x + boundingBox.width / 2 < middlePlatX) {
                        boundingBox.x = middlePlatX - chi.boundingBox.width / 2 - boundingBox.width;
                    } else {
                        boundingBox.x = middlePlatX + chi.boundingBox.width / 2;
                    }
                }
            }
        }
    }

    private Pipe pipeCollision() {
        Pipe pipe = null;

        for (DynamicObject object : game.objects) {
            if (object instanceof Pipe) {
                pipe = (Pipe) object;
                if (Intersector.overlaps(pipe.bounds, boundingBox)) {
                    break;
                }
                pipe = null;
            }
        }
        return pipe;
    }

    /**
     * Adds 10 plus the per-level amount times the upgrade level to the remaining time; a shield at
     * level 2 with none left gets 10 + 3*2 = 16. Current and target are set equal, so the timer
     * jumps at once. Slots are 0 magnet, 1 shield, 2 flash, 3 freeze, matching the power query
     * methods.
     */
    public void addPowerUp(int trigger) {
        switch (trigger) {
            case WEAPON:

                break;
            case SHIELD:
                ui.buttonTarAlpha[GameUI.BTN_PWR1] = 1;
                ui.pwrUpTarT[1] = ui.pwrUpT[1] + 10 + SHIELD_AMOUNT * main.menu.itemUnlock[Upgrade.ITEM_SHIELD];
                ui.pwrUpT[1] = ui.pwrUpTarT[1];
                game.floatText(boundingBox.x, boundingBox.y, "Shield Activated");

                setAnimation(ANIM_SHIELD, "p_shield", true);
                break;

            // Flash starts no animation track here.
            case FLASH:
                ui.buttonTarAlpha[GameUI.BTN_PWR2] = 1;
                ui.pwrUpTarT[2] = ui.pwrUpT[2] + 10 + SPEED_AMOUNT * main.menu.itemUnlock[Upgrade.ITEM_FLASH];
                ui.pwrUpT[2] = ui.pwrUpTarT[2];
                game.floatText(boundingBox.x, boundingBox.y, "Flash Activated");
                break;

            case MAGNET:
                ui.buttonTarAlpha[GameUI.BTN_PWR0] = 1;
                ui.pwrUpTarT[0] = ui.pwrUpT[0] + 10 + MAGNET_AMOUNT * main.menu.itemUnlock[Upgrade.ITEM_MAGNET];
                ui.pwrUpT[0] = ui.pwrUpTarT[0];
                game.floatText(boundingBox.x, boundingBox.y, "Magnet Activated");
                setAnimation(ANIM_MAGNET, "p_magnet", true);
                break;

            case FREEZE:
                ui.buttonTarAlpha[GameUI.BTN_PWR3] = 1;
                ui.pwrUpTarT[3] = ui.pwrUpT[3] + 10 + FREEZE_AMOUNT * main.menu.itemUnlock[Upgrade.ITEM_TIME];
                ui.pwrUpT[3] = ui.pwrUpTarT[3];
                game.floatText(boundingBox.x, boundingBox.y, "Time stop");
                setAnimation(ANIM_FREEZE, "p_time", true);
                break;

            case LIFE:
                break;
        }
        // Every trigger code, including WEAPON and LIFE which change nothing else, plays the puff
        // effect.
        puff = true;
    }

    /**
     * pwrSlot is added to GameUI.BTN_PWR0 to pick the button dimmed to 0.2, and track is the
     * animation track cleared.
     */
    public void removePower(int track, int pwrSlot) {
        ui.buttonTarAlpha[pwrSlot + GameUI.BTN_PWR0] = 0.2f;
        state.clearTrack(track);
        game.playSound(assets.power_stateS, 1);
    }

    /**
     * Restores both jumps and ends any jump, high jump or fall.
     */
    public void playerOnGround() {
        onGround = true;
        highJump = false;
        highJumpFrame = 0;
        jumping = false;
        fall = false;
        timesJumped = 0;
    }

    /**
     * A weak tile breaks after the hero has stood on it for a total of 0.22 s, about 14 frames at
     * 60 fps. When both edge probes hit the same column it sits in slot 1 and takes over any time
     * it had in slot 0 or 2. Two different columns go to slots 0 and 2 and take time from slot 1.
     * Calling with reset, as airborne frames do, clears every slot.
     */
    private void checkWeakBlocked(float collisionPointY, boolean reset) {
        int[] xArr = weakBlock;
        float[] time = weakT;
        if (reset) {
            for (int i = 0; i < xArr.length; i++) {
                xArr[i] = -999;
                time[i] = 0;
            }
            return;
        }

        int tileCollY = th.getTileY(collisionPointY);
        int x1 = th.getTileX(boundingBox.x + 1);
        if (!th.tileContainsProperty(x1, tileCollY, "weak")) {
            x1 = -999;
        }
        int x2 = th.getTileX(boundingBox.x + boundingBox.width - 1);
        if (!th.tileContainsProperty(x2, tileCollY, "weak")) {
            x2 = -999;
        }
        if (x1 > -999) {
            if (x1 == x2) {
                xArr[1] = x1;
                if (xArr[2] == xArr[1]) {
                    time[1] = time[2];
                } else if (xArr[0] == xArr[1]) {
                    time[1] = time[0];
                }
                if (xArr[2] > -999 || xArr[0] > -999) {
                    xArr[2] = -999;
                    xArr[0] = -999;
                    time[2] = 0;
                    time[0] = 0;
                }
            } else {
                if (x2 == -999) {
                    xArr[1] = x1;
                } else {
                    xArr[0] = x1;
                    xArr[2] = x2;

                    if (xArr[0] == xArr[1]) {
                        time[0] = time[1];
                    } else if (xArr[2] == xArr[1]) {
                        time[2] = time[1];
                    }
                    if (xArr[1] > -999) {
                        xArr[1] = -999;
                        time[1] = 0;
                    }
                }
            }
        } else {
            if (x2 > -999) {
                xArr[1] = x2;
            } else {
                xArr[2] = -999;
                xArr[0] = -999;
                xArr[1] = -999;
                time[2] = 0;
                time[0] = 0;
                time[1] = 0;
            }
        }
        // Only occupied slots advance; a broken tile's slot is emptied so it is not destroyed
        // twice.
        for (int i = 0; i < xArr.length; i++) {
            if (xArr[i] > -999) {
                time[i] += delta;
                if (time[i] >= 0.22f) {
                    game.destroyBlock(xArr[i], tileCollY, game.weakScatterR, 0.2f);
                    game.playSound(assets.breakWeakS, 1);
                    time[i] = 0;
                    xArr[i] = -999;
                }
            }
        }
    }

    /**
     * Breaks destructible tiles in the row above the head under the centre, left edge and right
     * edge. Each one awards 50 points at the tile centre; column 4 with tile width 32 scores at x
     * 144.
     */
    private void checkSmashableTiles(int tileCollisionY) {
        int tileCollisionX = th.getTileX(boundingBox.x + boundingBox.width / 2);
        if (th.tileContainsProperty(tileCollisionX, tileCollisionY, "destructible")) {
            game.playSound(assets.blockS, 1);
            game.destroyBlock(tileCollisionX, tileCollisionY, game.boxScatterR, 0.8f);
            game.addScore((tileCollisionX + 0.5f) * game.worldLayer.getTileWidth(),
                    (tileCollisionY + 0.5f) * game.worldLayer.getTileHeight(), 50);
        }
        tileCollisionX = th.getTileX(boundingBox.x);
        if (th.tileContainsProperty(tileCollisionX, tileCollisionY, "destructible")) {
            game.playSound(assets.blockS, 1);
            game.destroyBlock(tileCollisionX, tileCollisionY, game.boxScatterR, 0.8f);
            game.addScore((tileCollisionX + 0.5f) * game.worldLayer.getTileWidth(),
                    (tileCollisionY + 0.5f) * game.worldLayer.getTileHeight(), 50);
        }
        tileCollisionX = th.getTileX(boundingBox.x + boundingBox.width);
        if (th.tileContainsProperty(tileCollisionX, tileCollisionY, "destructible")) {
            game.playSound(assets.blockS, 1);
            game.destroyBlock(tileCollisionX, tileCollisionY, game.boxScatterR, 0.8f);
            game.addScore((tileCollisionX + 0.5f) * game.worldLayer.getTileWidth(),
                    (tileCollisionY + 0.5f) * game.worldLayer.getTileHeight(), 50);
        }
    }

    /**
     * Probes the right edge at bottom, middle and top. A hit aligns the edge to the blocking
     * column's left side: column 7 with width 32 gives x = 224 - 35 = 189.
     */
    private void checkRightSideTileCollision() {
        float rightEdge = boundingBox.x + boundingBox.width;

        if (th.tileContainsProperty(rightEdge, boundingBox.y, "blocked")
                || th.tileContainsProperty(rightEdge,
                        boundingBox.y + boundingBox.getHeight() / 2, "blocked")
                || th.tileContainsProperty(rightEdge,
                        boundingBox.y + boundingBox.getHeight(), "blocked")) {
            boundingBox.x = th.getTileX(rightEdge) * game.worldLayer.getTileWidth() - boundingBox.width;
        }
    }

    private void checkLeftSideTileCollision() {
        if (th.tileContainsProperty(boundingBox.x, boundingBox.y, "blocked")
                || th.tileContainsProperty(boundingBox.x, boundingBox.y +
                        boundingBox.getHeight() / 2, "blocked")
                || th.tileContainsProperty(boundingBox.x,
                        boundingBox.y + boundingBox.getHeight(), "blocked")) {
            // Places the box just right of the blocking column, at (column + 1) times the tile
            // width.
            boundingBox.x = (th.getTileX(boundingBox.x) + 1) * game.worldLayer.getTileWidth();
        }

    }

    /**
     * Resolves tiles first, then platforms, coin boxes and pipes, then gates, and last the right
     * edge of the map, so a later step can override an earlier one.
     */
    void checkRightSideCollision() {
        if (!canMove()) {
            return;
        }

        checkRightSideTileCollision();

        Platform platform = platformCollision();
        if (platform != null) {
            boundingBox.x = platform.boundingBox.x - boundingBox.width;
        }

        CoinBox coinBox = coinBoxCollision();
        if (coinBox != null) {
            boundingBox.x = coinBox.boundingBox.x - boundingBox.width;
        }
        Pipe pipe = pipeCollision();
        if (pipe != null) {
            boundingBox.x = pipe.bounds.x - boundingBox.width;
        }

        int tileCollX = th.getTileX(boundingBox.x + boundingBox.width);

        int[] key = horizontalLockedTileCollision(tileCollX);

        // With a key for that gate id, the gate tile is removed and one key spent; without one,
        // the gate blocks like a wall.
        if (key[0] > -1) {
            if (keyObtained[key[0]] > 0) {
                game.removeTile(tileCollX, key[1]);
                keyObtained[key[0]]--;
                game.playSound(assets.lockS, 1);
            } else {
                boundingBox.x =
                        tileCollX * game.worldLayer.getTileWidth() - boundingBox.width;
            }
        }

        // Keeps the box inside the map width, layer width in tiles times tile width, minus the box
        // width.
        if (boundingBox.x > game.worldLayer.getWidth() *
                game.worldLayer.getTileWidth() - boundingBox.width) {
            boundingBox.x = game.worldLayer.getWidth() *
                    game.worldLayer.getTileWidth() - boundingBox.width;
        }
    }

    /**
     * Checks the bottom, middle and top rows in that order and returns the gate id and row of the
     * first gate found, or {-1, -1}. The gate property must parse as an integer, or
     * Integer.parseInt throws, and the id must be 0 to 3 to index keyObtained.
     */
    private int[] horizontalLockedTileCollision(int tileCollX) {
        if (th.tileContainsProperty(tileCollX, th.getTileY(boundingBox.y), "gate")) {
            return new int[]{Integer.parseInt(th.getTilePropertyValue(tileCollX,
                    th.getTileY(boundingBox.y), "gate")),
                th.getTileY(boundingBox.y)};
        } else if (th.tileContainsProperty(tileCollX,
                th.getTileY(boundingBox.y + boundingBox.getHeight() / 2), "gate")) {
            return new int[]{Integer.parseInt(th.getTilePropertyValue(tileCollX,
                    th.getTileY(boundingBox.y + boundingBox.getHeight() / 2),
                    "gate")),
                th.getTileY(boundingBox.y + boundingBox.getHeight() / 2)};
        } else if (th.tileContainsProperty(tileCollX,
                th.getTileY(boundingBox.y + boundingBox.getHeight()),
                "gate")) {
            return new int[]{Integer.parseInt(th.getTilePropertyValue(tileCollX,
                    th.getTileY(boundingBox.y + boundingBox.getHeight()),
                    "gate")),
                th.getTileY(boundingBox.y + boundingBox.getHeight())};
        }
        return new int[]{-1, -1};
    }

    void checkLeftSideCollision() {
        if (!canMove()) {
            return;
        }

        checkLeftSideTileCollision();

        Platform platform = platformCollision();
        if (platform != null) {
            boundingBox.x = platform.boundingBox.x + platform.boundingBox.width;
        }

        CoinBox coinBox = coinBoxCollision();
        if (coinBox != null) {
            boundingBox.x = coinBox.boundingBox.x + coinBox.boundingBox.width;
        }
        Pipe pipe = pipeCollision();
        if (pipe != null) {
            boundingBox.x = pipe.bounds.x + pipe.bounds.width;
        }

        int tileCollX = th.getTileX(boundingBox.x);

        int[] key = horizontalLockedTileCollision(tileCollX);
        if (key[0] > -1) {
            if (keyObtained[key[0]] > 0) {
                game.removeTile(tileCollX, key[1]);
                keyObtained[key[0]]--;
                game.playSound(assets.lockS, 1);
            } else {
                boundingBox.x = (tileCollX + 1) * game.worldLayer.getTileWidth();
            }
        }

        // Keeps the box from passing the left map edge.
        if (boundingBox.x < 0) {
            boundingBox.x = 0;
        }
    }

    public boolean playerAlive() {
        return alive;
    }

    public void handleMultiTouch() {
        // Makes the touch adapter the only Gdx input processor; touch buttons do nothing until
        // this is called.
        Gdx.input.setInputProcessor(inputHandler);
    }

    private void move() {

        // The base speed cap is reloaded every frame from Physics.
        playerSpd = Physics.PLAYER_SPEED;

        // In water all four buttons show and vertical input swims; on land the down button hides
        // and up jumps.
        if (inWater()) {
            setLowButtonAlpha(true);

            updateDive();
        } else {
            setLowButtonAlpha(false);

            updateJump();
        }

        moveAnim();

        moveVertically();

        updateShooting();

        // The dive's time scale holds while in water.
        if (!inWater() && state.getTimeScale() != 1f) {
            state.setTimeScale(1f);
        }
        // Leaving the ladder removes any climb entry left on its track.
        if (state.getCurrent(ANIM_CLIMB) != null) {
            state.clearTrack(ANIM_CLIMB);
        }
    }

    private void moveAnim() {
        // Off desktop, only D/A keys and touch move the hero; on desktop the arrow keys also work.
        // Idle is set only on the ground and out of water, so airborne animations stay.
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
            boolean isMoving = false;
            if (rightPointer > -1 || Gdx.input.isKeyPressed(Keys.D)) {
                isMoving = true;
                moveRight();
            } else if (leftPointer > -1 || Gdx.input.isKeyPressed(Keys.A)) {
                isMoving = true;
                moveLeft();
            }
            if (!isMoving) {
                if (onGround && !inWater()) {
                    setAnimation("idle", true);
                }
            }
        } else {
            if (Gdx.input.isKeyPressed(Keys.RIGHT) || Gdx.input.isKeyPressed(Keys.D)
                    || rightPointer > -1) {
                moveRight();
            } else if (Gdx.input.isKeyPressed(Keys.LEFT) || Gdx.input.isKeyPressed(Keys.A)
                    || leftPointer > -1) {
                moveLeft();
            } else {
                if (onGround && !inWater()) {
                    setAnimation("idle", true);
                }
            }
        }
    }

    /**
     * Any vertical swim input slows the whole animation state, every track, to 0.2. timesJumped 1
     * leaves one jump for leaving the water.
     */
    private void updateDive() {
        setAnimation("dive", true);

        boolean isMoving = false;
        if (upPointer > -1 || Gdx.input.isKeyPressed(Keys.W)) {
            isMoving = true;
            moveUp();
        } else if (downPointer > -1 || Gdx.input.isKeyPressed(Keys.S)) {
            isMoving = true;
            moveDown();
        }
        if (!isMoving) {
            state.setTimeScale(1f);
        } else {
            state.setTimeScale(0.2f);
        }
        timesJumped = 1;
    }

    private void updateJump() {
        // Space fires on press only, while a held touch up button retries jump every frame until a
        // high jump starts; timesJumped limits the result.
        if (Gdx.input.isKeyJustPressed(Keys.SPACE) || (upPointer > -1 && !highJump)) {
            jump();
        }

        // Holding after a ground jump gives a boost: from 0.15 s to 0.28 s held, velocity is set
        // to 400 + 3.5*dtBasedExtraJump and both jumps count as used. At 60 fps that is 400 +
        // 3.5*5.83, about 420.
        if (Gdx.input.isKeyPressed(Keys.SPACE) || upPointer > -1) {
            if (jumping && highJump) {

                holdJumpTime += delta;
                jumpAlphaResetT = 0.15f;

                if (holdJumpTime >= 0.28f) {
                    highJump = false;
                    holdJumpTime = 0;
                }

                if (holdJumpTime > 0.15f && holdJumpTime < 0.28f) {
                    timesJumped = 2;
                    velocityY = 400 + dtBasedExtraJump * 3.5f;
                }
            }
        } else {
            if (highJump) {
                highJump = false;
                holdJumpTime = 0;
            }

        }
        // The jump button keeps its highlight until jumpAlphaResetT runs out, then returns to 0.4.
        if (jumpAlphaResetT <= 0) {
            ui.buttonTarAlpha[GameUI.BTN_UP] = 0.4f;
        } else {
            jumpAlphaResetT -= delta;
        }
    }

    private void jump() {
        // A second jump is refused once falling faster than 300. A first jump taken in the air
        // counts double, so it is the last one.
        if (timesJumped >= 2) {
            return;
        }
        if (timesJumped == 1 && velocityY <= -300) {
            return;
        }
        if (timesJumped == 0 && onGround) {
            highJump = true;
        }

        if (timesJumped == 0 && !onGround) {
            timesJumped++;
        }

        ui.buttonTarAlpha[GameUI.BTN_UP] = 0.8f;
        jumpAlphaResetT = 0.15f;
        setAnimation("jump", false);
        jumping = true;
        onGround = false;
        game.playSound(assets.jumpS, 0.3f);
        // Launch speed is 500 plus 350*delta, about 505.8 at 60 fps; the same delta-based part
        // scales the high-jump boost.
        velocityY = JUMP_VEL;
        dtBasedExtraJump = 350 * delta;
        velocityY += dtBasedExtraJump;
        timesJumped++;

        fall = false;
    }

    /**
     * Mirrors moveRight: subtracts 100 while the speed is at least -playerSpd, flips the skeleton
     * and records the direction used for shots.
     */
    private void moveLeft() {
        if (canMove()) {
            if (velocityX >= -playerSpd) {
                velocityX -= 100;
            }
            if (!jumping && !fall) {
                if (!inWater()) {
                    setAnimation(powerSpeed() ? "run" : "walk", true);
                }
            }
            skel.setFlipX(true);

            game.lastMovedRight = false;
            ui.buttonTarAlpha[GameUI.BTN_LEFT] = 0.8f;
        }
    }

    private void moveRight() {
        if (canMove()) {
            // Adds 100 only while speed is at most playerSpd, and damping follows in
            // moveHorizontally. So with the key held out of water the moving speed cycles through
            // about 336, 369 and 295 instead of settling on 270.
            if (velocityX <= playerSpd) {
                velocityX += 100;
            }
            if (!jumping && !fall) {
                if (!inWater()) {
                    setAnimation(powerSpeed() ? "run" : "walk", true);
                }
            }
            skel.setFlipX(false);

            ui.buttonTarAlpha[GameUI.BTN_RIGHT] = 0.8f;
            game.lastMovedRight = true;
        }
    }

    /**
     * Vertical steps of 100, used for climbing and swimming; moveVertically damps them each frame.
     */
    private void moveUp() {
        if (canMove()) {
            if (velocityY <= playerSpd) {
                velocityY += 100;
            }
            ui.buttonTarAlpha[GameUI.BTN_UP] = 0.8f;
        }
    }

    private void moveDown() {
        if (canMove()) {
            if (velocityY >= -playerSpd) {
                velocityY -= 100;
            }
            ui.buttonTarAlpha[GameUI.BTN_DOWN] = 0.8f;
        }
    }

    /**
     * False while entering a pipe or portal, dead, waiting to respawn after drowning, or on the
     * victory screen. All move and collision methods return early then.
     */
    public boolean canMove() {
        return !enterPipe && !enterPortal && alive && !drown && !ui.isVictoryScreen();
    }

    //This check currently played animation, so there's no need to set it again
    public boolean anim(String key, int trackIndex) {
        // Only looping entries count as already playing, so a one-shot animation on that track is
        // always restarted.
        if (state.getCurrent(trackIndex) != null && state.getCurrent(trackIndex).getLoop()) {
            if (state.getCurrent(trackIndex).getAnimation().getName().equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The skeleton is placed 23 units below the given y, and the animation state is applied before
     * the world transform so the pose is current. The puff is drawn after the skeleton, over it,
     * and uses this delta, not the field.
     */
    public void draw(float x, float y, float delta) {
        skel.setX(x);
        skel.setY(y - 23);
        state.apply(skel);
        skel.updateWorldTransform();
        main.renderer.draw(batch, skel);

        if (puff) {
            if (puffFrameT < 0.05f) {
                puffFrameT += delta;
            } else {
                puffFrameT = 0;
                puffFrame++;
                // Puff frames advance every 0.05 seconds and the effect ends after the last frame
                // of assets.puffR.
                if (puffFrame >= assets.puffR.length) {
                    puff = false;
                    puffFrame = 0;
                    return;
                }
            }
            // The puff frame is drawn at its native size, centred on the box, with origin at its
            // middle and no rotation.
            float width = assets.getTextureWidth(assets.puffR[puffFrame]);
            float height = assets.getTextureHeight(assets.puffR[puffFrame]);
            batch.setColor(1, 1, 1, 1);
            batch.draw(assets.puffR[puffFrame], boundingBox.x + boundingBox.width / 2 - width / 2,
                    boundingBox.y + boundingBox.height / 2 - height / 2, width / 2,
                    height / 2, width, height, 1, 1, 0);
        }
    }

    public void setSize(float scale) {
        // Looks up the root bone by name and scales it on both axes.
        skel.findBone("root").setScaleX(scale);
        skel.findBone("root").setScaleY(scale);
    }

    public void setRotation(float degrees) {
        if (getRotation() == degrees) {
            return;
        }
        skel.findBone("root").setRotation(degrees);
    }

    public float getRotation() {
        return skel.findBone("root").getRotation();
    }

    /**
     * A drowning hit ignores immortality and shields but counts only once per drowning. With lives
     * left it starts the 1.7 s respawn; on the last life the hero dies. Other hits are ignored
     * while immortal, shielded, frozen or entering a pipe or portal. They apply the knockback
     * xmom, a 100 hop and 1 s of immortality, or on the last life a 300 pop-up and death. The hurt
     * animation mixes out after 0.5 s or 1 s.
     */
    public void died(boolean drown, float xmom) {

        if (drown) {
            if (alive) {
                if (!this.drown) {
                    lives--;
                    game.playSound(assets.hurtS, 1);
                    state.setAnimation(ANIM_HURT, "hurt", false);
                    if (lives > 0) {
                        this.drown = true;
                        inWaterT = 1.7f;
                        game.rumbleScreen(1, 80);
                        ui.setRedOverlayT(1);
                    } else {
                        alive = false;
                        state.addEmptyAnimation(ANIM_HURT, 0.2f, 1);
                    }
                }
            }
        } else {
            if (alive && immortalTimer <= 0 && !powerShield() && !powerFreeze()
                    && !enterPipe && !enterPortal) {
                lives--;
                game.playSound(assets.hurtS, 1);

                velocityX = xmom;
                state.setAnimation(ANIM_HURT, "hurt", false);

                if (lives > 0) {
                    game.rumbleScreen(1, 80);
                    immortalTimer = 1f;
                    ui.setRedOverlayT(1);
                    velocityY = 100;
                    state.addEmptyAnimation(ANIM_HURT, 0.2f, 0.5f);
                } else {
                    state.addEmptyAnimation(ANIM_HURT, 0.2f, 1);
                    alive = false;
                    velocityY = 300;
                }
            }
        }
    }

    /**
     * Kills regardless of lives, shields or immortality, and queues hurt on track 10 after that
     * track's current entry.
     */
    public void instantDead(float xmom) {
        lives = 0;
        game.playSound(assets.hurtS, 1);

        velocityX = xmom;
        state.addAnimation(10, "hurt", false, 0);
        alive = false;
        velocityY = 300;
    }

    /**
     * Brings the hero back with one life at the saved ground. immortalTimer is set to 3 after
     * reachNearestBlocked, which itself sets 1, so this order yields 3 seconds.
     */
    public void reIncarnate() {
        reincarnate = true;
        setAnimation(0, "idle", true);

        lives = 1;
        gameOver = false;
        game.playSound(assets.power_takeS, 1);

        puff = true;

        reachNearestBlocked();
        immortalTimer = 3f;

        alive = true;
        inWaterT = 0;
    }

    public boolean isReincarnate() {
        return reincarnate;
    }

    /**
     * Puts the box centred on column savePosX and its bottom half a box height above row
     * savePosY's base. Column 5, row 9 and tile size 32 give x = 160 + 16 - 17.5 = 158.5 and y =
     * 288 + 27.5 = 315.5, after which the hero falls onto the ground. A drowning respawn also
     * refills oxygen and cuts the hurt track at once.
     */
    private void reachNearestBlocked() {
        velocityY = 0;

        immortalTimer = 1f;

        float x = savePosX * game.worldLayer.getTileWidth() + game.worldLayer.getTileWidth()
                / 2 - boundingBox.width / 2;
        float y = savePosY * game.worldLayer.getTileHeight()
                + boundingBox.height / 2;

        boundingBox.setX(x);
        boundingBox.setY(y);

        if (drown) {
            drown = false;
            oxyT = oxyTarT;
            state.addEmptyAnimation(ANIM_HURT, 0, 0);
        }
    }

    /**
     * No save point is recorded in water or lava, or when either bottom corner is over a weak tile
     * that may crumble. The column comes from the centre, then the left edge, then the right edge,
     * whichever has a blocked tile below; the row is always updated.
     */
    private void updateLastGround() {
        if (inWater() || inLava() ||
                th.tileContainsProperty(boundingBox.x,
                        boundingBox.y - 1, "weak") ||
                th.tileContainsProperty(boundingBox.x +
                        boundingBox.width, boundingBox.y - 1, "weak")) {
            return;
        }
        if (th.tileContainsProperty(boundingBox.x + boundingBox.width / 2,
                boundingBox.y - 1, "blocked")) {
            savePosX = th.getTileX(boundingBox.x + boundingBox.width / 2);
        } else if (th.tileContainsProperty(boundingBox.x,
                boundingBox.y - 1, "blocked")) {
            savePosX = th.getTileX(boundingBox.x);
        } else if (th.tileContainsProperty(boundingBox.x + boundingBox.width,
                boundingBox.y - 1,
                "blocked")) {
            savePosX = th.getTileX(boundingBox.x + boundingBox.width);
        }
        savePosY = th.getTileY(boundingBox.y);
    }

    /**
     * Prepares a fresh attempt: oxygen capacity 10 plus 5 per upgrade level, 3 lives, no keys, no
     * bullets, both jumps available and standard flags cleared.
     */
    public void reset() {
        state.clearTracks();
        state.setAnimation(0, "idle", true);

        velocityX = 0;

        drown = false;
        inWaterT = 0;
        oxyTarT = OXYGEN_AMOUNT * main.menu.itemUnlock[Upgrade.ITEM_OXYGEN] + 10;
        oxyT = oxyTarT;

        checkGround = true;

        puff = false;

        jumpAlphaResetT = 0;

        playerOnGround();
        enterPipe = false;
        enterPortal = false;
        for (int i = 0; i < 4; i++) {
            keyObtained[i] = 0;
        }

        velocityY = 0;
        alive = true;
        lives = 3;
        immortalTimer = 0;
        fadeTimer = 0;
        if (skel.getFlipY()) {
            skel.setFlipY(false);
        }
        for (int i = 1; i < 6; i++) {
            state.clearTrack(i);
        }

        bullets = 0;
        ui.buttonTarAlpha[GameUI.BTN_SHOT] = 0;
    }

    public boolean inWater() {
        // Needs the top-centre point in a dive_zone, so the head must be under water; a dead hero
        // never counts as in water.
        return th.tileContainsProperty(game.waterBackLayer,
                boundingBox.x + boundingBox.width / 2,
                boundingBox.y + boundingBox.height, "dive_zone") && alive;
    }

    /**
     * Tests the water property at the bottom centre. Here it only stops updateLastGround from
     * saving a position.
     */
    public boolean inLava() {
        return th.tileContainsProperty(game.waterLayer,
                boundingBox.x + boundingBox.width / 2,
                boundingBox.y, "water");
    }

    public float getOxy() {
        // Fraction of capacity left. It dips slightly below 0 when oxygen runs out and stays there
        // until reachNearestBlocked refills it.
        return oxyT / oxyTarT;
    }

    public boolean powerShield() {
        // Each power query reads its slot's remaining time in ui.pwrUpT: 1 shield, 0 magnet, 3
        // freeze, 2 speed.
        return ui.pwrUpT[1] > 0;
    }

    public boolean powerMagnet() {
        return ui.pwrUpT[0] > 0;
    }

    public boolean powerFreeze() {
        return ui.pwrUpT[3] > 0;
    }

    public boolean powerSpeed() {
        return ui.pwrUpT[2] > 0;
    }
}
