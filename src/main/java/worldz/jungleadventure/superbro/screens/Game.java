/*
 * Runs one level of a tile-map platformer, from building it out of a loaded map to updating and
 * drawing it each frame. loadLevel takes a map from Assets, splits the water layer into front and
 * back copies, picks the level type from the level number and cuts the scatter pieces; reset then
 * spawns objects from the "objects" and "enemies" layers and from world-tile properties. update
 * advances the player and the shared lists, then moves the camera, and draw interleaves sprite and
 * tile batches so some objects and the player can sit behind the water and world tiles. Tiles
 * cleared during play are logged in removedTiles so reset(true) can put them back. postConstruct
 * must run before loadLevel, because loading and reset both use the player it fetches.
 */
package worldz.jungleadventure.superbro.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Locale;
import java.util.Random;

import worldz.jungleadventure.superbro.Main;
import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.blueprints.Helper;
import worldz.jungleadventure.superbro.blueprints.HorizontalEnemy;
import worldz.jungleadventure.superbro.entities.Bird;
import worldz.jungleadventure.superbro.entities.Cactus;
import worldz.jungleadventure.superbro.entities.Cannon;
import worldz.jungleadventure.superbro.entities.CoinBox;
import worldz.jungleadventure.superbro.entities.Collectible;
import worldz.jungleadventure.superbro.entities.Crab;
import worldz.jungleadventure.superbro.entities.Effect;
import worldz.jungleadventure.superbro.entities.FallingBlock;
import worldz.jungleadventure.superbro.entities.Fish;
import worldz.jungleadventure.superbro.entities.Ghost;
import worldz.jungleadventure.superbro.entities.Hero;
import worldz.jungleadventure.superbro.entities.HiddenWall;
import worldz.jungleadventure.superbro.entities.Lava;
import worldz.jungleadventure.superbro.entities.Pipe;
import worldz.jungleadventure.superbro.entities.Platform;
import worldz.jungleadventure.superbro.entities.PlatformDynamic;
import worldz.jungleadventure.superbro.entities.PlatformWheel;
import worldz.jungleadventure.superbro.entities.Portal;
import worldz.jungleadventure.superbro.entities.Rocket;
import worldz.jungleadventure.superbro.entities.Snail;
import worldz.jungleadventure.superbro.entities.Spider;
import worldz.jungleadventure.superbro.entities.Spike;
import worldz.jungleadventure.superbro.entities.Spinner;
import worldz.jungleadventure.superbro.entities.Swing;
import worldz.jungleadventure.superbro.entities.TileScatter;
import worldz.jungleadventure.superbro.entities.Toast;
import worldz.jungleadventure.superbro.entities.Treasure;
import worldz.jungleadventure.superbro.entities.Tsunami;
import worldz.jungleadventure.superbro.entities.Venus;
import worldz.jungleadventure.superbro.entities.WaterEnemy;
import worldz.jungleadventure.superbro.entities.Worm;
import worldz.jungleadventure.superbro.interfaces.TransitionListener;
import worldz.jungleadventure.superbro.utils.Arrow;
import worldz.jungleadventure.superbro.utils.Assets;
import worldz.jungleadventure.superbro.utils.CamHandler;
import worldz.jungleadventure.superbro.utils.FloatingText;
import worldz.jungleadventure.superbro.utils.GameUI;
import worldz.jungleadventure.superbro.utils.Parallax;
import worldz.jungleadventure.superbro.utils.PlayerAlert;
import worldz.jungleadventure.superbro.utils.Points;
import worldz.jungleadventure.superbro.utils.RemovedTile;
import worldz.jungleadventure.superbro.utils.TiledHelper;
import worldz.jungleadventure.superbro.utils.TsunamiTriggered;
import worldz.jungleadventure.superbro.values.Audio;

/**
 * Receives the end of screen transitions in transitionDone, which dispatches on the RESTART,
 * VICTORY_NEXT, PIPE and TRANSFORM ids declared below.
 */
public class Game implements TransitionListener
{
    private static final boolean DEBUG_ENABLE=false;
    public static final boolean INVINCIBLE=false;
    private static final boolean DEMO=false;

    public static final int RESTART = 0;
    private static final boolean START_MENU = true;

    private static final int SCATTER_FRG = 3;

    /**
     * Transition ids for transitionDone: VICTORY_NEXT loads the next level, TRANSFORM moves the
     * player to the point stored under transformTarget, and PIPE moves it to
     * player.targetPosition.
     */
    public final static int VICTORY_NEXT=1;
    public final static int TRANSFORM=4;
    public final static int PIPE=5;



    private float delta;
    public CamHandler camHandler;
    public Main main;
    public SpriteBatch batch;
    /**
     * Puts the camera target 100 pixels ahead of the player's centre, to the right when true and
     * to the left when false.
     */
    public boolean lastMovedRight=true;

    /** GRASS 0-9
     * DESERT 10-19
     * DUNGEON 20-29
     * ICE 30-39
     * */

    public static final int[] MUSIC_BY_LEVEL_TYPE = {1, 2, 3, 4};


