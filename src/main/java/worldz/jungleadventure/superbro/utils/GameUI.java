/*
 * Draws the heads-up layer in a fixed 800x480 space and keeps its timed state: touch-button alphas
 * that ease toward targets, four power-up countdowns with radial timers, a red edge flash and a
 * screen transition. The constructor builds the arrays and the transition. postConstruct must run
 * before update, draw or reset, because it takes the player from the game and allocates the
 * circles and the power timer arrays. Each frame, update eases the alphas and ticks the power
 * timers, which call back into the player when they expire. draw then renders from that state.
 */
package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;

import worldz.jungleadventure.superbro.entities.Hero;
import worldz.jungleadventure.superbro.screens.Game;


public class GameUI {
    private Game game;
    private Assets assets;
    private boolean victoryScreen;

    /**
     * Indices into buttonAlpha and buttonTarAlpha. The four power slots are reached as BTN_PWR0 +
     * i, which lines up with index i of pwrUpT.
     */
    public static final int BTN_LEFT = 0;
    public static final int BTN_RIGHT = 1;
    public static final int BTN_DOWN = 2;
    public static final int BTN_UP = 3;
    public static final int BTN_SHOT = 4;
    private static final int BTN_HIT = 5;
    public static final int BTN_PWR0 = 6;
    public static final int BTN_PWR1 = 7;
    public static final int BTN_PWR2 = 8;
    public static final int BTN_PWR3 = 9;

    /**
     * Seconds left on each power-up and the duration it started from. The index is 0 magnet, 1
     * shield, 2 flash and 3 freeze, as mapped by the removePower calls in updatePowerUps.
     */
    public float[] pwrUpT;
    public float[] pwrUpTarT;
    private Hero player;
    /**
     * Alpha of the red edge flash. It counts down by delta each update and is only drawn while
     * above zero, so setRedOverlayT(1) fades it out over one second.
     */
    private float redOverlayT;

    /**
     * Current and target alpha per button index, eased toward each other in update.
     */
    public float[] buttonAlpha;
    public float[] buttonTarAlpha;

    private RadialProgress[] powerTimer;
    public Transition overlay;
    /**
     * Phase in degrees and resulting pulse scale of the freeze effect; freezeS is set back to 1
     * when freeze ends and on reset.
     */
    private float freezeD;
    private float freezeS;

    /**
     * Touch zones in the 800x480 UI space; draw centres each arrow or shoot texture on its circle.
     */
    public Circle leftCirc;
    public Circle rightCirc;
    public Circle upCirc;
    public Circle downCirc;
    public Circle shootCirc;

    /**
     * The arrays of 10 hold one slot per BTN constant; everything that needs the player waits for
     * postConstruct.
     */
    public GameUI(Game game) {
        this.game = game;
        assets = game.assets;
        buttonAlpha = new float[10];
        buttonTarAlpha = new float[10];
        powerTimer = new RadialProgress[4];
        overlay = new Transition(game.main);
        overlay.setSpeed(2f);
        overlay.setBlackoutTime(0.1f);
        overlay.addListener(game);
    }

    /**
     * Must run after game.player exists and before update, draw or reset, since all of them read
     * player or pwrUpT.
     */
    public void postConstruct() {
        player = game.player;

        leftCirc = new Circle();
        rightCirc = new Circle();
        upCirc = new Circle();
        downCirc = new Circle();
        shootCirc = new Circle();

        // Left and right sit at the bottom-left, down and up at the bottom-right, and the smaller
        // shoot circle sits 120 above the up circle.
        leftCirc.set(80, 60, 60);
        rightCirc.set(240, 60, 60);
        downCirc.set(560, 60, 60);
        upCirc.set(720, 60, 60);
        shootCirc.set(720, 180, 40);


        pwrUpT = new float[4];
        pwrUpTarT = new float[4];

        for(int i = 0; i < powerTimer.length;i++){
            // Each radial timer sits at (270 + 70*i, 420), the same spot draw uses for power
            // button i, and spans the full texture size.
            powerTimer[i] = (new RadialProgress(assets.powerTimerR[i], 270 + 70*i, 420, assets.getTextureWidth(assets.powerTimerR[i]), assets.getTextureHeight(assets.powerTimerR[i]), false));

            assets.powerTimerR[i].flip(false, true);
        }

    }

