/*
 * Runs the level-select menu: a horizontally swiped map of 70 levels, grouped ten per world across
 * seven 800-unit pages, plus the shop, which is handed off to Upgrade. Gestures from the
 * GestureDetector set fling velocity or scroll offset. update() turns these into menuPos, snaps to
 * the nearest world and re-lays out the level rectangles. draw() then renders those rectangles,
 * and tap() checks the same rectangles against main.x/main.y. Progress is read from Preferences at
 * construction and written back by saveData(). load() must run before the menu takes input,
 * because it installs the detector and starts the intro tweens.
 */
package worldz.jungleadventure.superbro.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Bounce;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Align;

import worldz.jungleadventure.superbro.Main;
import worldz.jungleadventure.superbro.utils.Assets;
import worldz.jungleadventure.superbro.utils.Dialog;
import worldz.jungleadventure.superbro.utils.Tweenable;
import worldz.jungleadventure.superbro.values.Audio;

public class Select extends GestureDetector.GestureAdapter {
	/**
	 * Screen ids compared against screen; GAME is also passed to main.chgScreen when a level
	 * starts.
	 */
	private static final int WORLD = 0, GAME = 1, SHOP = 2;
	public static final int MUSIC = 0, SOUND = 1, NOTIF = 2;
	/**
	 * Factors from real pixels to the 800x480 virtual layout. They are computed once, when the
	 * class loads, so they keep the size the screen had at that moment.
	 */
	protected static final float Sx = Gdx.graphics.getWidth() / 800f, Sy = Gdx.graphics.getHeight()/480f;
	private static final int totalLevel = 70;
	private final boolean UNLOCK_MENU = false;
	/**
	 * One entry per world; its length (7) fixes the page count, the swipe bounds and the ten
	 * levels per world used in moveLevelBtn. Levels in a world marked false are drawn faded and
	 * cannot be started.
	 */
	private final boolean[] WORLD_READY = {true, true, true, false, false, false, false};
	private Main main;
	private SpriteBatch batch;
	private Assets assets;
	private ShapeRenderer debug;
	private Preferences prefs;
	private Upgrade shop;

	public int screen;
	public boolean active;
	/**
	 * Width of one world page in virtual units. menuPos of -distance * n centres world n.
	 */
	private int distance;
	/**
	 * Per-world scale, highest for the page nearest the centre. It drives the snap target, the row
	 * spread of the level buttons and the active page dot.
	 */
	private float[] worldScale;

	public boolean[] settings;
	public boolean[] levelUnlocked;
	public int[] starsCollected;
	public int starsBought;
	/**
	 * Horizontal scroll speed in units per frame. Only values beyond ±23.5 move the menu, and it
	 * decays every frame.
	 */
	private float flingVel;
	/**
	 * menuPos is the horizontal scroll offset, 0 or less when on a page. btnEffect is a ±7 wobble
	 * derived from the btnEffectF phase angle.
	 */
	private float menuPos, btnEffect, btnEffectF;
	private float delta;
	public int levelToLoad;
	private Rectangle shopRect, levelRect[], rateRect, shopScrollableRect;
	private Rectangle exitRect, toolRect;
	private Rectangle prevRect, nextRect;
	Tweenable iconTween, starTween;
	private Tweenable worldTween, btnTween;
	private GestureDetector detector;
	public boolean loadingWorld;
	/**
	 * Holds the index of the tapped level, not a world number; draw() compares it with the level
	 * loop index.
	 */
	private int currentWorld;

	/**
	 * One row of four costs per item type, in the same order as itemType; the last row is for the
	 * collectible.
	 */
	int[][] itemCost;
	public int[] itemUnlock;
	public String[] itemType;
	public float[] itemQuant;