    /**
     * Level numbers for each level type, searched in loadLevel; a level found in none of these
     * arrays, such as 40, keeps the levelType of the level loaded before it.
     */
    private int []grassLevel = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private int[] desertLevel = {10, 11, 12, 13, 14, 15, 16, 17, 18, 19};
    private int[] dungeonLevel = {20, 21, 22, 23, 24, 25, 26, 27, 28, 29};
    private int[] iceLevel = {30, 31, 32, 33, 34, 35, 36, 37, 38, 39};

    /**
     * 0 grass, 1 desert, 2 dungeon, 3 ice; used as the index into MUSIC_BY_LEVEL_TYPE when reset
     * loads the music.
     */
    public int levelType;
    /**
     * starsCollected counts stars for the current attempt only; reset sets it to zero, and
     * levelCompleted keeps it in the menu only when it beats the stored best.
     */
    public int level,starsCollected;
    /**
     * Points from the current attempt; they are added to score only in levelCompleted, so a
     * restart throws them away.
     */
    private int currentScore;
    public boolean showNextButton;
    public boolean ratedApp,ratedCoin;
    /**
     * Running total over levels; addScore subtracts negative amounts from it directly, at once.
     */
    public int score;
    public String scoreString;
    public String currentScoreStr;
    public Hero player;
    public Assets assets;
    public GameUI ui;
    private Parallax parallax;
    public TiledHelper th;
    public ShapeRenderer debug;
    private Points point;
    /**
     * Nine 23x23 pieces cut from the scattered textures in loadLevel and handed to TileScatter
     * when a block breaks.
     */
    public TextureRegion[] boxScatterR=new TextureRegion[9];
    public TextureRegion[] weakScatterR=new TextureRegion[9];
    /**
     * Every live DynamicObject; update drops an entry once its active flag is false, and draw uses
     * its drawOrder to pick the pass it is drawn in.
     */
    public Array<DynamicObject> objects=new Array<DynamicObject>();
    public Array<Helper> objectHelpers=new Array<Helper>();
    /**
     * Holds only FloatingText instances, which update and draw cast back from Object.
     */
    private Array<Object> texts=new Array<Object>();
    private Array<Effect> bubbles=new Array<Effect>();
    /**
     * Log of world tiles taken or kept by replaceTile and removeTile, in order, so reset(true) can
     * write each tile back into its cell.
     */
    private Array<RemovedTile> removedTiles=new Array<RemovedTile>();

    private Random gen=new Random();
    private MapLayer objectLayer,enemiesLayer;
    private OrthogonalTiledMapRenderer mapRenderer;

    public TiledMapTileLayer worldLayer,waterLayer,waterFrontLayer,waterBackLayer;
    private TiledMapTileLayer undergroundLayer;
    private TiledMapTileLayer environmentLayer;

    private Array<Arrow> arrows = new Array<Arrow>();
    private Array<HiddenWall> hiddenWalls = new Array<HiddenWall>();

    /**
     * waterAccum collects fractional pixels of drift; waterXOffset is the whole-pixel shift,
     * wrapped below 70, the width of the water tiles.
     */
    private float waterAccum, waterXOffset;
    private float waterDeg;

    /**
     * Portal progress from its current value up to 1, used by updateTransform as the player's
     * alpha and scale.
     */
    public float transformDelta;
    public int transformTarget;


    /**
     * Shares the batch, assets, camera handler and debug renderer owned by main; the player does
     * not exist yet at this point and is fetched in postConstruct.
     */
    public Game(Main main)
    {
        this.main = main;
        this.batch = main.batch;
        this.assets = main.assets;
        ui = new GameUI(this);
        this.camHandler = main.camHandler;
        parallax = new Parallax(this);
        th = new TiledHelper();
        debug = main.debug;
        point = new Points();
    }

    /**
     * Logs the tile at x, y without clearing it, for blocks that stay visible while an object such
     * as CoinBox takes over; a cell must exist there or getCell returns null and the call throws.
     */
    public void replaceTile(int x, int y)
    {
        removedTiles.add(new RemovedTile(x, y, worldLayer.getCell(x, y).getTile()));
    }

