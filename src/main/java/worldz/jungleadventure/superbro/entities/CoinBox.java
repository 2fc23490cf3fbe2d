/*
 * A map tile that hands out a random, preset sequence of collectibles. The constructor picks one
 * preset row and maps each index through the collectible table into the item and id arrays in
 * reverse order. Because value is decremented before it is used as an index, coins come out in the
 * row's original order. hit releases one BoxCoin from the top and bounces the box; while the
 * player has the magnet power, magneted releases one every 0.4 s as long as the box is on camera.
 * draw is empty, so the box is seen only through the map tile that setDepleted swaps.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;

public class CoinBox extends DynamicObject {
    /**
     * Each row lists indices into collectible, and its length is the number of coins the box
     * holds; for example, row {7, 9} gives two coins.
     */
    private static final int[][] preset = {
            {5, 5, 10, 10, 3},
            {8, 5, 5, 0, 0},
            {11, 11, 5, 5, 5},
            {7, 9},
            {6, 8},
            {9, 7},
            {7, 8},
            {8, 9},
            {6, 7}
    };
    private float velocity;
    private boolean depleted;
    private int[] item;
    private int[] id;
    public Rectangle boundingBox = new Rectangle();
    private int value;
    private float offsetY;
    private TiledMapTileLayer.Cell cell;
    private float magnetD;
    float delta;

    public CoinBox(Game game, int tileX, int tileY) {
        super(game);

        float x = game.worldLayer.getTileWidth() * tileX;
        float y = game.worldLayer.getTileHeight() * tileY;
        // The box is a fixed 70x70 area at the tile's world position.
        boundingBox.set(x, y, 70, 70);
        int i = game.main.gen.nextInt(preset.length);
        value = preset[i].length;
        item = new int[value];
        id = new int[value];
        for (int k = 0; k < item.length; k++) {
            // Reversed copy: for row {8, 5, 5, 0, 0}, item[4] takes entry 8, so the first hit
            // (value 5 becomes 4) releases entry 8 first.
            int s = preset[i][(value - 1) - k];
            item[k] = collectible[s][0];
            id[k] = collectible[s][1];
        }
        cell = game.worldLayer.getCell(tileX, tileY);
        setDepleted(false);
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        animate();
        if (game.player.powerMagnet()) magneted();
    }

    private void setDepleted(boolean depleted) {
        this.depleted = depleted;
        // Replaces the tile in the world-layer cell, so the change shows up in the map render.
        cell.setTile(assets.map.getTileSets().getTile(depleted ? 386 : 198));
    }

    private void animate() {
        offsetY += velocity * delta;
        // Gravity of 1500 units per second squared; after a hit sets velocity to 200, the box
        // rises about 13 units and lands after about 0.27 s.
        velocity -= delta * 60 * 25;
        // Clamping at 0 keeps the box resting on its tile, which lets hit accept the next strike.
        if (offsetY < 0)
            offsetY = 0;
    }

    public void hit() {
        // A coin is released only once the previous bounce has landed (offsetY back at 0).
        if (value > 0 && offsetY <= 0) {
            value--;
            if (value <= 0) {
                setDepleted(true);
            }
            game.objects.add(new BoxCoin(game, boundingBox.x + (boundingBox.width / 2),
                    boundingBox.y + boundingBox.height, item[value], id[value], false));
            game.playSound(assets.coinBoxS, 1);
            velocity = 200;
        }
        // The box is raised by 2 units only for the toastEnemy call and then lowered again, so its
        // stored position does not change.
        boundingBox.setY(boundingBox.y + 2);
        game.toastEnemy(boundingBox);
        boundingBox.setY(boundingBox.y - 2);

    }

    private void magneted() {
        // magnetD counts up to 0.4 s between releases; a depleted box skips the wait, but value is
        // then 0, so nothing is released.
        if (magnetD < 0.4f && !depleted) {
            magnetD += delta;
            return;
        }
        // Magnet releases happen only while the box is inside the camera view.
        if (value > 0 && !outCam()) {
            value--;
            if (value <= 0) {
                setDepleted(true);
            }
            game.objects.add(new BoxCoin(game, boundingBox.x + (boundingBox.width / 2),
                    boundingBox.y + (boundingBox.height / 2), item[value], id[value], true));
            magnetD = 0;
        }
    }

    /**
     * True when the box lies fully to the left or right of the viewport, or past its top or bottom
     * edge with a 20-unit inset.
     */
    private boolean outCam() {
        return boundingBox.x + boundingBox.width < game.camHandler.getCam().position.x
                - game.camHandler.getCam().viewportWidth / 2 ||
                boundingBox.x > game.camHandler.getCam().position.x
                        + game.camHandler.getCam().viewportWidth / 2 ||
                boundingBox.y > game.camHandler.getCam().position.y + game.camHandler.getCam().viewportHeight / 2 - 20 ||
                boundingBox.y + boundingBox.height < game.camHandler.getCam().position.y
                        - game.camHandler.getCam().viewportHeight / 2 + 20;
    }

    @Override
    public void draw() {

    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    /**
     * Each pair gives the item and id that are handed to BoxCoin.
     */
    private static final int[][] collectible = {
            {9, 52},
            {10, 53},
            {11, 54},
            {12, 55},
            {2, 0},
            {1, 0},
            {17, 0},
            {7, 0},
            {8, 0},
            {6, 0},
            {3, 39},
            {4, 40},
            {5, 41}
    };
}
