/*
 * Loads and holds the game's shared media: textures, atlas regions, fonts, sounds, music, Spine
 * skeleton data and Tiled maps. The constructor loads a few loading-screen files at once and
 * queues the rest on an AssetManager. update is then called each frame: it draws a progress screen
 * until the queue finishes, fades it out, and finally pulls every asset into public fields through
 * createTextures. Tile-based regions come from a separately loaded default map, so loadTiles in
 * the constructor must run before loadTileTexture. Levels, the menu background and music are
 * switched later through loadLevel, loadMenu and loadMusic, and dispose releases both
 * manager-owned and directly created resources.
 */
package worldz.jungleadventure.superbro.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SerializationException;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Most public fields stay null until update sets done to true. Right after construction only the
 * loading-screen members, the queued manager entries, gamebgT, the allocated arrays and tiles
 * exist.
 */
public class Assets {

	/**
	 * Main UI atlas, fetched from the manager in createTextures; loadArray and most single regions
	 * look names up in it.
	 */
	private TextureAtlas items;

	/**
	 * Five tracks, music/0.ogg to music/4.ogg, filled in createTextures and selected by loadMusic.
	 */
	public Music[] music;

	public BitmapFont font;
	public BitmapFont whiteFont;

	public SkeletonData wormData;
	public SkeletonData venusData;
	public SkeletonData sharkData;
	public SkeletonData shooterData;
	public SkeletonData playerData;
	public SkeletonData ghostData;
	public SkeletonData turtleData;
	public SkeletonData birdData;
	public SkeletonData spiderData;
	public SkeletonData dialogData;
	public SkeletonData crabData;
	public SkeletonData buzzData;
	public SkeletonData fuguData;
	public SkeletonData lavaData;

	public Sound jumpS;
	public Sound axeS;
	public Sound coinS;
	public Sound keyS;
	public Sound coinBoxS;
	public Sound hurtS;
	public Sound breakWeakS;
	public Sound treasureS;
	public Sound cannonS;
	public Sound lockS;
	public Sound gameoverS;
	public Sound starS;
	public Sound victoryS;
	public Sound purchaseS;
	public Sound power_takeS;
	public Sound power_stateS;
	public Sound throwAxeS;
	public Sound menu_pickS;
	public Sound menu_noS;
	public Sound messageS;
	public Sound lifeS;
	public Sound inletS;
	public Sound outletS;
	public Sound levelS;
	public Sound enemy_hitS;
	public Sound enemy_throwS;
	public Sound fireballS;
	public Sound sawS;
	public Sound trampolineS;
	public Sound blockS;
	public Sound rocketS;
	public Sound earth_quakeS;



	public TextureRegion menuBgR;
	public TextureRegion levelDisableR;
	public TextureRegion levelNextBtnR;
	public TextureRegion levelStepR;
	public TextureRegion levelStepOnR;
	public TextureRegion starCollectedR;

	public TextureRegion rateBtnR;
	public TextureRegion optBtnR;
	public TextureRegion exitBtnR;
	public TextureRegion fbBtnR;

	public TextureRegion noBtnR;
	public TextureRegion yesBtnR;
	public TextureRegion neutralBtnR;
	public TextureRegion cancelBtnR;
	public TextureRegion overlayHorizontalR;
	public TextureRegion overlayVerticalR;
	public TextureRegion shopBtnR;
	
	public TextureRegion arrowLeftR;
	public TextureRegion arrowRightR;
	public TextureRegion arrowUpR;
	public TextureRegion arrowDownR;
	
	public TextureRegion buttonShootR;
	public TextureRegion powerGlowR;
	public TextureRegion lifeBarR;
	public TextureRegion bubbleR;
	public TextureRegion oxyFillR;
	public TextureRegion oxyBarR;
	public TextureRegion circleSawR;
	public TextureRegion playerAlertR;
	public TextureRegion bulletR;
	public TextureRegion powerBtnBaseR;
	public TextureRegion dialogBgR;
	public TextureRegion switchOffR;
	public TextureRegion switchOnR;
	public TextureRegion blackR;
	
