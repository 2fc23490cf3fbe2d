package worldz.jungleadventure.superbro.utils;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

import worldz.jungleadventure.superbro.Main;
import worldz.jungleadventure.superbro.screens.Game;

/**
 * One modal dialog at a time, drawn over everything in the 800x480 space. Types: 0 question,
 * 1 victory, 2 game over, 3 pause, 4 message, 5 waiting for a movie, 6 settings. Opening another
 * dialog replaces the one shown.
 */
public class Dialog {
    private static final int YES = 0, NO = 1, NEXT = 2, MENU = 3, SHARE = 4, CONTINUE = 5, RESTART = 6,
            RESUME = 7, OK = 8, CANCEL = 9;
    private static final String[] LABELS = {"Yes", "No", "Next", "Menu", "Share", "Continue", "Restart",
            "Resume", "OK", "Cancel"};
    /**
     * Buttons by type, left to right. The victory dialog drops NEXT when the next level is closed.
     */
    private static final int[][] BUTTONS = {{YES, NO}, {NEXT, MENU, SHARE}, {CONTINUE, RESTART, MENU},
            {RESUME, RESTART, MENU}, {OK}, {CANCEL}, {OK}};
    private static final int[] VICTORY_NO_NEXT = {MENU, SHARE};
    // Used when the caller passes an empty title or message.
    private static final String[] TITLES = {"", "Level Complete!", "Game Over", "Paused", "", "", ""};
    private static final String[] MESSAGES = {"", "", "Watch a movie to continue", "", "", "", ""};
    private static final String[] SETTINGS = {"Music", "Sound", "Notifications"};
    private static final float OPEN_TIME = 0.25f;
    private static final float GAP = 20f;

    private Main main;
    private SpriteBatch batch;
    private Assets assets;
    private TextureRegion[] buttonR;
    private Tweenable scale = new Tweenable();
    private Matrix4 transform = new Matrix4();
    private Rectangle rect = new Rectangle();

    private int type = -1;
    private String title, msg;
    private DialogListener listener;
    private boolean ready, menuWasActive;

    public Dialog(Main main, SpriteBatch batch) {
        this.main = main;
        this.batch = batch;
        assets = main.assets;
    }

    public void postConstruct() {
        buttonR = new TextureRegion[]{assets.yesBtnR, assets.noBtnR, assets.yesBtnR, assets.noBtnR, assets.neutralBtnR, assets.yesBtnR,
                assets.neutralBtnR, assets.yesBtnR, assets.neutralBtnR, assets.cancelBtnR};
    }