    /**
     * Logs the tile and then clears it, so reset(true) can later restore exactly what was removed.
     */
    public void removeTile(int x, int y) {
        removedTiles.add(new RemovedTile(x,y, worldLayer.getCell(x,y).getTile()));
        worldLayer.getCell(x,y).setTile(null);
    }
    /**
     * Breaks the block at tile x, y: item blocks spawn a CoinBox or Collectible, everything else
     * is cleared, then enemies on top are smashed and nine fragments spawn in a 3x3 grid 23 pixels
     * apart. With 70-pixel tiles and x = 4 the columns start at 280, 303 and 326; piece n runs row
     * by row from the bottom, matching the order of the scatter arrays built in loadLevel.
     */
    public void destroyBlock(int x, int y, TextureRegion[] scatterR, float delta)
    {
        if(th.getProp(x, y) != null)
        {
            if(th.getProp(x, y).containsKey("itemblock"))
            {
                // A "box" item block keeps its tile visible for the CoinBox, while other item
                // blocks are swapped for a Collectible and cleared.
                if(th.getProp(x, y).containsKey("box")) {
                    replaceTile(x, y);//Show box block
                    objects.add(new CoinBox(this, x, y));
                }
                else { //Powerups, etc.
                    objects.add(new Collectible(this, x, y, true));
                    removeTile(x, y);
                }
            }
            else removeTile(x, y);
        } else removeTile(x, y);

        // The test area is the broken tile raised by 2 pixels, so it overlaps enemies standing on
        // the block's top edge.
        toastEnemy(new Rectangle(x*worldLayer.getTileWidth(), y*worldLayer.getTileHeight()+2, worldLayer.getTileWidth(), worldLayer.getTileHeight()));
        int n=0;
        for(int i=0; i<3; i++)
        {
            for(int j=0; j<3; j++)
            {
                objects.add(new TileScatter(this, n, j*23 + x*worldLayer.getTileWidth(), i*23 + y*worldLayer.getTileHeight(), scatterR, delta));
                n++;
            }
        }
    }
    /**
     * Smashes each solid Snail, Worm, Cannon or Crab whose bounding box overlaps area; other
     * HorizontalEnemy kinds are left alone, and smashed receives the player's horizontal centre.
     */
    public void toastEnemy(Rectangle area)
    {
        for(Object object: objects)
        {
            if(object instanceof HorizontalEnemy)
            {
                HorizontalEnemy enemy = (HorizontalEnemy) object;
                if(Intersector.overlaps(enemy.boundingBox, area) && enemy.solid) {
                    if(enemy instanceof Snail || enemy instanceof Worm || enemy instanceof Cannon || enemy instanceof Crab)
                        enemy.smashed(player.boundingBox.x+player.boundingBox.width/2f);
                }
            }
        }
    }

    private boolean arrayContainsValue(int[] values, int value) {

        for (int element : values) {
            if (element == value) {
                return true;
            }
        }
        return false;
    }


    /**
     * Must be called once, before the first loadLevel, since loading calls player.handleMultiTouch
     * and reset positions and resets the player.
     */
    public void postConstruct()
    {
        player=main.player;
        ui.postConstruct();

    }

    /**
     * Loads a map, caches its layers, prepares water and scatter pieces, then rebuilds the level
     * through reset(false).
     */
    public void loadLevel(int level)
    {
        this.level = level;
        // From here on the level is whatever assets.loadLevel returns, which may differ from the
        // argument.
        this.level=assets.loadLevel(this.level);

        player.handleMultiTouch();

        // The renderer is made once and only pointed at each new map afterwards.
        if(mapRenderer == null) {
            mapRenderer = new OrthogonalTiledMapRenderer(assets.map);
        } else {
            mapRenderer.setMap(assets.map);
        }
        
        // The world, objects and enemies layers must exist, since they are used without null
        // checks; water, underground and environment are optional and checked wherever they are
        // used.
        worldLayer = (TiledMapTileLayer) assets.map.getLayers().get("world");
        waterLayer = (TiledMapTileLayer) assets.map.getLayers().get("water");
        undergroundLayer = (TiledMapTileLayer) assets.map.getLayers().get("underground");
        environmentLayer = (TiledMapTileLayer) assets.map.getLayers().get("environment");
        
        objectLayer = assets.map.getLayers().get("objects");
        enemiesLayer = assets.map.getLayers().get("enemies");

        worldLayer.setOpacity(1f);

        if(waterLayer != null) {
            waterLayer.setOpacity(1f);

            // Front and back copies use 70x70 tiles with the same size in cells as the water
            // layer.
            waterFrontLayer = new TiledMapTileLayer(waterLayer.getWidth(), waterLayer.getHeight(), 70, 70);
            waterBackLayer = new TiledMapTileLayer(waterLayer.getWidth(), waterLayer.getHeight(), 70, 70);

            // Each dive_zone cell is moved out of the water layer into both copies, using tile 155
            // for surface cells and 156 for the rest, so the diving area is drawn once behind
            // objects and once as a see-through layer in front.
            for(int y=0; y<waterLayer.getHeight(); y++) {
                for(int x=0; x<waterLayer.getWidth(); x++) {
                    TiledMapTileLayer.Cell cell = waterLayer.getCell(x, y);
                    if(cell == null || cell.getTile() == null) continue;

                    // A map without tile sets skips the copy, leaving the dive zone in the plain
                    // water layer.
                    TiledMapTileSets sets = assets.map.getTileSets();

                    if(sets == null) continue;

                    MapProperties prop = waterLayer.getCell(x,y).getTile().getProperties();
                    if(prop.containsKey("dive_zone")) {
                        if(prop.containsKey("surface")) {
                            TiledMapTile tile = sets.getTile(155); //Surface tile to both front and back
                            waterFrontLayer.setCell(x, y, new TiledMapTileLayer.Cell().setTile(tile));
                            waterBackLayer.setCell(x, y, new TiledMapTileLayer.Cell().setTile(tile));
                            waterLayer.getCell(x,y).setTile(null);
                        } else {
                            TiledMapTile tile = sets.getTile(156); //else, ordinary water block to both front and back
                            waterFrontLayer.setCell(x, y, new TiledMapTileLayer.Cell().setTile(tile));
                            waterBackLayer.setCell(x, y, new TiledMapTileLayer.Cell().setTile(tile));
                            waterLayer.getCell(x,y).setTile(null);
                        }
                    }
                }
            }

            waterBackLayer.setOpacity(1f);
            // The front copy is drawn at 30 percent opacity, so the player and objects behind it
            // stay visible.
            waterFrontLayer.setOpacity(0.3f);

        } else {
            // A level without water keeps none from the level before.
            waterFrontLayer = null;
            waterBackLayer = null;
        }

        th.setMapLayer(worldLayer);

        // The arrays do not overlap, so at most one branch matches.
        if (arrayContainsValue(grassLevel, this.level)) {
            levelType = 0;
        } else if (arrayContainsValue(dungeonLevel, this.level)) {
            levelType = 2;
        } else if (arrayContainsValue(iceLevel, this.level)) {
            levelType = 3;
        } else if (arrayContainsValue(desertLevel, this.level)) {
            levelType = 1;
        }


        // TextureRegion y counts from the top of the texture, so starting with i = 2 (y = 46)
        // makes pieces 0 to 2 the bottom row, the row destroyBlock places lowest in the world.
        int n=0;
        for(int i=2; i>=0; i--)
        {
            for(int j=0; j<3; j++)
            {
                this.boxScatterR[n]=
                        new TextureRegion(assets.scatteredTextureR[0],j*23, i*23, 23, 23);
                n++;
            }
        }

        n=0;
        for(int i=2; i>=0; i--)
        {
            for(int j=0; j<3; j++)
            {
                this.weakScatterR[n]=
                        new TextureRegion(assets.scatteredTextureR[1],j*23, i*23, 23, 23);
                n++;
            }
        }

        // reset(false) because removedTiles still refers to cells of the previous map; it is
        // cleared without being written into the new one.
        reset(false);
        // Restores the volume that levelCompleted lowered for the victory screen.
        main.musicVolume=Audio.VOLUME_MEDIUM;
    }