	public TextureRegion shopCoinBarR;
	public TextureRegion coinBarR;
	public TextureRegion starBarR;
	public TextureRegion shopItemBgR;
	public TextureRegion shopItemHelpR;
	public TextureRegion shopBtnBuyR;
	public TextureRegion shopBtnBackR;
	public TextureRegion shopRewardOnR;
	public TextureRegion shopDotFillR;
	public TextureRegion shopDotBlankR;

	/**
	 * These arrays are filled by index in loadTileTexture or by loadArray, which uses each array's
	 * length as the count of numbered regions to look up.
	 */
	public TextureRegion[] scatteredTextureR=new TextureRegion[2];
	public TextureRegion[] platformTextureR=new TextureRegion[4];
	public TextureRegion[] spikeTextureR=new TextureRegion[4];
	public TextureRegion[] cactusTextureR=new TextureRegion[8];
	public TextureRegion[] springTextureR=new TextureRegion[4];
	public TextureRegion[] portalTextureR=new TextureRegion[4];
	public TextureRegion[] tsunamiBaseR=new TextureRegion[4];
	public TextureRegion[] levelStarR=new TextureRegion[4];
	public TextureRegion[] levelButtonR=new TextureRegion[7];
	public TextureRegion[] powerTimerR=new TextureRegion[5];
	public TextureRegion[] powerUpR=new TextureRegion[4];
	public TextureRegion[] shopIconR=new TextureRegion[6];
	public TextureRegion[] gamebgR=new TextureRegion[12];
	public TextureRegion[] circleFlameR=new TextureRegion[3];
	public TextureRegion[] puffR=new TextureRegion[8];
	public TextureRegion[] expR=new TextureRegion[9];
	public TextureRegion[] lavaR=new TextureRegion[6];
	public TextureRegion destructibleR;

	/**
	 * These three arrays are allocated in the constructor rather than here, and loadTileTexture
	 * fills them.
	 */
	public TextureRegion[] collectibleR;
	public TextureRegion[] arrowR;

	private Texture menuBgT;
	private Texture[] gamebgT;

	/**
	 * tiles holds world/default.tmx only as a tile source for getTileTextureRegion; map holds
	 * whichever level loadLevel or loadDebugLevel last loaded.
	 */
	public TiledMap tiles;
	public TiledMap map;

	private Texture loadingScreenT;
	private Texture titleIconT;
	public TextureRegion[] treasureR;
	private TextureRegion loadingScreenR;
	private TextureRegion titleIconR;


	private BitmapFont loadingFont;

	/**
	 * alpha is the loading screen's opacity, falling from 1 to 0 once loading ends. alphaCD is a
	 * delay before that fade starts; at 0 the fade begins on the first finished frame.
	 */
	private float alpha = 1;
	private float alphaCD = 0;

	/**
	 * -1 matches no track index, so the first loadMusic call always switches.
	 */
	private int currentTrack = -1;
	public Music activeMusic;

	/**
	 * Set by update after createTextures has run; callers can read it to know the public fields
	 * are ready.
	 */
	public boolean done;

	public TextureRegion wheelBase;
	public TextureRegion wheelBranch;
	public TextureRegion wheelDot;
	public TextureRegion railWayR;
	public TextureRegion swingSpikeR;
	public TextureRegion swingSawR;
	public TextureRegion incomingAlertR;

	public TextureRegion railEndR;
	public TextureRegion railLR;

	public TextureRegion[] fallBlockR;

	public TextureRegion swingRopeR;

