/*
 * Runs the game as a libGDX application drawn in a fixed 800x480 space. create builds the batch,
 * assets, tween managers, camera and both screens; render then does one frame: it reads input,
 * eases the music, advances the fade, updates and draws the current screen, and finally runs
 * either the main tweens and redirects or the open dialog. A screen change goes through chgScreen,
 * a fade to black, setNewScreen and a fade back. The loading screen runs until the assets are
 * done, and postConstruct then loads the score and builds the player. Reward videos go through the
 * communicator and report back through a stored RewardCallback.
 */
package worldz.jungleadventure.superbro;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.esotericsoftware.spine.SkeletonRenderer;

import java.util.Locale;
import java.util.Random;

import worldz.jungleadventure.superbro.entities.Hero;
import worldz.jungleadventure.superbro.interfaces.Communicator;
import worldz.jungleadventure.superbro.redirects.RedirectManager;
import worldz.jungleadventure.superbro.screens.Game;
import worldz.jungleadventure.superbro.screens.Select;
import worldz.jungleadventure.superbro.utils.Assets;
import worldz.jungleadventure.superbro.utils.CamHandler;
import worldz.jungleadventure.superbro.utils.Dialog;
import worldz.jungleadventure.superbro.utils.Tweenable;
import worldz.jungleadventure.superbro.utils.TweenableAccessor;
import worldz.jungleadventure.superbro.values.Audio;

public class Main extends ApplicationAdapter {
    public static final boolean DEBUG_LEVEL = false;
    public static final boolean TEST_LEVEL = false;

    /**
     * Screen ids kept in screen and newScreen; GAME_FROM_VICTORY is only a request and is never
     * stored in screen.
     */
    private static final int LEVEL_TO_TEST = 26;
    private static final int LOADING = 0;
    private static final int GAME = 1;
    public static final int MENU = 2;
    private static final int GAME_FROM_VICTORY = 4;

    public static final boolean REDIRECTS_ACTIVE = false;
    /**
     * Input for the current frame, set at the top of render; x and y are already in 800x480 space.
     */
    public boolean justTouched;
    public boolean isTouched;
    public float x;
    public float y;
    public Random gen;
    RedirectManager redirects;
    public Communicator communicator;
    public Preferences prefs;

    public Select menu;
    private Dialog dialog;
    /**
     * While set, screen updates and fade progress stop, but drawing goes on.
     */
    private boolean skipUpdate = false;

    public Game game;

    private int screen;
    private int newScreen;
    public SpriteBatch batch;
    public Hero player;

    public ShapeRenderer debug;

    public CamHandler camHandler;

    public TweenManager tweenManager;
    public TweenManager tweenDialog;
    public float musicVolume = Audio.VOLUME_MEDIUM;
    /**
     * The fade overlay's alpha moves toward transitionTarAlpha at 2 per second, so a full fade in
     * either direction takes 0.5 s.
     */
    private float transitionTarAlpha;
    private float transitionAlpha;
    /**
     * Time spent at full black; the new screen is swapped in only after 0.1 s of it.
     */
    private float blackTimer;
    public SkeletonRenderer renderer;
    private GlyphLayout glyphLayout;
    /**
     * Counts down each frame until it goes negative and then stays there; isBackPressed reports a
     * press only when it is negative.
     */
    private float backDelay;

    public Main(Communicator communicator) {
        this.communicator = communicator;
        this.gen = new Random();

        // The first rate prompt can come after 100 s of counted play.
        rateTimer = 100f;
    }

    /**
     * Counts down only while game.ratedApp is false; see the end of render.
     */
    private float rateTimer;
    /**
     * Returns true at most once per countdown and rearms the timer to 200 to 499 s, so the caller
     * decides whether to actually prompt.
     */
    public boolean showRatePrompt(){
        if(rateTimer<0){
            rateTimer = 200 + gen.nextInt(300);
            return true;
        }
        return false;
    }

    public Assets assets;
    private boolean gameLoaded = false;