    /**
     * Rebuilds the whole play state from the current map; with resetWorld true it first puts back
     * every tile removed in the attempt that just ended.
     */
    private void reset(boolean resetWorld)
    {
        assets.loadMusic(MUSIC_BY_LEVEL_TYPE[levelType]);
        currentScore = 0;
        currentScoreStr = "0";
        ui.reset();
        starsCollected = 0;
        rumbleT=0f;
        objects.clear();
        objectHelpers.clear();
        player.gameOver=false;
        // Restoring happens before the tile scan below, so restored collectibles, treasures and
        // other special tiles are spawned again and logged anew.
        if(resetWorld)
        {
            for(RemovedTile r : removedTiles)
            {
                worldLayer.getCell(r.tileX, r.tileY).setTile(r.tile);
            }
        }
        // Cleared after restoring, so the log holds only changes made from this reset on, starting
        // with the removals in the tile scan.
        removedTiles.clear();

        arrows.clear();
        hiddenWalls.clear();

        // Rectangles are mapped by name to a small code first; unnamed or unknown rectangles keep
        // n = -1 and are skipped.
        for(MapObject mapObject: objectLayer.getObjects())
        {
            if(mapObject instanceof RectangleMapObject)
            {
                RectangleMapObject rectMapObject = (RectangleMapObject) mapObject;
                int n=-1;
                if(mapObject.getName() != null)
                    switch(mapObject.getName())
                    {
                        case "hero":
                            n=0;
                            break;
                        case "lift":
                            n=1;
                            break;
                        case "spring":
                            n=2;
                            break;
                        case "pipe":
                            n=3;
                            break;
                        case "portal":
                            n=4;
                            break;
                        case "help":
                            n=5;
                            break;
                    }
                switch(n)
                {
                    case 0: //Hero
                        Rectangle r = rectMapObject.getRectangle();
                        // The hero spawns at the horizontal centre and bottom edge of its
                        // rectangle.
                        player.boundingBox.setPosition(r.x+r.width/2, r.y);
                        break;

                    case 1: //Platform
                        objects.add(new Platform(this,mapObject));
                        break;

                    case 2: //Spring
                        objects.add(new Toast(this, mapObject));
                        break;

                    case 5: //Help
                        objects.add(new PlayerAlert(this, mapObject));
                        break;

                    case 4: //Portal
                        if(mapObject.getProperties().containsKey("target")) //Has a target ID, it is a teleport.
                            objects.add(new Portal(this, mapObject));
                        else { //Otherwise it marks a destination
                            // A destination is stored in point under its "id" property, the key a
                            // portal's target looks up.
                            point.add(mapObject.getProperties().get("id", Integer.class), new Vector2(rectMapObject.getRectangle().x, rectMapObject.getRectangle().y));
                        }
                        break;

                    case 3: //Pipe
                        if(mapObject.getProperties().containsKey("target")) //Has a target ID, it is a teleport.
                            objects.add(new Pipe(this, mapObject));
                        else { //Otherwise it marks a destination
                            // A pipe destination needs an "up" property, since the Boolean is
                            // unboxed here, and a "value" string holding an integer, which becomes
                            // its key in point.
                            boolean up = mapObject.getProperties().get("up", Boolean.class);
                            point.add(Integer.valueOf(mapObject.getProperties().get("value", String.class)), new Vector2(rectMapObject.getRectangle().x, rectMapObject.getRectangle().y), up);
                        }
                        break;

                }
            }
            else if(mapObject instanceof PolygonMapObject) {
                // Lifts drawn as polygons or polylines both become PlatformDynamic; rectangle
                // lifts above become Platform.
                if ("lift".equals(mapObject.getName())) {
                    objects.add(new PlatformDynamic(this, mapObject));
                }
            }
            else if(mapObject instanceof EllipseMapObject) {
                if ("wheels".equals(mapObject.getName())) {
                    objects.add(new PlatformWheel(this, mapObject));
                }
            }
            else if(mapObject instanceof PolylineMapObject) {
                if ("lift".equals(mapObject.getName())) {
                    objects.add(new PlatformDynamic(this, mapObject));
                }
            }
        }


        for(MapObject mapObject: enemiesLayer.getObjects())
        {
            if(mapObject instanceof RectangleMapObject) {
                RectangleMapObject object = (RectangleMapObject) mapObject;
                // Unnamed objects and unknown names are ignored.
                switch (String.valueOf(mapObject.getName())) {
                    case "snail":
                        objects.add(new Snail(this, object));
                        break;
                    case "bird":
                        objects.add(new Bird(this, object, false));
                        break;
                    case "worm":
                        objects.add(new Worm(this, object));
                        break;
                    case "venus":
                        objects.add(new Venus(this, object));
                        break;
                    case "shark":
                        objects.add(new Fish(this, object));
                        break;
                    case "spider":
                        objects.add(new Spider(this, object, false));
                        break;
                    case "cannon":
                        objects.add(new Cannon(this, object));
                        break;
                    case "lava":
                        objects.add(new Lava(this, object));
                        break;
                    case "tsunami":
                        // A tsunami with a target becomes a helper in objectHelpers; one without
                        // becomes a plain Tsunami object.
                        if(mapObject.getProperties().containsKey("target"))
                            objectHelpers.add(new TsunamiTriggered(this, object));
                        else objects.add(new Tsunami(this, object));
                        break;
                    case "crab":
                        objects.add(new Crab(this, object));
                        break;
                    case "bees":
                        objects.add(new Ghost(this, object));
                        break;
                    case "rocket":
                        objects.add(new Rocket(this, object));
                        break;
                    case "falling_block":
                        objects.add(new FallingBlock(this, object));
                        break;
                }
            }
            else if(mapObject instanceof PolygonMapObject) {
                // Polygon names are first mapped to an action code; unnamed objects give "null"
                // and match nothing.
                int action = -1;
                switch (String.valueOf(mapObject.getName()))
                {
                    case "bird":
                        action = 0;
                        break;
                    case "spider":
                        action = 1;
                        break;
                    case "saw":
                        action = 2;
                        break;
                    case "shark":
                        action = 3;
                        break;
                    case "fugu":
                        action = 4;
                        break;
                }
                switch(action) {
                    case 0:
                        objects.add(new Bird(this, mapObject, true));
                        break;

                    case 1:
                        objects.add(new Spider(this, mapObject, true));
                        break;

                    case 2:
                        objects.add(new Spinner(this, mapObject, "saw"));
                        break;

                    case 3:
                        objects.add(new WaterEnemy(this, mapObject, false));
                        break;
                    case 4:
                        objects.add(new WaterEnemy(this, mapObject, true));
                        break;
                }
            }
            else if(mapObject instanceof EllipseMapObject) {
                // An ellipse named "saw" or "spike" becomes a Swing, while a polygon "saw" above
                // becomes a Spinner.
                switch (String.valueOf(mapObject.getName())) {
                    case "firelava":
                        objects.add(new Spinner(this, mapObject, "fire"));
                        break;
                    case "saw":
                    case "spike":
                        objects.add(new Swing(this, mapObject));
                        break;
                }
            }
        }



        // Scans every world cell once; the property checks run in a fixed order and only the first
        // key found applies to a cell.
        TiledMapTileLayer layer = worldLayer;

        for(int y=0; y<layer.getHeight(); y++)
		{
			for(int x=0; x<layer.getWidth(); x++)
			{
				if(layer.getCell(x, y) == null)
				      continue;
                else {
                    // A non-empty cell is expected to hold a tile, since getTile is used without a
                    // check.
                    MapProperties prop = layer.getCell(x, y).getTile().getProperties();
                    if(prop.containsKey("spike"))
                    {
                        // The spike value must parse as an int, or parseInt throws a
                        // NumberFormatException; it becomes the Spike's direction.
                        String dir = String.valueOf(prop.get("spike"));
                        int direction = Integer.parseInt(dir);
                        objects.add(new Spike(this, x, y, direction));
                    }
                    else if(prop.containsKey("cactus")) {
                        // An empty cactus value only clears the tile; any other value is parsed as
                        // a boolean, where only "true" in any letter case gives left.
                        if(!prop.get("cactus").equals("")) {
                            boolean left = Boolean.parseBoolean(prop.get("cactus", String.class));
                            objects.add(new Cactus(this, x, y, left));
                        } else {
                            removeTile(x, y);
                        }
                    }
                    else if(prop.containsKey("collectible"))
                    {
                        objects.add(new Collectible(this, x, y, false));
                        removeTile(x, y);
                    }
                    else if(prop.containsKey("treasure"))
                    {
                        objects.add(new Treasure(this, prop, x, y));
                        removeTile(x, y);
                    }
                    else if(prop.containsKey("itemblock"))
                    {
                        // Sets the texture on the tile object itself, which every cell using that
                        // tile shares, rather than on this one cell.
                        layer.getCell(x, y).getTile().setTextureRegion(assets.destructibleR);
                    }
                    else if(prop.containsKey("coinBox"))
                    {
                        // The coin box tile stays visible and logged while the CoinBox object
                        // handles it.
                        replaceTile(x, y);
                        objects.add(new CoinBox(this, x, y));
                    }
                    else if(prop.containsKey("arrow")) {
                        arrows.add(new Arrow(main, prop, x, y));
                        removeTile(x, y);
                    }
                    else if(prop.containsKey("hidden")) {
                        hiddenWalls.add(new HiddenWall(this, x,y));
                        removeTile(x, y);
                    }
                }
			}
		}
        // The water drift restarts from zero on each reset.
        waterXOffset = 0;
        player.reset();
        // Snaps the camera with factor 1 to the same target that camUpdate tracks, so it does not
        // pan in from the previous position.
        camHandler.setValues((lastMovedRight?100:-100)+(player.boundingBox.width/2f+player.boundingBox.x),player.boundingBox.y+40, 1f);
        // Limits are the world size in pixels, such as 200 tiles of 70 pixels giving a width of
        // 14000.
        camHandler.setScreenLimits(0, worldLayer.getWidth()*worldLayer.getTileWidth(), 0, worldLayer.getHeight()*worldLayer.getTileHeight());
    }