	private AssetManager manager;
	private SpriteBatch batch;
	/**
	 * The batch is kept for draw, and the caller still owns it.
	 */
	public Assets(SpriteBatch batch){
		this.batch = batch;
		manager = new AssetManager();

		loadingScreenT = new Texture(Gdx.files.internal("mainBg.png"));
		loadingScreenT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The region covers 800 by 480 pixels from the texture's top-left corner. It is loaded at
		// once rather than through the manager because draw needs it on the very first update.
		loadingScreenR = new TextureRegion(loadingScreenT,800,480);


		titleIconT = new Texture(Gdx.files.internal("titleIcon.png"));
		titleIconT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		titleIconR = new TextureRegion(titleIconT,800,480);

		// The loading font is built directly from font/main.fnt, with its page as a 512 by 512
		// region. setOwnsTexture makes loadingFont.dispose free fontT as well, which
		// disposeLoading relies on.
		Texture fontT = new Texture(Gdx.files.internal("font/main.png"));
		fontT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		TextureRegion fontR = new TextureRegion(fontT,0,0,512,512);

		loadingFont = new BitmapFont(Gdx.files.internal("font/main.fnt"),fontR,false);
		loadingFont.setOwnsTexture(true);

		// Both queued fonts get linear filtering so they stay smooth when scaled. font/main.fnt is
		// queued a second time this way for the gameplay font, separate from loadingFont.
		BitmapFontParameter params = new BitmapFontParameter();
		params.magFilter = TextureFilter.Linear;
		params.minFilter = TextureFilter.Linear;
		manager.load("font/main.fnt",BitmapFont.class,params);
		manager.load("font/text.fnt", BitmapFont.class, params);


		// Background textures are created directly, not through the manager. dispose() frees them
		// besides clearing the manager.
		gamebgT=new Texture[12];
		// Each Spine character has its own atlas here. getSpineData later reads the matching
		// skeleton.json directly from files, so only the atlas goes through the manager.
		manager.load("items.atlas", TextureAtlas.class);
		manager.load("player/skeleton.atlas", TextureAtlas.class);
		manager.load("venus/skeleton.atlas", TextureAtlas.class);
		manager.load("cannon/skeleton.atlas", TextureAtlas.class);
		manager.load("worm/skeleton.atlas", TextureAtlas.class);
		manager.load("ghost/skeleton.atlas", TextureAtlas.class);
		manager.load("turtle/skeleton.atlas", TextureAtlas.class);
		manager.load("bird/skeleton.atlas", TextureAtlas.class);
		manager.load("spider/skeleton.atlas", TextureAtlas.class);
		manager.load("shark/skeleton.atlas", TextureAtlas.class);
		manager.load("dialog/skeleton.atlas", TextureAtlas.class);
		manager.load("crab/skeleton.atlas", TextureAtlas.class);
		manager.load("fugu/skeleton.atlas", TextureAtlas.class);
		manager.load("buzz/skeleton.atlas", TextureAtlas.class);
		manager.load("lava/skeleton.atlas", TextureAtlas.class);

		// These paths must match the strings in createTextures exactly, because manager.get looks
		// assets up by file name.
		manager.load("sounds/trampoline.ogg", Sound.class);
		manager.load("sounds/jump.ogg", Sound.class);
		manager.load("sounds/coin.ogg", Sound.class);
		manager.load("sounds/coinBox.ogg", Sound.class);
		manager.load("sounds/block.ogg", Sound.class);
		manager.load("sounds/key.ogg", Sound.class);
		manager.load("sounds/weak.ogg", Sound.class);
		manager.load("sounds/hurt.ogg", Sound.class);
		manager.load("sounds/treasure.ogg", Sound.class);
		manager.load("sounds/cannon.ogg", Sound.class);
		manager.load("sounds/lock.ogg", Sound.class);
		manager.load("sounds/gameover.ogg", Sound.class);
		manager.load("sounds/star.ogg", Sound.class);
		manager.load("sounds/levelup.ogg", Sound.class);
		manager.load("sounds/purchase.ogg", Sound.class);
		manager.load("sounds/axe.ogg", Sound.class);
		manager.load("sounds/power_take.ogg", Sound.class);
		manager.load("sounds/power_state.ogg", Sound.class);
		manager.load("sounds/enemy_hit.ogg", Sound.class);
		manager.load("sounds/menu_pick.ogg", Sound.class);
		manager.load("sounds/menu_no.ogg", Sound.class);
		manager.load("sounds/message.ogg", Sound.class);
		manager.load("sounds/inlet.ogg", Sound.class);
		manager.load("sounds/outlet.ogg", Sound.class);
		manager.load("sounds/life.ogg", Sound.class);
		manager.load("sounds/throw.ogg", Sound.class);
		manager.load("sounds/enemy_throw.ogg", Sound.class);
		manager.load("sounds/level_click.ogg", Sound.class);
		manager.load("sounds/fireball.ogg", Sound.class);
		manager.load("sounds/saw.ogg", Sound.class);
		manager.load("sounds/sudden_jet.ogg", Sound.class);
		manager.load("sounds/earthquake.ogg", Sound.class);
		// The array length decides how many music files are queued, so raising it requires
		// music/5.ogg and higher to exist.
		music=new Music[5];
		for(int a=0;a<music.length;a++)manager.load("music/"+a+".ogg", Music.class);
		// Files background/b0.png to background/b11.png load synchronously during construction;
		// createTextures later wraps each one in an 800 by 480 region.
		for(int a=0;a<gamebgT.length;a++){
			gamebgT[a]= new Texture(Gdx.files.internal("background/b"+a+".png"));
			gamebgT[a].setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		collectibleR=new TextureRegion[18];
		treasureR=new TextureRegion[4];
		arrowR=new TextureRegion[4];
		// Runs synchronously so tiles exists before createTextures calls loadTileTexture.
		loadTiles();
	}
	/**
	 * Call once per frame until done becomes true. The first manager.update advances loading, draw
	 * shows the result, and the second call reports whether everything queued has finished. After
	 * that, alpha falls by 1.2 per second, so at a delta of about 0.0167 it drops from 1 to below
	 * 0 in about 50 frames, roughly 0.83 seconds. Only then are assets pulled out, done set and
	 * the loading-screen resources freed. Because draw uses those resources, update must not be
	 * called again after done.
	 */
	public void update(float delta){
		manager.update();
		draw();
		if(manager.update()){
			alphaCD -= delta;
			if(alphaCD <= 0){
				alpha -= delta*1.2f;
				if(alpha < 0){
					alpha = 0;
					createTextures();
					done = true;
					disposeLoading();
				}
			}
		}
	}
	/**
	 * Returns the id actually loaded, which differs from the argument when levels were skipped.
	 * For example, if w39.tmx fails, id becomes 40, wraps to 0, and w0.tmx is tried next. An
	 * argument of 40 or more is tried once as given before wrapping. At least one of w0 to w39
	 * must parse, or the loop never ends.
	 */
	public int loadLevel(int id){
		// Skips missing levels, wrapping back to the first one
		while(!getLevel(id)){
			if(++id >= 40)id = 0;
		}
		return id;
	}
	/**
	 * Loads world/default.tmx as the playable map and returns 0. If parsing throws a
	 * SerializationException it returns -1, and map keeps its previous value.
	 */
	public int loadDebugLevel(){
		try{
			TmxMapLoader.Parameters param=new TmxMapLoader.Parameters();
			// Mipmaps with MipMapLinearNearest minification soften the tiles when they are drawn
			// scaled down, while Nearest magnification keeps them sharp when enlarged.
			param.generateMipMaps=true;	
			param.textureMinFilter=TextureFilter.MipMapLinearNearest;
			param.textureMagFilter=TextureFilter.Nearest;
			map=new TmxMapLoader().load("world/default.tmx",param);
			return 0;
		}
		catch(SerializationException e){}
		return -1;
	}
	/**
	 * Must run after loadTiles has set tiles, or every region here becomes null. The numbers are
	 * offsets that getTileTextureRegion shifts by 197, so offsets 192 to 195 for the springs read
	 * tiles 389 to 392.
	 */
	private void loadTileTexture(){
		
		scatteredTextureR[0]=getTileTextureRegion(0);
		scatteredTextureR[1]=getTileTextureRegion(3);
		tsunamiBaseR[0]=getTileTextureRegion(4);
		// Uses the same tile as scatteredTextureR[0].
		destructibleR=getTileTextureRegion(0);
		for(int a=0;a<springTextureR.length;a++){
			springTextureR[a]=getTileTextureRegion(192+a);
		}
		
		spikeTextureR[0]=getTileTextureRegion(155);
		spikeTextureR[1]=getTileTextureRegion(140);
		spikeTextureR[2]=getTileTextureRegion(154);
		spikeTextureR[3]=getTileTextureRegion(141);
		
		platformTextureR[0]=getTileTextureRegion(166);
		platformTextureR[1]=getTileTextureRegion(167);
		platformTextureR[2]=getTileTextureRegion(174);
		platformTextureR[3]=getTileTextureRegion(188);
		
		// Slots are not set in index order: slot 17 is filled here and slots 13 to 16 by the loop
		// below.
		collectibleR[0]=getTileTextureRegion(10);
		collectibleR[1]=getTileTextureRegion(12);
		collectibleR[2]=getTileTextureRegion(11);
		collectibleR[3]=getTileTextureRegion(39);
		collectibleR[4]=getTileTextureRegion(40);
		collectibleR[5]=getTileTextureRegion(41);
		collectibleR[6]=getTileTextureRegion(27);
		collectibleR[7]=getTileTextureRegion(13);
		collectibleR[8]=getTileTextureRegion(26);
		collectibleR[17]=getTileTextureRegion(25);
		collectibleR[9]=getTileTextureRegion(52);
		collectibleR[10]=getTileTextureRegion(53);
		collectibleR[11]=getTileTextureRegion(54);
		collectibleR[12]=getTileTextureRegion(55);
		// 6+a maps slots 13 to 16 to offsets 19 to 22.
		for(int a=13;a<17;a++){
			collectibleR[a]=getTileTextureRegion(6+a);
		}
		// Four consecutive offsets, 66 to 69.
		for(int a=0;a<treasureR.length;a++){
			treasureR[a]=getTileTextureRegion(66+a);
		}
		
		arrowR[0]=getTileTextureRegion(33);
		arrowR[1]=getTileTextureRegion(34);
		arrowR[2]=getTileTextureRegion(47);
		arrowR[3]=getTileTextureRegion(48);
		
		wheelBase=getTileTextureRegion(177);
		wheelBranch=getTileTextureRegion(176);
		wheelDot=getTileTextureRegion(178);
		
		railWayR=getTileTextureRegion(190);
		railEndR=getTileTextureRegion(191);
		railLR=getTileTextureRegion(168);
		
		fallBlockR=new TextureRegion[2];
		fallBlockR[0]=getTileTextureRegion(164);
		fallBlockR[1]=getTileTextureRegion(165);
		
		incomingAlertR=getTileTextureRegion(179);
		
		swingSpikeR=getTileTextureRegion(152);
		swingSawR=getTileTextureRegion(180);
		swingRopeR=getTileTextureRegion(181);
		
		portalTextureR[0]=getTileTextureRegion(84);
		portalTextureR[1]=getTileTextureRegion(85);
		portalTextureR[2]=getTileTextureRegion(98);
		portalTextureR[3]=getTileTextureRegion(99);
		
		cactusTextureR[0]=getTileTextureRegion(170);
		cactusTextureR[1]=getTileTextureRegion(171);
		cactusTextureR[2]=getTileTextureRegion(184);
		cactusTextureR[3]=getTileTextureRegion(185);
		
		// Offset 168 is also used for railLR above.
		cactusTextureR[4]=getTileTextureRegion(168);
		cactusTextureR[5]=getTileTextureRegion(169);
		cactusTextureR[6]=getTileTextureRegion(182);
		cactusTextureR[7]=getTileTextureRegion(183);
		

		
	}
	/**
	 * On success it replaces map with the newly parsed level and returns true. On a
	 * SerializationException it returns false and leaves map unchanged; other exceptions from the
	 * loader are not caught here.
	 */
	private boolean getLevel(int id){
		try{
			TmxMapLoader.Parameters param=new TmxMapLoader.Parameters();
			param.generateMipMaps=true;	
			param.textureMinFilter=TextureFilter.MipMapLinearNearest;
			param.textureMagFilter=TextureFilter.Nearest;
			
			map=new TmxMapLoader().load("world/w"+id+".tmx",param);
			return true;
		}
		catch(SerializationException e){}
		return false;
	}
	/**
	 * If parsing fails, tiles stays null, and getTileTextureRegion then logs and returns null for
	 * every later lookup.
	 */
	private void loadTiles(){
		try{
			TmxMapLoader.Parameters param=new TmxMapLoader.Parameters();
			param.generateMipMaps=true;	
			param.textureMinFilter=TextureFilter.Linear;
			param.textureMagFilter=TextureFilter.Nearest;
			tiles=new TmxMapLoader().load("world/default.tmx",param);
		}
		catch(SerializationException e){}
	}
	/**
	 * Pass true to create the menu background and false to dispose it. A false call needs an
	 * earlier true call, since menuBgT is otherwise null. After false, menuBgR still refers to the
	 * released texture, so it must not be drawn until the next true call.
	 */
	public void loadMenu(boolean load){
		if(load){
			menuBgT = new Texture(Gdx.files.internal("mainBg.png"));
			menuBgT.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			menuBgR = new TextureRegion(menuBgT,800,480); 
		}
		else{
			menuBgT.dispose();
		}
	}
	/**
	 * Draws the full-screen loading image, the title image and a centred progress text, all tinted
	 * by alpha, so the fade in update fades all three together.
	 */
	public void draw(){
		batch.begin();
		if(alpha != 1){
			batch.setColor(1, 1, 1, alpha);
		}
		batch.draw(loadingScreenR , 0, 0);
		batch.draw(titleIconR , 0, 0);
		batch.enableBlending();
		batch.setColor(1, 1, 1, alpha);
		loadingFont.setColor(1, 1, 1, alpha);
		loadingFont.getData().setScale(0.6f);
		// Progress is truncated to a whole percent, so 0.456 gives 45%. The text is centred in a
		// 400-pixel-wide box starting at x 200 and wraps if it is longer.
		loadingFont.draw(batch,"Please wait... "+(int)(manager.getProgress()*100)+"%",200,100,400,Align.center,true);
		// Resets only the font colour to opaque; the batch colour keeps the alpha set above.
		loadingFont.setColor(1, 1, 1, 1);
		batch.end();
	}
	/**
	 * Only valid once the manager reports every queued asset loaded, since manager.get throws for
	 * assets that are not finished. It fetches named regions from items, Spine data from the
	 * per-character atlases, then sounds, music and backgrounds, and finally the tile regions.
	 */
	private void createTextures(){
		items = manager.get("items.atlas",TextureAtlas.class);
		font = manager.get("font/main.fnt", BitmapFont.class);
		whiteFont = manager.get("font/text.fnt",BitmapFont.class);

		// The cannon bullet comes from the cannon skeleton atlas rather than from items.
		bulletR=manager.get("cannon/skeleton.atlas",TextureAtlas.class).findRegion("ball");
		lifeBarR=items.findRegion("lifeBar");
		coinBarR=items.findRegion("coinBar");
		starBarR=items.findRegion("starBar");
		levelDisableR=items.findRegion("levelLock");
		levelNextBtnR=items.findRegion("levelNext");
		levelStepR=items.findRegion("dot");
		levelStepOnR=items.findRegion("dot_on");
		starCollectedR=items.findRegion("starCollected");
		rateBtnR=items.findRegion("rateBtn");
		optBtnR=items.findRegion("optionBtn");
		exitBtnR=items.findRegion("exitBtn");
		fbBtnR=items.findRegion("fbBtn");
		noBtnR=items.findRegion("noBtn");
		yesBtnR=items.findRegion("yesBtn");
		neutralBtnR=items.findRegion("okBtn");
		cancelBtnR=items.findRegion("cancelBtn");
		overlayHorizontalR=items.findRegion("overlayHorizontal");
		overlayVerticalR=items.findRegion("overlayVertical");
		// flip changes the region held by the atlas itself, so running this again would turn the
		// overlays back.
		overlayHorizontalR.flip(false, true);
		overlayVerticalR.flip(true, false);
		arrowLeftR=items.findRegion("arrowLeft");
		arrowRightR=items.findRegion("arrowRight");
		arrowUpR=items.findRegion("arrowUp");
		arrowDownR=items.findRegion("arrowDown");
		shopBtnR=items.findRegion("shopBtn");
		powerGlowR=items.findRegion("powerGlow");
		buttonShootR=items.findRegion("buttonShoot");
		bubbleR=items.findRegion("bubble");
		oxyFillR=items.findRegion("oxyFill");
		oxyBarR=items.findRegion("oxyBar");
		circleSawR=items.findRegion("saw");
		playerAlertR=items.findRegion("alert_player");
		powerBtnBaseR=items.findRegion("power_timer_base");
		dialogBgR=items.findRegion("dialog_panel");
		switchOffR=items.findRegion("sw_off");
		switchOnR=items.findRegion("sw_on");
		shopItemBgR=items.findRegion("shop_itemBg");
		shopBtnBuyR=items.findRegion("shop_btnBuy");
		shopCoinBarR=items.findRegion("shop_coinBar");
		shopRewardOnR=items.findRegion("shop_btnTv1");
		shopBtnBackR=items.findRegion("shop_btnBack");
		shopItemHelpR=items.findRegion("shop_info");
		shopDotFillR=items.findRegion("shop_fill");
		shopDotBlankR=items.findRegion("shop_blank");
		// This texture is not owned by the manager; dispose() releases it itself.
		blackR=new TextureRegion(new Texture(Gdx.files.internal("black.png")),0,0,2,2);

		// Each call fills every slot from names ending in the slot number, e.g. star0 to star3 for
		// levelStarR.
		loadArray(levelStarR,"star");
		loadArray(levelButtonR,"levelBtn");
		loadArray(puffR,"poff");
		loadArray(circleFlameR,"fireDemon");
		loadArray(expR,"explode");
		loadArray(lavaR,"lava");
		loadArray(shopIconR,"icon");
		loadArray(powerUpR,"powerUp");
		
		// The scale multiplies every skeleton size read from JSON, so player bones are drawn at
		// 0.3 of their authored size and dialog at full size.
		wormData = getSpineData("worm",0.36f);
		venusData = getSpineData("venus",0.4f);
		sharkData = getSpineData("shark",0.45f);
		playerData = getSpineData("player",0.3f);
		shooterData = getSpineData("cannon",0.45f);
		ghostData = getSpineData("ghost",0.5f);
		turtleData = getSpineData("turtle",0.45f);
		birdData = getSpineData("bird",0.6f);
		spiderData = getSpineData("spider",0.45f);
		dialogData = getSpineData("dialog",1.0f);
		crabData = getSpineData("crab",0.37f);
		fuguData = getSpineData("fugu",0.37f);
		buzzData = getSpineData("buzz",0.4f);
		lavaData = getSpineData("lava",0.5f);

		
		axeS = manager.get("sounds/axe.ogg", Sound.class);
		blockS = manager.get("sounds/block.ogg", Sound.class);
		trampolineS = manager.get("sounds/trampoline.ogg", Sound.class);
		jumpS = manager.get("sounds/jump.ogg", Sound.class);
		coinS = manager.get("sounds/coin.ogg", Sound.class);
		coinBoxS = manager.get("sounds/coinBox.ogg", Sound.class);
		keyS = manager.get("sounds/key.ogg", Sound.class);
		breakWeakS = manager.get("sounds/weak.ogg", Sound.class);
		hurtS = manager.get("sounds/hurt.ogg", Sound.class);
		treasureS = manager.get("sounds/treasure.ogg", Sound.class);
		cannonS = manager.get("sounds/cannon.ogg", Sound.class);
		lockS = manager.get("sounds/lock.ogg", Sound.class);
		gameoverS = manager.get("sounds/gameover.ogg", Sound.class);
		starS = manager.get("sounds/star.ogg", Sound.class);
		victoryS = manager.get("sounds/levelup.ogg", Sound.class);
		purchaseS = manager.get("sounds/purchase.ogg", Sound.class);
		power_takeS = manager.get("sounds/power_take.ogg", Sound.class);
		power_stateS = manager.get("sounds/power_state.ogg", Sound.class);
		throwAxeS = manager.get("sounds/throw.ogg", Sound.class);
		menu_pickS = manager.get("sounds/menu_pick.ogg", Sound.class);
		menu_noS = manager.get("sounds/menu_no.ogg", Sound.class);
		messageS = manager.get("sounds/message.ogg", Sound.class);
		lifeS = manager.get("sounds/life.ogg", Sound.class);
		inletS = manager.get("sounds/inlet.ogg", Sound.class);
		outletS = manager.get("sounds/outlet.ogg", Sound.class);
		levelS = manager.get("sounds/level_click.ogg", Sound.class);
		enemy_hitS = manager.get("sounds/enemy_hit.ogg", Sound.class);
		enemy_throwS = manager.get("sounds/enemy_throw.ogg", Sound.class);
		fireballS = manager.get("sounds/fireball.ogg", Sound.class);
		sawS = manager.get("sounds/saw.ogg", Sound.class);
		rocketS = manager.get("sounds/sudden_jet.ogg", Sound.class);
		earth_quakeS = manager.get("sounds/earthquake.ogg", Sound.class);
		
		// Tracks are only fetched here; loadMusic picks one.
		for(int a=0;a<music.length;a++)music[a]=manager.get("music/"+a+".ogg", Music.class);
		// Each background region is the top-left 800 by 480 area of its texture.
		for(int a=0;a<gamebgR.length;a++)gamebgR[a]=new TextureRegion(gamebgT[a],800,480);
		// Regions powerTimer0 to powerTimer3 are flipped vertically, and powerTimer4 is left as
		// stored.
		for(int a=0;a<powerTimerR.length;a++){
			powerTimerR[a]=items.findRegion("powerTimer"+a);
			if(a!=4)powerTimerR[a].flip(false, true);
		}
		
		// Runs last and reads tiles, not the manager.
		loadTileTexture();
		
	}
	/**
	 * Needs name+"/skeleton.atlas" already loaded by the manager. The skeleton.json in the same
	 * folder is parsed on each call, so each call builds new SkeletonData.
	 */
	private SkeletonData getSpineData(String name,float scale){
		SkeletonJson json = new SkeletonJson(manager.get(name+"/skeleton.atlas",TextureAtlas.class));
		json.setScale(scale);
		return json.readSkeletonData(Gdx.files.internal(name+"/skeleton.json"));
	}
	/**
	 * Switches only when index differs from the current track. The old track is stopped, and the
	 * new one is stored at volume 0 but not started, so the caller must play it and raise the
	 * volume. Calling with the current index does nothing, even if that track is stopped. index
	 * must be 0 to 4.
	 */
	public void loadMusic(int index){
		if(currentTrack != index){
			currentTrack = index;
			if(activeMusic != null)activeMusic.stop();
			activeMusic = music[currentTrack];
			activeMusic.setVolume(0);
		}
	}
	/**
	 * Uses the array length as the count, so resizing an array changes which names are fetched.
	 */
	private void loadArray(TextureRegion[] array,String name){
		for(int a=0;a<array.length;a++){
			array[a]=items.findRegion(name+a);
		}
	}
	/**
	 * Adds 197 to index before looking up the tile in the default map's tile sets, so offset 0
	 * reads tile 197. Logs and returns null when tiles failed to load.
	 */
	private TextureRegion getTileTextureRegion(int index){
		if(tiles!=null){
			return tiles.getTileSets().getTile(197+index).getTextureRegion();
		}
		else{
			Gdx.app.log("TEXTURE_REGION", "## null");
		}
		return null;
	}

	/**
	 * Region sizes in pixels, returned as float.
	 */
	public float getTextureWidth(TextureRegion r){
		return r.getRegionWidth();
	}
	public float getTextureHeight(TextureRegion r){
		return r.getRegionHeight();
	}
	/**
	 * Unloads everything the manager loaded, and the textures and maps created directly in this
	 * class.
	 */
	public void dispose(){
		// clear unloads every queued font, atlas, sound and music, so fields such as jumpS or font
		// refer to released objects afterwards.
		manager.clear();
		// Every slot was filled in the constructor, so this loop never meets a null texture.
		for(Texture t:gamebgT)t.dispose();
		if(blackR!=null)blackR.getTexture().dispose();
		if(menuBgT!=null)menuBgT.dispose();
		if(tiles!=null)tiles.dispose();
		if(map!=null)map.dispose();
	}
	/**
	 * Frees the files used only by draw; fontT is freed along with loadingFont because that font
	 * owns it.
	 */
	private void disposeLoading(){
		titleIconT.dispose();
		loadingScreenT.dispose();
		loadingFont.dispose();
	}

}