    public void update(float delta) {
        // Allowed to go negative; draw ignores any value at or below zero.
        redOverlayT -= delta;
        for (int i = 0; i < buttonAlpha.length; i++) {
            if (buttonAlpha[i] < buttonTarAlpha[i]) {
                // Alpha moves 1.5 per second, or 3 for up and down, so a fade from 0 to 1 takes
                // about 0.67 s or 0.33 s. The clamp stops it from overshooting the target.
                buttonAlpha[i] += i == BTN_UP || i == BTN_DOWN ? delta*1.5f * 2 : delta*1.5f;
                if (buttonAlpha[i] > buttonTarAlpha[i]) buttonAlpha[i] = buttonTarAlpha[i];
            } else if (buttonAlpha[i] > buttonTarAlpha[i]) {
                buttonAlpha[i] -= i == BTN_UP || i == BTN_DOWN ? delta*1.5f * 2 : delta*1.5f;
                if (buttonAlpha[i] < buttonTarAlpha[i]) buttonAlpha[i] = buttonTarAlpha[i];
            }
        }
        updatePowerUps(delta);
        overlay.update(delta);
    }

    private void updatePowerUps(float delta) {
        // All timers pause while the player cannot move, so no power runs out during such states.
        if (!player.canMove()) return;

        // When a timer crosses zero the power is removed once; on later frames the > 0 test fails
        // and the block is skipped.
        if (pwrUpT[1] > 0) {
            pwrUpT[1] -= delta;
            if (pwrUpT[1] <= 0) player.removePower(Hero.ANIM_SHIELD, 1);
        }
        if (pwrUpT[2] > 0) {
            pwrUpT[2] -= delta;
            if (pwrUpT[2] <= 0) player.removePower(Hero.ANIM_FLASH, 2);
        }
        if (pwrUpT[0] > 0) {
            pwrUpT[0] -= delta;
            if (pwrUpT[0] <= 0) player.removePower(Hero.ANIM_MAGNET, 0);
        }
        if (pwrUpT[3] > 0) {
            pwrUpT[3] -= delta;
            // The phase advances 500 degrees per second, a 0.72 s cycle. freezeS = round(200 + 10
            // sin) * 0.005 pulses between 0.95 and 1.05 in steps of 0.005; for example, sin 1
            // gives 210 * 0.005 = 1.05.
            freezeD += delta * 500;
            freezeS = MathUtils.round(200+10*MathUtils.sinDeg(freezeD))*0.005f;
            if(pwrUpT[3] <= 0) {
                // Restores the neutral scale when freeze ends, while freezeD keeps its phase.
                freezeS = 1;
                player.removePower(Hero.ANIM_FREEZE, 3);
            }
        }
    }