    public void showDialog(String title, String msg, DialogListener listener, int type) {
        // Select is a GestureDetector: while it is inactive its taps and swipes are ignored.
        if (!hasDialog()) {
            menuWasActive = main.menu.active;
            main.menu.active = false;
        }
        this.title = title.isEmpty() ? TITLES[type] : title;
        this.msg = msg.isEmpty() ? MESSAGES[type] : msg;
        this.listener = listener;
        this.type = type;

        // Buttons answer only once the panel has finished growing.
        ready = false;
        main.tweenDialog.killTarget(scale);
        scale.setX(0.5f);
        Tween.to(scale, TweenableAccessor.X, OPEN_TIME).target(1f).ease(Back.OUT).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                ready = true;
            }
        }).start(main.tweenDialog);
    }

    public boolean hasDialog() {
        return type >= 0;
    }

    public void update(float delta) {
        if (!ready) return;
        if (!main.justTouched) return;

        if (type == 6) {
            for (int i = 0; i < SETTINGS.length; i++) {
                if (switchRect(i).contains(main.x, main.y)) main.toggleSetting(i);
            }
        }
        int[] ids = buttons();
        for (int i = 0; i < ids.length; i++) {
            if (buttonRect(i, ids).contains(main.x, main.y)) {
                press(ids[i]);
                return;
            }
        }
    }

    private int[] buttons() {
        return type == 1 && !main.game.showNextButton ? VICTORY_NO_NEXT : BUTTONS[type];
    }

    /**
     * Buttons sit in one row centred on x 400, 20 px apart, their bottom 20 px above the panel's
     * bottom edge. Each keeps its region's size.
     */
    private Rectangle buttonRect(int i, int[] ids) {
        float rowWidth = -GAP;
        for (int id : ids) rowWidth += assets.getTextureWidth(buttonR[id]) + GAP;
        float x = 400 - rowWidth / 2;
        for (int j = 0; j < i; j++) x += assets.getTextureWidth(buttonR[ids[j]]) + GAP;
        return rect.set(x, 240 - assets.getTextureHeight(assets.dialogBgR) / 2 + 20,
                assets.getTextureWidth(buttonR[ids[i]]), assets.getTextureHeight(buttonR[ids[i]]));
    }

    /**
     * Switch i is centred on y 310 - 60i, its right edge 40 px inside the panel's right edge.
     */
    private Rectangle switchRect(int i) {
        TextureRegion r = switchR(i);
        return rect.set(400 + assets.getTextureWidth(assets.dialogBgR) / 2 - 40 - assets.getTextureWidth(r),
                310 - 60 * i - assets.getTextureHeight(r) / 2, assets.getTextureWidth(r), assets.getTextureHeight(r));
    }

    private TextureRegion switchR(int i) {
        return main.menu.settings[i] ? assets.switchOnR : assets.switchOffR;
    }

    private void press(int button) {
        // Sharing keeps the victory dialog, the only way on from the victory screen.
        if (button != SHARE) close();
        switch (button) {
            case YES:
            case OK:
            case CANCEL:
                if (listener != null) listener.confirm();
                break;
            case NO:
                listener.decline();
                break;
            case NEXT:
                main.game.ui.startOverlay(Game.VICTORY_NEXT);
                break;
            case MENU:
                main.chgScreen(Main.MENU);
                break;
            case SHARE:
                // Game.levelCompleted has already moved level to the next index, which is the
                // finished level's number.
                main.communicator.share(String.valueOf(main.game.level));
                break;
            case CONTINUE:
                main.showRewardVideo(false, new Main.RewardCallback() {
                    @Override
                    public void onReward() {
                        main.player.reIncarnate();
                        // Closes the "Searching for movie" wait when the movie came through it.
                        if (hasDialog()) close();
                    }

                    @Override
                    public void onFailed() {
                        main.showDialog("Opps!", "Something went wrong. Try later!", new DialogListener() {
                            @Override
                            public void confirm() {
                                main.showDialog("", "", null, 2);
                            }
                        }, 4);
                    }

                    @Override
                    public void onAbort() {
                        // The hero is still dead, so game over is asked again.
                        main.showDialog("", "", null, 2);
                    }
                });
                break;
            case RESTART:
                main.game.ui.startOverlay(Game.RESTART);
                break;
        }
    }

    private void close() {
        type = -1;
        main.playSound(assets.menu_pickS, 1);
        if (menuWasActive) {
            main.menu.active = true;
            // The finger that pressed the button is still down; its release must not tap the menu.
            if (Gdx.input.getInputProcessor() instanceof GestureDetector)
                ((GestureDetector) Gdx.input.getInputProcessor()).cancel();
        }
    }

    public void draw() {
        // update may have closed it this frame.
        if (!hasDialog()) return;
        float pw = assets.getTextureWidth(assets.dialogBgR), ph = assets.getTextureHeight(assets.dialogBgR);

        batch.getProjectionMatrix().setToOrtho2D(0, 0, 800, 480);
        batch.begin();
        batch.setColor(1, 1, 1, 0.6f);
        batch.draw(assets.blackR, 0, 0, 800, 480);
        batch.setColor(1, 1, 1, 1);
        // The opening animation scales the whole panel about the screen centre.
        batch.setTransformMatrix(transform.idt().translate(400, 240, 0).scale(scale.getX(), scale.getX(), 1)
                .translate(-400, -240, 0));
        batch.draw(assets.dialogBgR, 400 - pw / 2, 240 - ph / 2);

        assets.font.setColor(1, 1, 1, 1);
        assets.whiteFont.setColor(1, 1, 1, 1);
        assets.font.getData().setScale(0.6f);
        assets.font.draw(batch, title, 400 - pw / 2, 240 + ph / 2 - 25, pw, Align.center, false);

        assets.whiteFont.getData().setScale(0.5f);
        if (type == 1) {
            TextureRegion stars = assets.levelStarR[main.game.starsCollected];
            batch.draw(stars, 400 - assets.getTextureWidth(stars) / 2, 300 - assets.getTextureHeight(stars) / 2);
            assets.whiteFont.draw(batch, "Score: " + main.game.currentScoreStr, 400 - pw / 2, 245, pw, Align.center, false);
            assets.whiteFont.draw(batch, "Total: " + main.game.scoreString, 400 - pw / 2, 210, pw, Align.center, false);
        } else if (type == 6) {
            for (int i = 0; i < SETTINGS.length; i++) {
                Rectangle r = switchRect(i);
                batch.draw(switchR(i), r.x, r.y);
                assets.whiteFont.draw(batch, SETTINGS[i], 400 - pw / 2 + 40, r.y + r.height / 2 + assets.whiteFont.getCapHeight() / 2,
                        r.x - (400 - pw / 2 + 40), Align.left, false);
            }
        } else {
            main.drawText(batch, assets.whiteFont, msg, 400 - pw / 2 + 40, 270, pw - 80, Align.center, true, 100, 0.5f);
        }

        int[] ids = buttons();
        assets.whiteFont.getData().setScale(0.45f);
        for (int i = 0; i < ids.length; i++) {
            Rectangle r = buttonRect(i, ids);
            batch.draw(buttonR[ids[i]], r.x, r.y);
            assets.whiteFont.draw(batch, LABELS[ids[i]], r.x, r.y + r.height / 2 + assets.whiteFont.getCapHeight() / 2,
                    r.width, Align.center, false);
        }
        batch.end();
        batch.setTransformMatrix(transform.idt());
    }

    public abstract static class DialogListener {
        public abstract void confirm();

        public void decline() {
        }
    }
}