    /**
     * Moves the water sideways by whole pixels at 40 per second and bobs it on a sine wave. At 60
     * fps delta is about 0.0167, adding about 0.67 to waterAccum, so a pixel step happens about
     * every other frame; the wave 3·sin − 3 lies in [-6, 0] and after rounding and adding 10 gives
     * 4 to 10.
     */
    private void animateFluids() {
        waterAccum+=delta*40;

        if(waterAccum>=1) {
            waterAccum-=1f;
            waterXOffset+=1f;
            if(waterXOffset >= 70f) waterXOffset-=70f;
        }
        waterDeg+=delta*160;
        float waveOffset = 3f*MathUtils.sinDeg(waterDeg)-3f;
        waveOffset = MathUtils.round(waveOffset)+10f;

        if(waterLayer != null) {
            waterLayer.setOffsetX(waterXOffset);
            waterFrontLayer.setOffsetX(waterXOffset);
            waterBackLayer.setOffsetX(waterXOffset);
            waterLayer.setOffsetY(waveOffset);
            waterFrontLayer.setOffsetY(waveOffset);
            waterBackLayer.setOffsetY(waveOffset);
        }

        // The barrel is moved even in levels without water.
        animateFloatingBarrel(waveOffset);
    }

    private void animateFloatingBarrel(float waveOffset) {
        // Moves tile 115 of the "world" tile set by 0 to 6 pixels against the wave; since the tile
        // is shared, every cell using it moves together.
        assets.map.getTileSets().getTileSet("world").getTile(115).setOffsetY(-waveOffset+10f);
    }