    public void draw(SpriteBatch spriteBatch) {
        // The fixed 800x480 projection makes every HUD coordinate below independent of the world
        // camera.
        spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        spriteBatch.begin();
        // On the victory screen only the red flash and the transition are drawn.
        if (!victoryScreen) {
            spriteBatch.setColor(1, 1, 1, 1);
            int[] keys = player.keyObtained;
            // The offset adds 30 for each earlier key that is obtained, so icons pack from x 110
            // without gaps: keys {1,0,1} put key 0 at 110 and key 2 at 140.
            for (int i = 0; i < player.keyObtained.length; i++) {
                float off = 0;

                for (int j = 0; j < i; j++)
                    off += keys[j] > 0 ? 30 : 0;

                if (player.keyObtained[i] > 0) {
                    // Key icons come from collectibleR index 13 on and are drawn at half size,
                    // with the origin at their centre.
                    spriteBatch.draw(assets.collectibleR[i+13], 110 + off, 440, assets.getTextureWidth(assets.collectibleR[i+13])/4, assets.getTextureHeight(assets.collectibleR[i+13])/4,
                            assets.getTextureWidth(assets.collectibleR[i+13])/2, assets.getTextureHeight(assets.collectibleR[i+13])/2, 1, 1, 0);
                }
            }

            spriteBatch.draw(assets.coinBarR, 733 - assets.getTextureWidth(assets.coinBarR)/2, 457 - assets.getTextureHeight(assets.coinBarR)/2, assets.getTextureWidth(assets.coinBarR), assets.getTextureHeight(assets.coinBarR));
            spriteBatch.draw(assets.starBarR, 620 - assets.getTextureWidth(assets.starBarR)/2, 457- assets.getTextureHeight(assets.starBarR)/2, assets.getTextureWidth(assets.starBarR), assets.getTextureHeight(assets.starBarR));

            assets.font.setColor(1, 1, 1, 1);
            assets.whiteFont.setColor(1, 1, 1 ,1);
            assets.font.getData().setScale(0.35f);
            assets.whiteFont.getData().setScale(0.35f);
            if (player.inWater()) {
                spriteBatch.setColor(1, 1, 1, 1);
                spriteBatch.draw(assets.oxyBarR, 400 - assets.getTextureWidth(assets.oxyBarR)/2, 41 - assets.getTextureHeight(assets.oxyBarR)/2, assets.getTextureWidth(assets.oxyBarR)/2, assets.getTextureHeight(assets.oxyBarR)/2,
                        assets.getTextureWidth(assets.oxyBarR), assets.getTextureHeight(assets.oxyBarR), 1, 1, 0);
                // The tint runs from (0,1,1) at full oxygen through (0.5,1,0.5) at half to pure
                // red at zero. The fill's width scales with getOxy while its left edge stays put.
                spriteBatch.setColor(1 - player.getOxy(), Math.min(1, player.getOxy() * 2), player.getOxy(), 1);
                spriteBatch.draw(assets.oxyFillR, 417-assets.getTextureWidth(assets.oxyFillR)/2, 40 - + assets.getTextureHeight(assets.oxyFillR)/2, 0, assets.getTextureHeight(assets.oxyFillR)/2,
                        assets.getTextureWidth(assets.oxyFillR) * player.getOxy(), assets.getTextureHeight(assets.oxyFillR), 1 , 1, 0);
                spriteBatch.setColor(1, 1, 1, 1);
            }

            // Alignment 1 centres the text within the given width, with wrapping on.
            assets.whiteFont.draw(spriteBatch, game.currentScoreStr, 680, 460, 120, 1, true);
            assets.whiteFont.draw(spriteBatch, Integer.toString(game.starsCollected), 630, 460, 10, 1, true);

            // The life icon and count take the hero skeleton's alpha, so they fade together with
            // the hero.
            spriteBatch.setColor(1, 1, 1, player.skel.getColor().a);
            spriteBatch.draw(assets.lifeBarR, 44 - assets.getTextureWidth(assets.lifeBarR)/2, 457 - assets.getTextureHeight(assets.lifeBarR)/2, assets.getTextureWidth(assets.lifeBarR), assets.getTextureHeight(assets.lifeBarR));
            assets.whiteFont.setColor(1, 1, 1, player.skel.getColor().a);
            assets.whiteFont.draw(spriteBatch, Integer.toString(player.lives), 52, 460, 10, 1, true);

            // Each power slot draws a dim base first. While the power is active it then draws a
            // radial timer showing the remaining fraction pwrUpT / pwrUpTarT, and finally the icon
            // at the slot's button alpha.
            for(int i = 0; i < 4; i++) {
                spriteBatch.setColor(1,1,1,0.2f);
                spriteBatch.draw(assets.powerBtnBaseR, 270 + 70*i, 420);
                spriteBatch.setColor(1,1,1,buttonAlpha[BTN_PWR0 + i]);
                if(pwrUpT[i] > 0) {
                    powerTimer[i].setPercent(pwrUpT[i] / pwrUpTarT[i]);
                    powerTimer[i].draw(spriteBatch);
                }
                spriteBatch.draw(assets.powerUpR[i], 270 + 70*i, 420);
            }

            spriteBatch.setColor(1, 1, 1, buttonAlpha[BTN_LEFT]);
            spriteBatch.draw(assets.arrowLeftR, leftCirc.x - assets.getTextureWidth(assets.arrowLeftR)/2, leftCirc.y - assets.getTextureHeight(assets.arrowLeftR)/2);
            spriteBatch.setColor(1, 1, 1, buttonAlpha[BTN_RIGHT]);
            spriteBatch.draw(assets.arrowRightR,  rightCirc.x - assets.getTextureWidth(assets.arrowRightR)/2, rightCirc.y - assets.getTextureHeight(assets.arrowRightR)/2);
            spriteBatch.setColor(1, 1, 1, buttonAlpha[BTN_UP]);
            spriteBatch.draw(assets.arrowUpR, upCirc.x - assets.getTextureWidth(assets.arrowUpR)/2, upCirc.y - assets.getTextureHeight(assets.arrowUpR)/2);
            // Down, hit and shot are skipped at zero alpha; hit and shot share the shoot texture
            // and circle.
            if (buttonAlpha[BTN_DOWN] > 0) {
                spriteBatch.setColor(1, 1, 1, buttonAlpha[BTN_DOWN]);
                spriteBatch.draw(assets.arrowDownR, downCirc.x - assets.getTextureWidth(assets.arrowDownR)/2, downCirc.y - assets.getTextureHeight(assets.arrowDownR)/2);
            }
            if (buttonAlpha[BTN_HIT] > 0) {
                spriteBatch.setColor(1, 1, 1, buttonAlpha[BTN_HIT]);
                spriteBatch.draw(assets.buttonShootR, shootCirc.x - assets.getTextureWidth(assets.buttonShootR)/2, shootCirc.y - assets.getTextureHeight(assets.buttonShootR)/2);
            }
            if (buttonAlpha[BTN_SHOT] > 0) {
                spriteBatch.setColor(1, 1, 1, buttonAlpha[BTN_SHOT]);
                spriteBatch.draw(assets.buttonShootR, shootCirc.x - assets.getTextureWidth(assets.buttonShootR)/2, shootCirc.y - assets.getTextureHeight(assets.buttonShootR)/2);
                assets.whiteFont.setColor(1,1,1,buttonAlpha[BTN_SHOT]);
                assets.whiteFont.getData().setScale(0.3f);
                // The bullet count sits at the lower right of the shoot circle, half a radius out
                // on each axis, centred in a 20-wide box.
                assets.whiteFont.draw(spriteBatch,String.valueOf(player.bullets),shootCirc.x + shootCirc.radius/2, shootCirc.y - shootCirc.radius/2, 20, 8,true);
            }
            // Resets the colour so later draws in this batch are not tinted.
            spriteBatch.setColor(1, 1, 1, 1);
        }
        if (redOverlayT > 0) {
            spriteBatch.setColor(1, 1, 1, redOverlayT);
            // Four 50-pixel strips frame the screen edges. The negative width and height mirror
            // the texture for the right and top strips, so all four face inward.
            spriteBatch.draw(assets.overlayVerticalR, 0, 0, 50, 480);
            spriteBatch.draw(assets.overlayVerticalR, 800, 0, -50, 480);
            spriteBatch.draw(assets.overlayHorizontalR, 50, 0, 700, 50);
            spriteBatch.draw(assets.overlayHorizontalR, 50, 480, 700, -50);
            spriteBatch.setColor(1, 1, 1, 1);
        }
        spriteBatch.end();
        overlay.draw();
    }

    public void startOverlay(int id) {
        overlay.start(id);
    }

    public void setVictoryScreen(boolean b) {
        victoryScreen = b;
    }

    public void setRedOverlayT(float t) {
        redOverlayT = t;
    }

    public boolean isVictoryScreen() {
        return victoryScreen;
    }

    public float getFreezeS() {
        return freezeS;
    }

    /**
     * Clears the victory flag, the flash and the power timers, and dims the power buttons to 0.2.
     * pwrUpTarT and freezeD keep their values. It requires postConstruct to have run.
     */
    public void reset() {
        victoryScreen = false;
        redOverlayT = 0;
        freezeS = 1;

        for (int i = 0; i < 4; i++) {
            pwrUpT[i] = 0;
            buttonTarAlpha[BTN_PWR0 + i] = 0.2f;
        }
    }
}