	public Select(Main main) {
		this.main = main;
		this.batch = main.batch;
		this.assets = main.assets;
		this.debug = main.debug;
		this.prefs = main.prefs;

		shop = new Upgrade(main);
		distance = 800;
		worldScale = new float[WORLD_READY.length];
		settings = new boolean[3];
		levelUnlocked = new boolean[totalLevel];
		starsCollected = new int[totalLevel];
		shopScrollableRect = new Rectangle(0, 80, 800, 300);
		shopRect = new Rectangle(20, 0, 112, 82);
		rateRect = new Rectangle(shopRect.x + shopRect.width * 1.1f, shopRect.y, shopRect.width, shopRect.height);
		toolRect = new Rectangle(540, shopRect.y, shopRect.width, shopRect.height);
		exitRect = new Rectangle(toolRect.x + shopRect.width * 1.1f, shopRect.y, shopRect.width, shopRect.height);
		levelRect = new Rectangle[totalLevel];
		prevRect = new Rectangle(10, 210, 82, 98);
		nextRect = new Rectangle(708, 210, 82, 98);
		iconTween = new Tweenable();
		starTween = new Tweenable();
		worldTween = new Tweenable();
		btnTween = new Tweenable();
		detector = new GestureDetector(this);
		for (int i = 0; i < levelRect.length; i++) {
			levelRect[i] = new Rectangle(0, 0, 105, 141);
		}

		// itemUnlock must be allocated before loadData() below, which fills it from the saved
		// keys.
		itemCost = new int[][] { { 10, 15, 20, 25 }, { 15, 20, 25, 30 }, { 20, 25, 30, 35 }, { 25, 30, 35, 40 }, { 30, 35, 40, 45 },
			{ 50, 50, 50, 50 }, // collectible
		};
		itemUnlock = new int[6];
		itemType = new String[] { "The Flash", "Stop Time", "Shield", "Magnet", "Oxy Tank", "Collectible" };
		itemQuant = new float[] { 0f, .25f, .5f, .75f, 1f };

		loadData();
	}

	public void postConstruct() {
		load();
	}

	public void dispose() {
		active = false;
		assets.loadMenu(false);
	}