    /**
     * Runs one frame: portal animation and UI first, then the player, the world lists, and last
     * the camera.
     */
    public void update(float delta)
    {
        this.delta=delta;
        // Runs before the victory check, so the portal animation keeps going even while the
        // victory screen freezes the rest.
        updateTransform();

        ui.update(delta);
        // With the victory screen up, the player and world stay frozen.
        if(ui.isVictoryScreen())
            return;
        player.update(delta);


        if(main.isBackPressed()) {
            main.showDialog("","",null,3);
        }

        // A dead player stops the world, fluids and camera, though the player and UI above keep
        // updating.
        if(!player.alive) return;

        animateFluids();

        // Walks backwards so that removeIndex(i) never shifts an element that has not been visited
        // yet. Objects added during an update (for example the TileScatter pieces from
        // destroyBlock) are appended past index i, so they are first updated on the next frame.
        for(int i=objects.size-1; i>=0; i--)
        {
            objects.get(i).update(delta);

            if(!objects.get(i).active)
            {
                objects.removeIndex(i);
            }
        }

        // Same backward removal as objects.
        for(int i=objectHelpers.size-1; i>=0; i--)
        {
            objectHelpers.get(i).update(delta);
            if(!objectHelpers.get(i).active)
            {
                objectHelpers.removeIndex(i);
            }
        }

        // Texts leave the list once fully faded, so one with alpha at or below 0 is dropped that
        // frame.
        for(int i=texts.size-1; i>=0; i--)
        {
            ((FloatingText) (texts.get(i))).update(delta);

            if(((FloatingText) (texts.get(i))).alpha<=0)
            {
                texts.removeIndex(i);
            }
        }

        for(int i=bubbles.size-1; i>=0; i--)
        {
            bubbles.get(i).moveUp(delta);
            // Each bubble is checked against the back water copy and the tile helper, and is
            // dropped when it turns inactive.
            bubbles.get(i).checkSurface(waterBackLayer, th);
            if(!bubbles.get(i).active)
            {
                bubbles.removeIndex(i);
            }
        }

        // Arrows and hidden walls are never removed here; only reset clears them.
        for(Arrow arrow : arrows) {
            arrow.update(delta);
        }

        for(HiddenWall wall : hiddenWalls) {
            wall.update(this, delta);
        }



        camUpdate();

    }

