package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;
import worldz.jungleadventure.superbro.screens.Upgrade;
import worldz.jungleadventure.superbro.utils.GameUI;

/**
 * An item released by a CoinBox. It pops up out of the box and rests on top of it, or, when
 * magnet is set, flies to the player. Picked up like a Collectible of the same type.
 */
public class BoxCoin extends DynamicObject {
    private static final float RADIUS = 30;
    private int type, worth;
    private boolean magnet;
    private Circle bounds = new Circle();
    private float restY, velocityY, speed;

    /**
     * x, y is the centre of the box's top edge, or of the box itself when magnet is set. id is
     * the item's art index; its art tile (gid 197 + id) carries the "worth" of coins and fruits.
     */
    public BoxCoin(Game game, float x, float y, int type, int id, boolean magnet) {
        super(game);
        this.type = type;
        this.magnet = magnet;
        MapProperties prop = assets.map.getTileSets().getTile(197 + id).getProperties();
        worth = prop.containsKey("worth") ? Integer.parseInt(prop.get("worth", String.class)) : 0;
        // Starts hidden inside the box (drawn behind the world layer) and comes to rest on its top.
        bounds.set(x, magnet ? y : y - RADIUS, RADIUS);
        restY = y + RADIUS;
        // Rises about 120 units (v² / 3000) before falling back onto the box.
        velocityY = 600;
        drawOrder = -1;
    }

    @Override
    public void update(float delta) {
        if (game.player.powerMagnet()) magnet = true;
        if (magnet) {
            // Pulled to the player's centre like a Collectible, faster every second.
            speed += delta;
            float angle = MathUtils.atan2(
                    game.player.boundingBox.y + game.player.boundingBox.height / 2 - bounds.y,
                    game.player.boundingBox.x + game.player.boundingBox.width / 2 - bounds.x);
            bounds.x += MathUtils.cos(angle) * delta * 400 * speed;
            bounds.y += MathUtils.sin(angle) * delta * 400 * speed;
        } else if (velocityY > 0 || bounds.y > restY) {
            bounds.y += velocityY * delta;
            velocityY -= delta * 60 * 25;
            if (velocityY < 0 && bounds.y < restY) bounds.y = restY;
        }

        if (Intersector.overlaps(bounds, game.player.boundingBox)) {
            collect();
            active = false;
        }
    }

    /**
     * The same effects as picking up a Collectible, for the types a CoinBox hands out.
     */
    private void collect() {
        if (type == Collectible.SHIELD) {
            game.player.addPowerUp(2);
        } else if (type == Collectible.FLASH) {
            game.player.addPowerUp(3);
        } else if (type == Collectible.MAGNET) {
            game.player.addPowerUp(4);
        } else if (type == Collectible.FREEZE) {
            game.player.addPowerUp(5);
        } else if (type == Collectible.HAMMER) {
            game.playSound(assets.axeS, 1);
            game.player.bullets++;
            game.ui.buttonTarAlpha[GameUI.BTN_SHOT] = 0.8f;
        } else if (type == Collectible.LIFE) {
            game.playSound(assets.lifeS, 1);
            game.player.lives++;
            game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, "1 Life");
        } else {
            game.playSound(assets.coinS, 1);
            game.addScore(bounds.x, bounds.y,
                    worth + (int) (game.main.menu.itemQuant[game.main.menu.itemUnlock[Upgrade.ITEM_GOODS]] * worth));
        }
    }

    @Override
    public void draw() {
        if (skipDraw(bounds)) return;
        batch.setColor(1, 1, 1, 1);
        batch.draw(assets.collectibleR[type], bounds.x - bounds.radius, bounds.y - bounds.radius,
                bounds.radius * 2, bounds.radius * 2);
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x, bounds.y, bounds.radius);
    }
}