	public void load() {
		main.camHandler.getCam().zoom = 1f;
		main.camHandler.setValues(0, 0, 1f);
		main.camHandler.update();
		active = true;
		this.screen = WORLD; // Load world map
		assets.loadMenu(true);
		Gdx.input.setInputProcessor(detector);

		iconTween.setX(0);
		starTween.setX(0);
		worldTween.setX(1);
		btnTween.setX(0);
		Tween.to(iconTween, 0, 1f).target(1f).delay(.5f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
		Tween.to(starTween, 0, 1f).target(1f).delay(1.5f).ease(TweenEquations.easeOutBack).start(main.tweenManager);
		assets.loadMusic(MUSIC);
		main.musicVolume = Audio.VOLUME_MEDIUM;

		// Until the agreement flag is stored, only the privacy agreement is shown. Afterwards at
		// most one gift or rate dialog is offered per load.
		if (prefs.getBoolean("agreement")) {
			if (main.communicator.dailyCoins()) {
				// nextInt(5) gives 0..4, so the gift is 10000 to 50000 in steps of 10000.
				int coins = (main.gen.nextInt(5) + 1) * 10000;
				main.showDialog("Daily Gifts", "You've got daily " + coins + " Coins", null, 4);
				main.addCoins(coins);
				// Stores the current time as the last open, so getLastOpen() can report it later.
				prefs.putInteger("lastOpen", main.communicator.currentTime());
				prefs.flush();
			} else if (main.showRatePrompt() && !main.game.ratedApp) {
				main.showDialog("Claim Gift", "Give us Star on Playstore and unlock 250,000 Resources FREE!", new Dialog.DialogListener() {
					@Override
					public void confirm() {
						showRateDialog();
					}
				}, 0);
			} else if (main.game.ratedApp && !main.game.ratedCoin) {
				main.showDialog("Free Bonus!", "Great! You've unlock 250,000 worth Gift", new Dialog.DialogListener() {
					@Override
					public void confirm() {
						main.game.ratedCoin = true;
						main.addCoins(250000);
						main.playSound(assets.treasureS, 1f);
					}
				}, 4);
			}
		} else {
			main.communicator.showPrivacyAgreement();
		}
	}

	/**
	 * Writes the same keys that loadData reads, one key per array slot with the index appended.
	 * The level index is part of the key, so resizing the arrays changes which keys are used.
	 */
	public void saveData() {
		for (int i = 0; i < settings.length; i++) {
			prefs.putBoolean("setting" + i, settings[i]);
		}
		prefs.putBoolean("ratedApp", main.game.ratedApp);
		prefs.putBoolean("ratedCoin", main.game.ratedCoin);
		for (int i = 0; i < starsCollected.length; i++) {
			prefs.putInteger("starsCollected" + i, starsCollected[i]);
		}
		prefs.putInteger("starsBought", starsBought);
		for (int i = 0; i < levelUnlocked.length; i++) {
			prefs.putBoolean("levelUnlocked" + i, levelUnlocked[i]);
		}
		for (int i = 0; i < itemUnlock.length; i++) {
			prefs.putInteger("itemUnlock" + i, itemUnlock[i]);
		}
	}

	private void loadData() {
		// The presence of "setting0" marks whether any save exists at all. On a first run the
		// defaults below are used instead: all settings on and only level 0 unlocked.
		if (prefs.contains("setting0")) {
			for (int i = 0; i < settings.length; i++) {
				settings[i] = prefs.getBoolean("setting" + i);
			}
			main.game.ratedApp = prefs.getBoolean("ratedApp");
			main.game.ratedCoin = prefs.getBoolean("ratedCoin");
			for (int i = 0; i < starsCollected.length; i++) {
				starsCollected[i] = prefs.getInteger("starsCollected" + i);
			}
			starsBought = prefs.getInteger("starsBought");
			for (int i = 0; i < levelUnlocked.length; i++) {
				levelUnlocked[i] = prefs.getBoolean("levelUnlocked" + i);
			}
			for (int i = 0; i < itemUnlock.length; i++) {
				itemUnlock[i] = prefs.getInteger("itemUnlock" + i);
			}
		} else {
			for (int i = 0; i < settings.length; i++) {
				settings[i] = true;
			}
			levelUnlocked[0] = true;
			for (int i = 0; i < itemUnlock.length; i++) {
				itemUnlock[i] = 0;
			}
		}
	}

	public int getLastOpen() {
		return prefs.getInteger("lastOpen", 0);
	}

	private void showRateDialog() {
		main.showDialog("Rate Me", "Can we achieve 5 Stars now. Continue?", new Dialog.DialogListener() {
			@Override
			public void confirm() {
				main.game.ratedApp = true;
				main.communicator.openURL();
			}
		}, 0);
	}

	/**
	 * In the map view, scrolling and layout are updated; otherwise all updating goes to the shop.
	 */
	public void update(float delta) {
		this.delta = delta;
		if (screen == WORLD) {
			updateZone();
		} else
			shop.update(delta); // Update the shop

		// The phase advances 300 degrees per second, and the sine times 7 gives btnEffect a range
		// of -7..7. It makes the prev and next arrows bob.
		btnEffectF += delta * 300f;
		btnEffect = MathUtils.sinDeg(btnEffectF) * 2f * 3.5f;
	}

	public void draw() {
		assets.font.setColor(1, 1, 1, 1f);
		batch.setColor(1, 1, 1, 1f);

		batch.begin();
		// The full-screen background is drawn opaque, so blending is switched off for it and
		// turned back on for the sprites.
		batch.disableBlending();
		batch.draw(assets.menuBgR, 0, 0, 800, 480);
		batch.enableBlending();
		if (screen == WORLD) {
			batch.draw(assets.starCollectedR, 400f - assets.getTextureWidth(assets.starCollectedR) / 2f, 0, assets.getTextureWidth(assets.starCollectedR) / 2f, 0, assets.getTextureWidth(assets.starCollectedR), assets.getTextureHeight(assets.starCollectedR), iconTween.getX(), iconTween.getX(), 0);
			assets.font.getData().setScale(Math.max(.01f, (iconTween.getX() * 0.56f)));
			assets.font.draw(batch, starsCollected() + "", 330, 35 + iconTween.getX() * 20f, 200, Align.center, true);

			float width = levelRect[0].width, height = levelRect[0].height;
			for (int i = 0; i < totalLevel; i++) {

				// Ten levels per world. Worlds 4 to 6 all reuse button texture 4.
				int w = i / 10;
				TextureRegion tex = assets.levelButtonR[w > 3 ? 4 : w];
				// Buttons that lie wholly outside the 0..800 viewport are skipped.
				if (levelRect[i].x + levelRect[i].width > 0 && levelRect[i].x < 800) {
					float texWidth = assets.getTextureWidth(tex), texHeight = assets.getTextureHeight(tex);
					float x = levelRect[i].x + width / 2 - texWidth / 2, y = levelRect[i].y + height / 2 - texHeight / 2;
					if (!WORLD_READY[w]) {
						batch.setColor(1, 1, 1, .1F);
						batch.draw(assets.levelButtonR[4], x, y, texWidth / 2, texHeight / 2, texWidth, texHeight, iconTween.getX(), iconTween.getX(), 0);
						// The third slot of each unready world draws its "Coming Soon" label once,
						// at that world's page position.
						if (i % 10 == 2) {
							assets.whiteFont.setColor(1, 1, 1, .8f);
							main.drawText(batch, assets.whiteFont, "Coming Soon...", menuPos + 200 + (w * distance), 320, 400, Align.center, true, 200, Math.max(.01f, iconTween.getX() * 1f));
							assets.whiteFont.setColor(1, 1, 1, 1f);
						}
						batch.setColor(1, 1, 1, 1f);

					} else if (loadingWorld && i == currentWorld) {
						if (levelUnlocked[i]) {
							batch.draw(tex, x, y, texWidth / 2, texHeight / 2, texWidth, texHeight, worldTween.getX(), worldTween.getX(), 0);
							int stars = starsCollected[i];
							batch.draw(assets.levelStarR[stars], levelRect[i].x + 10, levelRect[i].y + 55 - worldTween.getX() * 40f, assets.getTextureWidth(assets.levelStarR[stars]) / 2f, assets.getTextureHeight(assets.levelStarR[stars]) / 2f, assets.getTextureWidth(assets.levelStarR[stars]), assets.getTextureHeight(assets.levelStarR[stars]), worldTween.getX(), worldTween.getX(), 0);
							assets.font.getData().setScale(Math.max(.01f, (worldTween.getX() * 0.66f)));
							assets.font.draw(batch, (i + 1) + "", levelRect[i].x + 5, levelRect[i].y + 50 + worldTween.getX() * 50f, 100, Align.center, true);
						} else {
							batch.setColor(Color.GRAY);
							batch.draw(tex, x, y, texWidth / 2, texHeight / 2, texWidth, texHeight, worldTween.getX(), worldTween.getX(), 0);
							batch.setColor(1, 1, 1, 1);
							batch.draw(assets.levelDisableR, levelRect[i].x + 30, levelRect[i].y + 65, assets.getTextureWidth(assets.levelDisableR) / 2f, assets.getTextureHeight(assets.levelDisableR) / 2f, assets.getTextureWidth(assets.levelDisableR), assets.getTextureHeight(assets.levelDisableR), worldTween.getX(), worldTween.getX(), 0);
						}
					} else {
						if (!levelUnlocked[i]) {
							batch.setColor(Color.GRAY);
							batch.draw(tex, x, y, texWidth / 2, texHeight / 2, texWidth, texHeight, iconTween.getX(), iconTween.getX(), 0);
							batch.setColor(1, 1, 1, 1);
							batch.draw(assets.levelDisableR, levelRect[i].x + 30, levelRect[i].y + 65, assets.getTextureWidth(assets.levelDisableR) / 2f, assets.getTextureHeight(assets.levelDisableR) / 2f, assets.getTextureWidth(assets.levelDisableR), assets.getTextureHeight(assets.levelDisableR), iconTween.getX(), iconTween.getX(), 0);
						} else {
							batch.draw(tex, x, y, texWidth / 2, texHeight / 2, texWidth, texHeight, iconTween.getX(), iconTween.getX(), 0);
							int stars = starsCollected[i];
							batch.draw(assets.levelStarR[stars], levelRect[i].x + 10, levelRect[i].y + iconTween.getX() * 15f, assets.getTextureWidth(assets.levelStarR[stars]) / 2f, assets.getTextureHeight(assets.levelStarR[stars]) / 2f, assets.getTextureWidth(assets.levelStarR[stars]), assets.getTextureHeight(assets.levelStarR[stars]), iconTween.getX(), iconTween.getX(), 0);
							assets.font.getData().setScale(Math.max(.01f, (iconTween.getX() * 0.66f)));
							assets.font.draw(batch, (i + 1) + "", levelRect[i].x + 5, levelRect[i].y + 50 + iconTween.getX() * 50f, 100, Align.center, true);
						}
					}
				}
			}
			// The negative width mirrors the next-arrow texture, so one region serves as the
			// previous arrow.
			batch.draw(assets.levelNextBtnR, prevRect.x + prevRect.width / 2 + assets.getTextureWidth(assets.levelNextBtnR) / 2, prevRect.y + prevRect.height / 2 - assets.getTextureHeight(assets.levelNextBtnR) / 2, assets.getTextureWidth(assets.levelNextBtnR) / 2f, assets.getTextureHeight(assets.levelNextBtnR) / 2f, -assets.getTextureWidth(assets.levelNextBtnR), assets.getTextureHeight(assets.levelNextBtnR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw(assets.levelNextBtnR, nextRect.x + nextRect.width / 2 - assets.getTextureWidth(assets.levelNextBtnR) / 2, nextRect.y + nextRect.height / 2 - assets.getTextureHeight(assets.levelNextBtnR) / 2, assets.getTextureWidth(assets.levelNextBtnR) / 2f, assets.getTextureHeight(assets.levelNextBtnR) / 2f, assets.getTextureWidth(assets.levelNextBtnR), assets.getTextureHeight(assets.levelNextBtnR), iconTween.getX(), iconTween.getX(), 0);

			// Step
			for (int i = 0, x = 0; i < WORLD_READY.length; i++) {
				batch.draw(assets.levelStepR, x + 260, -30 + iconTween.getX() * 140, assets.getTextureWidth(assets.levelStepR) / 2f, assets.getTextureHeight(assets.levelStepR) / 2f, assets.getTextureWidth(assets.levelStepR), assets.getTextureHeight(assets.levelStepR), iconTween.getX(), iconTween.getX(), 0);
				// The active page dot is the rounded page index; for example, menuPos -1600 over
				// distance 800 gives dot 2.
				if (i == Math.round(-1 * menuPos / distance))
					batch.draw(assets.levelStepOnR, 265 + x, -25 + iconTween.getX() * 140, assets.getTextureWidth(assets.levelStepOnR) / 2f, assets.getTextureHeight(assets.levelStepOnR) / 2f, assets.getTextureWidth(assets.levelStepOnR), assets.getTextureHeight(assets.levelStepOnR), worldScale[i], worldScale[i], 0);
				x += 40;
			}

			batch.setColor(1, 1, 1, 1);
			batch.draw(assets.optBtnR, toolRect.x, toolRect.y, assets.getTextureWidth(assets.optBtnR) / 2, assets.getTextureHeight(assets.optBtnR) / 2, assets.getTextureWidth(assets.optBtnR), assets.getTextureHeight(assets.optBtnR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw(assets.shopBtnR, shopRect.x, shopRect.y, assets.getTextureWidth(assets.shopBtnR) / 2, assets.getTextureHeight(assets.shopBtnR) / 2, assets.getTextureWidth(assets.shopBtnR), assets.getTextureHeight(assets.shopBtnR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw(assets.rateBtnR, rateRect.x, rateRect.y, assets.getTextureWidth(assets.rateBtnR) / 2, assets.getTextureHeight(assets.rateBtnR) / 2, assets.getTextureWidth(assets.rateBtnR), assets.getTextureHeight(assets.rateBtnR), iconTween.getX(), iconTween.getX(), 0);
			batch.draw(assets.exitBtnR, exitRect.x, exitRect.y, assets.getTextureWidth(assets.exitBtnR) / 2, assets.getTextureHeight(assets.exitBtnR) / 2, assets.getTextureWidth(assets.exitBtnR), assets.getTextureHeight(assets.exitBtnR), iconTween.getX(), iconTween.getX(), 0);

		} else { // Draw Shop Stuff
			shop.draw();
		}
		batch.end();
	}

	/**
	 * Button rectangles are tested in order and the first hit wins. Level rectangles are tested
	 * only when no GUI button matched, and if several overlap, the last match is kept.
	 */
	private void guiClick() {
		int level = -1;
		if (toolRect.contains(main.x, main.y)) {
			main.showDialog("Settings", "", null, 6);
		} else if (rateRect.contains(main.x, main.y)) {
			main.showDialog("Feedback", "Rate Me on Playstore now. Continue?", new Dialog.DialogListener() {
				@Override
				public void confirm() {
					main.game.ratedApp = true;
					main.communicator.openURL();
				}
			}, 0);
		} else if (shopRect.contains(main.x, main.y)) {
			main.playSound(assets.menu_pickS, 1f);
			shop.setScreen(true);
		} else if (exitRect.contains(main.x, main.y)) {
			main.showDialog("Exit", "Quit the game?", new Dialog.DialogListener() {
				@Override
				public void confirm() {
					main.communicator.exitapp();
				}
			}, 0);
		} else if (prevRect.contains(main.x, main.y)) {
			// The arrows set a fixed fling of ±60 unless the menu is already moving that way
			// faster than 20.
			if (flingVel < 20f)
				flingVel = 60;
		} else if (nextRect.contains(main.x, main.y)) {
			if (flingVel > -20f)
				flingVel = -60;
		} else {
			for (int i = 0; i < levelRect.length; i++) {
				if (levelRect[i].contains(main.x, main.y)) {
					level = i;
				}
			}
		}

		// Only a tap on a level button, while no level is loading, goes on from here.
		if (level < 0 || loadingWorld)
			return;
		// Stored before any checks, so draw() animates this button whichever branch runs below.
		currentWorld = level;
		int starsCollectedTotal = starsCollected();
		int world = 0;
		// Computes level / 10. For example, level 9 stays world 0, level 10 gives world 1 and
		// level 20 gives world 2.
		for (int i = 9; i < level; i += 10) {
			world++;
		}
		if (!WORLD_READY[world]) {
			main.showDialog("Unlock now!", "Rate Us, try beta version! Continue?", new Dialog.DialogListener() {
				@Override
				public void confirm() {
					main.game.ratedApp = true;
					main.communicator.openURL();
				}
			}, 0);
		} else {
			// A locked level gets a short 0.8 to 1 bounce. loadingWorld blocks further level taps
			// and swiping until the tween's callback clears it.
			if (!levelUnlocked[level]) {
				main.playSound(assets.menu_noS, 1f);
				loadingWorld = true;
				worldTween.setX(0.8f);
				Tween.to(worldTween, 0, 0.2f).target(1).ease(Bounce.INOUT).start(main.tweenManager).setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						loadingWorld = false;
					}
				});
			} else {
				// World n needs 18 * n total stars. For example, with 30 stars, world 2 (36)
				// reports 6 missing.
				int[] worldStars = { 0, 18, 36, 54, 72, 90, 108 };
				if (starsCollectedTotal < worldStars[world]) {
					int starsMissing = worldStars[world] - starsCollectedTotal;
					main.showDialog("Opps!", "You need " + starsMissing + " more Star to continue", null, 4);
				} else {
					levelToLoad = level;
					loadingWorld = true;
					main.playSound(assets.levelS, 1f);
					main.musicVolume = Audio.VOLUME_LOW;
					worldTween.setX(1);
					// The game screen is switched to only when the 0.5 s zoom ends. Input is then
					// detached, so this detector gets no further gestures after the switch.
					Tween.to(worldTween, 0, 0.5f).target(1.2f).ease(Bounce.OUT).start(main.tweenManager).setCallback(new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							main.chgScreen(GAME);
							Gdx.input.setInputProcessor(null);
						}
					});
				}
			}
		}
	}

	private void updateZone() {
		if (main.isBackPressed()) {
			main.showDialog("Exit", "Quit the game?", new Dialog.DialogListener() {
				@Override
				public void confirm() {
					main.communicator.exitapp();
				}
			}, 0);
		}
		// Scrolling freezes while the shop is up or a level tap is animating.
		if (shop.onScreen() || loadingWorld)
			return;
		updateSwipe();
	}

	private void updateSwipe() {
		// Fling velocity only applies above the ±23.5 dead zone. The 0.95 factor decays it each
		// frame, and the snap below takes over once it is slow.
		if (flingVel > 23.5f || flingVel < -23.5f)
			menuPos += flingVel;
		flingVel *= 0.95f;
		// The right bound is +400, half a page past world 0. The left bound is -5600 + 400 =
		// -5200, half a page past the last world's centre at -4800. Hitting either bound stops the
		// fling.
		float m = distance - distance / 2;
		float min = ((-distance) * WORLD_READY.length) + distance / 2;
		if (menuPos > m) {
			menuPos = m;
			flingVel = 0;
		}
		if (menuPos < min) {
			menuPos = min;
			flingVel = 0;
		}
		for (int i = 0; i < worldScale.length; i++) {
			// Scale drops by 0.1 per page of distance from centre. For example, at menuPos -400
			// both world 0 and world 1 get iconTween minus 0.05.
			worldScale[i] = iconTween.getX() * 1f - Math.abs(0 - distance * i - menuPos) / distance * 0.1f;
		}

		// Once released and slow enough, ease towards the most centered world
		if (!main.isTouched && flingVel >= -23.5f && flingVel <= 23.5f) {
			// On a tie the first maximum wins, since the comparison is strictly greater.
			int id = -1;
			float max = -1;
			for (int i = 0; i < worldScale.length; i++) {
				if (worldScale[i] > max) {
					max = worldScale[i];
					id = i;
				}
			}
			m = id * -distance;
			if (menuPos > m) {
				// The step grows with the remaining gap: at delta 1/60 and a 400-unit gap it moves
				// about 97 units. It is clamped so it never overshoots the target.
				menuPos -= delta * 290f * (Math.abs(m - menuPos) / 20f + 0.1f);
				if (menuPos < m) {
					menuPos = m;
				}
			} else if (menuPos < m) {
				menuPos += delta * 290f * (Math.abs(m - menuPos) / 20f + 0.1f);
				if (menuPos > m) {
					menuPos = m;
				}
			}
		}
		moveLevelBtn();
	}

	private void moveLevelBtn() {
		int c = 0;
		// The first column is centred at x 160. Each world lays out two rows of five, 120 units
		// apart, offset by its page and menuPos.
		float x = 160 - levelRect[0].width / 2;
		for (int i = 0, world = 0; i < totalLevel; i += (totalLevel / WORLD_READY.length), world++) {
			for (int k = 0; k < 2; k++) {
				for (int j = 0; j < totalLevel / WORLD_READY.length / 2; j++) {
					// The rows sit at 230 ± (1.5 - scale) * 150. At scale 1 that gives y 305 and y
					// 155, and off-centre pages spread further apart vertically.
					levelRect[c].setPosition(x + j * 120f + (world * distance) + menuPos, (float) (230 + (1.50d - worldScale[world]) * 150 * (k < 1 ? 1 : -1)));
					c++;
				}
			}
		}
		// The prev arrow eases in (to x 10, bobbing) once menuPos is past -400. Otherwise it eases
		// off-screen to -100. The next arrow does the same at the right-hand end.
		float prevX = menuPos < -(distance / 2) ? MathUtils.lerp(prevRect.x, 10 - btnEffect, delta * 5f) : MathUtils.lerp(prevRect.x, -100, delta * 5f);
		float nextX = menuPos > -(distance * WORLD_READY.length) + distance + (distance / 2) ? MathUtils.lerp(nextRect.x, 708 + btnEffect, delta * 5f) : MathUtils.lerp(nextRect.x, 900, delta * 5f);
		prevRect.setX(prevX);
		nextRect.setX(nextX);
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		if (active) {
			if (screen == WORLD) {
				guiClick();
			} else if (shop.onScreen())
				shop.shopTap();
		}
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		if (active) {
			if (screen == WORLD) {
				// Fling speed is divided by 35 and then by Sx, which turns pixel velocity into
				// virtual-unit scroll per frame.
				flingVel = (velocityX / 35) / Sx;
			} else if (screen == SHOP && shopScrollableRect.contains(main.x, main.y))
				shop.shopFlingVel((velocityX / 35) / Sx);
		}
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		if (active) {
			if (screen == WORLD) {
				menuPos += (deltaX) / Sx;
				// btnTween is eased back to 0 only when it sits exactly at 1.
				if (btnTween.getX() == 1f) {
					Tween.to(btnTween, 0, 0.3f).target(0).ease(Back.IN).start(main.tweenManager);
				}
			} else if (screen == SHOP && shopScrollableRect.contains(main.x, main.y))
				shop.shopPos((deltaX) / Sx);
		}
		return false;
	}

	/**
	 * Sums the stars earned in every level plus the stars bought.
	 */
	private int starsCollected() {
		int stars = 0;
		for (int i : starsCollected) {
			stars += i;
		}
		return stars += starsBought;
	}

	/**
	 * A level counts as open when it is in range, its world is marked ready and the total stars
	 * meet 18 per world index. The range test comes first, so the && stops before an index past
	 * the arrays is read; for example, level 70 maps to world 7.
	 */
	boolean levelOpen(int level) {
		int starsCollected = starsCollected();
		int world = 0;
		for (int i = 9; i < level; i += 10) {
			world++;
		}
		int[] worldStars = { 0, 18, 36, 54, 72, 90, 108 };
		return level < totalLevel && starsCollected >= worldStars[world] && WORLD_READY[world] ? true : false;
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}
}