    /**
     * Steers the camera 100 pixels ahead of the player and 40 above, with nothing moving while the
     * player cannot move. During a rumble the power fades linearly with the time left: power 10
     * over 0.5 s with 0.25 s left gives offsets within ±5 pixels, applied with factor 1 instead of
     * the usual 0.2.
     */
    private void camUpdate() {
        if(!player.canMove()) return;

        float targetX =  (lastMovedRight?100:-100)+(player.boundingBox.width/2f+player.boundingBox.x);
        float targetY = player.boundingBox.y+40;
        if(rumbleT >0) {
            float currentPower = rumblePower * (rumbleT/totalRumbleT);
            float offsetX = (gen.nextFloat() - 0.5f) * 2 * currentPower;
            float offsetY = (gen.nextFloat() - 0.5f) * 2 * currentPower;
            camHandler.setTarget(targetX + offsetX, targetY + offsetY, 1f);
            rumbleT -= delta;
        }
        else camHandler.setTarget(targetX, targetY, 0.2f);

        parallax.update(delta);
        camHandler.update();
    }
    /**
     * Time left, full duration and starting strength of the current screen shake.
     */
    private float rumbleT, totalRumbleT;
    private float rumblePower;
    /**
     * A new shake replaces the current one only if it lasts at least as long as the time left;
     * with 0.4 s remaining, a 0.3 s request is ignored.
     */
    public void rumbleScreen(float maxRumbleT, float maxRumblePower) {
        if(maxRumbleT >=rumbleT) {
            this.rumblePower = maxRumblePower;
            this.totalRumbleT = maxRumbleT;
            rumbleT=maxRumbleT;
        }
    }

    public void playSound(Sound s, float volume)
    {
        main.playSound(s, volume);
    }
    public void loopSound(Sound s, float volume, boolean on)
    {
        main.loopSound(s, volume, on);
    }



    /**
     * Runs once per win, guarded by the victory screen flag: it keeps the best star count, unlocks
     * the next level when it exists, advances level, banks currentScore into score and opens the
     * victory dialog.
     */
    public void levelCompleted()
    {
        if(!ui.isVictoryScreen()) {
            ui.setVictoryScreen(true);
            playSound(assets.victoryS, 1f);

            main.musicVolume = Audio.VOLUME_LOW;

            // The star best is saved under the level just finished, before level is incremented.
            if(starsCollected>main.menu.starsCollected[level])
                main.menu.starsCollected[level] = starsCollected;
            if(level+1<main.menu.levelUnlocked.length)
                main.menu.levelUnlocked[level+1] = true;
            level++;
            score += currentScore;
            scoreString = main.convertScore(score);

            main.showDialog("","",null,1);
            // Decided for the level after the one just finished, since level was already
            // incremented.
            showNextButton = main.menu.levelOpen(level);

        }
    }
	/**
	 * Loads the level levelCompleted already advanced to, wrapping any number of 40 or more back
	 * to 0.
	 */
	private void loadNextLevel() {
        level=level>=40?0:level;
        loadLevel(level);
	}

    /**
     * Draws back to front: sky colour, parallax, underground, back water, environment, objects
     * with drawOrder -1 and an underwater or in-pipe player, then water, front water, world,
     * arrows, hidden walls, drawOrder 0 objects and the player, and last texts, bubbles and UI.
     */
    public void draw()
    {
        //Clear Screen
        Gdx.gl.glClearColor(0.76078431372549f, 0.882352941176470588f, 0.96862745098039f, 1);


        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        batch.setProjectionMatrix(camHandler.getCam().combined);
        batch.setColor(1, 1, 1, 1);
        batch.enableBlending();

        //Draw Background
        batch.begin();
        parallax.draw(batch);
        batch.end();

        // setView sizes its visible area by the camera's zoom, so tiles are picked from an area
        // 1.2 times the view; zoom is put back at once so nothing else sees it.
        camHandler.getCam().zoom = 1.2f;
        mapRenderer.setView(camHandler.getCam());
        camHandler.getCam().zoom = 1f;

        mapRenderer.getBatch().enableBlending();
        mapRenderer.getBatch().begin();
        if(undergroundLayer != null)
            mapRenderer.renderTileLayer(undergroundLayer);
        if(waterBackLayer != null)
            mapRenderer.renderTileLayer(waterBackLayer);
        if(environmentLayer != null)
            mapRenderer.renderTileLayer(environmentLayer);
        mapRenderer.getBatch().end();

        batch.enableBlending();
        batch.begin();
        // These objects are drawn before the water and world tiles, so the tiles cover them.
        for(DynamicObject dObject: objects) {
            if(dObject.drawOrder == -1) dObject.draw();
        }

        // In water or in a pipe the player is drawn in this earlier pass, so water and pipe tiles
        // drawn next cover it; 21 pixels above the bottom edge is the drawing anchor.
        if(player.inWater() || player.enterPipe)
            main.player.draw(this.player.boundingBox.x+player.boundingBox.width/2, player.boundingBox.y+21, delta);

        batch.end();

        mapRenderer.getBatch().begin();
        if(waterLayer != null)
            mapRenderer.renderTileLayer(waterLayer);
        if(waterFrontLayer != null)
            mapRenderer.renderTileLayer(waterFrontLayer);
        mapRenderer.renderTileLayer(worldLayer);

        mapRenderer.getBatch().end();

        batch.begin();

        for(Arrow arrow: arrows) {
            arrow.draw();
        }
        for(HiddenWall h: hiddenWalls) {
            h.draw(batch);
        }

        // Objects with drawOrder 0 are drawn over the world tiles; only -1 and 0 are drawn here.
        for(DynamicObject dObject: objects) {
            if(dObject.drawOrder == 0) dObject.draw();
        }

        // Exactly one of the two player draws runs each frame, as the conditions are opposites.
        if(!player.inWater() && !player.enterPipe)
            main.player.draw(this.player.boundingBox.x+player.boundingBox.width/2, player.boundingBox.y+21, delta);
        batch.end();

        drawDebug();

        batch.begin();

        for(Object object:texts)
            ((FloatingText) object).draw();

        for(Effect bubble:bubbles)
            bubble.draw(batch, assets.bubbleR);
        batch.end();

        ui.draw(batch);
    }