    @Override
    public void create() {
        renderer = new SkeletonRenderer();

        // Preferences are keyed by the package name the platform reports, so communicator must be
        // usable before create runs.
        prefs = Gdx.app.getPreferences(communicator.getPackage());

        batch = new SpriteBatch();
        // The batch and the camera both use the 800x480 space that render maps touches into.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, 800f, 480f);

        assets = new Assets(batch);

        debug = new ShapeRenderer();

        redirects = new RedirectManager(this);

        // The accessor must be registered before either tween manager animates a Tweenable.
        Tween.registerAccessor(Tweenable.class, new TweenableAccessor());
        tweenManager = new TweenManager();
        tweenDialog = new TweenManager();

        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(false, 800f, 480f);
        camHandler = new CamHandler(camera);
        camera.zoom = 1f;

        game = new Game(this);
        menu = new Select(this);

        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);

        dialog = new Dialog(this,batch);

        glyphLayout = new GlyphLayout();

    }

    @Override
    public void render() {

        // Frame time is capped at 1/30 s, so a long stall, such as coming back from the
        // background, moves the game by one short step instead of a big jump.
        float dt = Math.min(1/30f, Gdx.graphics.getDeltaTime());

        // Maps the touch to 800x480 with y pointing up; on a 1600x960 display, a touch at (800,
        // 240) gives x = 400 and y = (960 - 240) * 0.5 = 360.
        x = Gdx.input.getX() * 800f / Gdx.graphics.getWidth();
        y = (Gdx.graphics.getHeight() - Gdx.input.getY()) * 480f / Gdx.graphics.getHeight();
        justTouched = Gdx.input.justTouched();
        isTouched = Gdx.input.isTouched();

        backDelay = backDelay<0?backDelay:backDelay-dt;

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // When music is on, the volume eases toward musicVolume at 0.25 per second and is clamped
        // at the target. From 0 to 0.5 takes 2 seconds.
        if (assets.activeMusic != null) {
            boolean mOn = menu.settings[Select.MUSIC];
            if (mOn) {
                if (assets.activeMusic.getVolume() < musicVolume) {
                    assets.activeMusic.setVolume(assets.activeMusic.getVolume() + dt / 4);
                    if (assets.activeMusic.getVolume() > musicVolume)
                        assets.activeMusic.setVolume(musicVolume);
                } else if (assets.activeMusic.getVolume() > musicVolume) {
                    assets.activeMusic.setVolume(assets.activeMusic.getVolume() - dt / 4);
                    if (assets.activeMusic.getVolume() < musicVolume)
                        assets.activeMusic.setVolume(musicVolume);
                }
            }

            // Play state follows the music setting every frame, so toggling it pauses or resumes
            // the current track without other calls.
            boolean on = assets.activeMusic.isPlaying();
            if (mOn && !on) {
                assets.activeMusic.play();
            }
            if (!mOn && on) {
                assets.activeMusic.pause();
            }

        }

        if(!skipUpdate)
            updateTransitions(dt);

        // Once loading is over, redirectT keeps growing; after 1.5 s, a redirect is shown on any
        // frame it reports ready.
        if (screen != LOADING) {
            redirectT += dt;
            if(redirectT > 1.5f) {
                if(redirects.isReady()){
                    redirects.show();
                }
            }
        }

        switch (screen) {
            case GAME:
                // The game is frozen while a dialog or redirect is up, or before loading has made
                // the player and its bounding box.
                if (!skipUpdate && !dialog.hasDialog() && !redirects.active && gameLoaded && player.boundingBox != null)
                    game.update(dt);
                game.draw();
                break;
            case MENU:
                if (!skipUpdate && !dialog.hasDialog() && !redirects.active)
                    menu.update(dt);
                menu.draw();
                break;

            // Loading moves straight to the menu without a fade request; postConstruct starts at
            // full black and fades in.
            case LOADING:
                assets.update(dt);
                if (assets.done) {
                    screen = newScreen = MENU;
                    postConstruct();
                }
                break;
        }

        if(transitionAlpha >0f){
            drawTransitionOverlay();
        }

        // With a dialog open, only tweenDialog runs, so the main tweens and redirects pause until
        // it closes.
        if (!dialog.hasDialog()) {
            tweenManager.update(dt);
            redirects.update();
            redirects.draw();
        } else {
            tweenDialog.update(dt);
            dialog.update(dt);
            dialog.draw();
        }

        if(!game.ratedApp){
            rateTimer -= dt;
        }
    }

    private void drawTransitionOverlay() {
        batch.getProjectionMatrix().setToOrtho2D(0,0, 800f,480f);
        batch.begin();
        batch.setColor(1,1,1,transitionAlpha);
        batch.draw(assets.blackR,0,0,800f,480f);
        batch.end();
    }

    /**
     * Scores of 1000 or more are scaled by the largest power of 1000 at or below them and get a
     * suffix letter; 1500 gives exp = 1, so 1.5 with 'K', which is "1.5K". The decimal separator
     * follows the default locale.
     */
    public String convertScore(long score) {
        if (score < 1000) return score + "";
        int exp;
        exp = (int) (Math.log(score) / Math.log(1000));

        return String.format(Locale.getDefault(), "%.1f%c", score / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    private void setNewScreen() {
        if (screen != newScreen) {
            // Returning from a victory keeps the loaded level and only resets the player size.
            if(newScreen == GAME_FROM_VICTORY){
                player.setSize(1f);
                screen = GAME;
                return;
            }

            screen = newScreen;

            switch (screen) {
                case GAME:
                    // A new GAME screen loads the level the menu picked and clears the menu's
                    // loading flag.
                    game.loadLevel(menu.levelToLoad);
                    menu.loadingWorld = false;
                    break;
                case MENU:
                    communicator.showInterstitial();
                    menu.load();
                    break;
            }
        }
    }

    private void disposeLastScreen() {
        // Runs when the fade reaches full black, so the menu is released while it is hidden.
        if (screen == MENU) {
            menu.dispose();
        }
    }

    private void updateTransitions(float dt) {
        if (transitionAlpha < transitionTarAlpha) {
            transitionAlpha += dt * 2;
            if (transitionAlpha >= transitionTarAlpha) {
                transitionAlpha = transitionTarAlpha;
                disposeLastScreen();
            }
        } else if (transitionAlpha > transitionTarAlpha) {
            transitionAlpha -= dt * 2;
            if (transitionAlpha <= transitionTarAlpha)
                transitionAlpha = transitionTarAlpha;
        }

        // Stays at exactly 1 until setNewScreen runs, because the target is then set to 0 and the
        // next frame starts fading out.
        if(transitionAlpha == 1f){
            blackTimer += dt;
            if(blackTimer>=0.1f){
                setNewScreen();
                transitionTarAlpha = 0f;
            }
        }
    }

    private float redirectT;

    /**
     * Only records the request; the swap happens once the fade in updateTransitions reaches black.
     */
    public void chgScreen(int newScreen) {
        this.newScreen = newScreen;
        blackTimer = 0;
        transitionTarAlpha = 1f;
    }

    /**
     * Order matters: the score and player must exist before the dialog, game and menu finish
     * setting up, and gameLoaded is set last so pause and resume touch only a complete state.
     */
    private void postConstruct() {
        getScore();
        player = new Hero(this);
        dialog.postConstruct();
        game.postConstruct();
        menu.postConstruct();

        transitionAlpha = 1;
        transitionTarAlpha = 0;
        gameLoaded = true;
    }

    @Override
    public void resume() {
        Gdx.input.setCatchBackKey(true);
        Gdx.input.setCatchMenuKey(true);
        if (gameLoaded) {
            redirects.downloader.onResume();
        }
    }

    @Override
    public void pause() {
        // Nothing is saved if the app pauses during loading, because the game and menu data are
        // not in place yet.
        if (gameLoaded) {
            redirects.downloader.onPause();
            saveScores();
            menu.saveData();
            prefs.flush();
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    private void saveScores() {
        prefs.putInteger("score", game.score);
        prefs.flush();
    }

    private void getScore() {
        game.score = prefs.getInteger("score");
        game.scoreString = convertScore(game.score);
    }

    private RewardCallback rewardCall;

    /**
     * Needs rewardCall to have been set by showRewardVideo first.
     */
    public void postReward(boolean val) {
        if (!val) {
            rewardCall.onFailed();
        } else {
            rewardCall.onReward();
        }
    }

    public void showRewardVideo(boolean isHopping, RewardCallback rewardCallback) {
        this.rewardCall = rewardCallback;

        if (communicator.hasReward()) {
            communicator.showRewardVideo();
        } else {
            // With no video ready, asks the platform to play one as soon as it loads, and
            // meanwhile shows a waiting dialog whose confirm cancels that request and reports an
            // abort.
            searchReward();
        }
    }

    private void searchReward() {
        communicator.showRewardVideoOnLoad(true);
        showDialog("Wait", "Searching for movie ...", new Dialog.DialogListener() {
            @Override
            public void confirm() {
                communicator.showRewardVideoOnLoad(false);
                rewardCall.onAbort();
            }
        }, 5);
    }

    public void rewardFound(boolean found) {
        // A found video gets no handling here; only the failure path closes the flow.
        if (!found) {
            showDialog("Error", "Please check your network connection!", null, 4);
            rewardCall.onFailed();
        }
    }

    public void addCoins(int coins) {
        game.score += coins;
        game.scoreString = convertScore(game.score);

        playSound(assets.purchaseS, 1);
    }

    public interface RewardCallback {
        void onFailed();

        void onReward();

        void onAbort();
    }

    public void playSound(Sound sound, float volume) {
        if (sound != null && menu.settings[Select.SOUND])
            sound.play(volume);
    }

    public void loopSound(Sound sound, float volume, boolean start) {
        // Stopping goes through even with sound off, so a loop started before is not left on.
        if (sound != null && (menu.settings[Select.SOUND] || !start))
            if (start)
                sound.loop(volume);
            else
                sound.stop();
    }

    public boolean notifOn() {
        return menu.settings[Select.NOTIF];
    }

    /**
     * Feedback plays only when sound is on after the toggle, so switching sound on is heard and
     * switching it off is silent.
     */
    public void toggleSetting(int index) {
        menu.settings[index] = !menu.settings[index];
        if (menu.settings[Select.SOUND])
            playSound(assets.messageS, 1);
    }

    public void updateMusic() {
        // Picks a track uniformly from every music entry, possibly the same one again.
        int newMusic = gen.nextInt(assets.music.length);
        assets.loadMusic(newMusic);
    }

    @Override
    public void dispose() {
        if (assets != null)
            assets.dispose();
        batch.dispose();
        debug.dispose();
    }

    public void skipUpdate(boolean skip) {
        skipUpdate = skip;
    }

    public void showDialog(String title, String msg, Dialog.DialogListener listener, int type) {
        dialog.showDialog(title, msg, listener, type);
    }

    public void privacyAgree(boolean selection) {
        prefs.putBoolean("agreement",selection);
        prefs.flush();
    }

    public void drawText(SpriteBatch batch, BitmapFont font, String text, float x, float y, float targetWidth, int align, boolean wrap, float targetHeight, float targetScale) {
        glyphLayout.setText(font, text, Color.WHITE, targetWidth, align, wrap);

        // The scale factor is at least 250 * 0.005 = 1.25, so the text is drawn at most at 0.8
        // times targetScale; for a layout 300 taller than targetHeight the factor is 1.5, giving
        // targetScale / 1.5. The layout is measured before setScale, so it uses the scale the font
        // kept from its last use.
        float guessedScale = Math.max(glyphLayout.height - targetHeight, 250)*0.005f;
        float adaptedScale = 1/Math.max(guessedScale,0)*targetScale;
        adaptedScale = Math.min(adaptedScale,targetScale);
        font.getData().setScale(adaptedScale);

        font.draw(batch, text, x, y + glyphLayout.height / 2f - (targetScale-adaptedScale)*glyphLayout.height, targetWidth, align, wrap);
    }

    public boolean isBackPressed(){
        // Any one of the three keys counts, and each accepted press blocks the next for 0.5 s.
        boolean v = (Gdx.input.isKeyPressed(Input.Keys.BACK) || Gdx.input.isKeyPressed(Input.Keys.BACKSPACE)
                || Gdx.input.isKeyPressed(Input.Keys.ESCAPE)) && backDelay<0?true:false;
        if(v){
            backDelay = 0.5f;
        }
        return v;
    }

    public void log(String s){
        Gdx.app.log("APP","@@ "+s);
    }
}