    private void drawDebug() {
    }


    /**
     * A negative amount is a purchase: it plays a sound and is taken from score at once, with no
     * floating text. Positive amounts go to currentScore and show as text; the display string uses
     * English grouping, so 12345 becomes "12,345" in any device locale.
     */
    public void addScore(float x, float y, int amount)
    {
        if(amount < 0) {
            playSound(assets.purchaseS, 1f);
            this.score+=amount;
            return;
        }
        currentScore += amount;

        texts.add(new FloatingText(main, x, y, Integer.toString(amount), 0.7f));
        currentScoreStr = String.format(Locale.ENGLISH, "%,d", currentScore);
    }

    public void floatText(float x, float y, String s)
    {
        texts.add(new FloatingText(main, x, y, s, 1.7f));
    }

    public void bubbleWater(Circle c) {
        bubbles.add(new Effect(c, true));
    }

    /**
     * Each transition id picks the state change to apply once the transition finishes.
     */
    @Override
    public void transitionDone(int id) {
        switch(id) {
            case RESTART:
                reset(true);
                break;

            case VICTORY_NEXT:
                loadNextLevel();
                break;

            case PIPE:
                setPipeDestination();
                break;

            case TRANSFORM:
                setPlayerTransform();
                break;
        }
    }

    /**
     * Moves the player to the destination already stored in targetPosition and snaps the camera
     * there, so the exit does not show a pan.
     */
    private void setPipeDestination() {
        Vector2 pos = player.targetPosition;
        player.setPosition(pos.x, pos.y);

        camHandler.setValues(pos.x, pos.y, 1f);
        camHandler.update();
        playSound(assets.outletS, 1f);

        parallax.update(delta);
    }

    /**
     * transformTarget must be a key stored in point by a portal destination during reset.
     */
    private void setPlayerTransform() {
        Vector2 conversionPosition = point.getLocation(transformTarget).location;
        player.setPosition(conversionPosition.x, conversionPosition.y);
        camHandler.setValues(conversionPosition.x, conversionPosition.y, 1f);
        camHandler.update();
        parallax.update(delta);
    }

    /**
     * Only runs while the player is entering a portal: transformDelta grows by 2 per second, from
     * 0 reaching 1 in half a second, and reaching 1 ends the portal state.
     */
    private void updateTransform() {
        if(!player.enterPortal) return;
        if(transformDelta <1f) {
            transformDelta += delta*2f;
            if(transformDelta >=1f) {
                transformDelta = 1f;
                player.enterPortal = false;
            }
        }

        if(transformDelta >0) {
            player.setAlpha(transformDelta);
            player.setScale(transformDelta);
        }
    }

    /**
     * Draws the alert at the midpoint between the player's centre and x, y, centred on its texture
     * and clamped to a third of the viewport from the camera centre; with an 800-pixel-wide view
     * that is ±266.7 pixels. The caller must have begun the batch.
     */
    public void drawAlert(float x, float y) {
        Rectangle bb = player.boundingBox;
        OrthographicCamera cam = camHandler.getCam();

        float drawX = (bb.x + bb.width/2 + x)/2f - assets.getTextureWidth(assets.incomingAlertR)/2f;
        float drawY = (bb.y + bb.height/2 + y)/2f - assets.getTextureHeight(assets.incomingAlertR)/2f;
        drawX = MathUtils.clamp(drawX, cam.position.x - cam.viewportWidth/3f, cam.position.x + cam.viewportWidth/3f);
        drawY = MathUtils.clamp(drawY, cam.position.y - cam.viewportHeight/3f, cam.position.y + cam.viewportHeight/3f);
        batch.setColor(1,1,1,1);
        batch.draw(assets.incomingAlertR, drawX, drawY);
    }
}
