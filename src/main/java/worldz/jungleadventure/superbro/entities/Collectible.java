/*
 * A map-placed pickup whose category (object) and kind (type) are read from tile properties; a
 * gift reads different property keys from the same tile. Each frame, update does nothing while
 * skipDraw(bounds) is true. Otherwise it animates the pickup, either as an idle wobble or by
 * homing toward the player under the magnet power. On the first overlap with the player it applies
 * the pickup's effect, spawns five Effect particles and marks itself collected. After 0.3 s the
 * particles fade and the object deactivates. draw shows the item, with a spinning glow for some
 * kinds, before collection and only the particles afterwards.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;
import worldz.jungleadventure.superbro.screens.Upgrade;
import worldz.jungleadventure.superbro.utils.GameUI;

public class Collectible extends DynamicObject {
    /**
     * type indexes collectibleR when drawing; for keys, type - KEY_BLUE indexes keyObtained and
     * keyPopText.
     */
    static final int STAR = 0, HAMMER = 1, LIFE = 2, COIN_GOLD = 3, COIN_SILVER = 4,
            COIN_BRONZE = 5, FLASH = 6, SHIELD = 7, MAGNET = 8, LEMON = 9, APPLE = 10,
            WATERMELON = 11, MEAT = 12, KEY_BLUE = 13, KEY_GREEN = 14, KEY_RED = 15,
            KEY_YELLOW = 16, FREEZE = 17;
    static final int POWERUP = 100, KEY = 101, GOODS = 102;
    private int type, worth, object;
    private float radius, rot, deg, glowRot, offDel, delta;
    float speed;
    private boolean magnet, collected;
    private Circle bounds = new Circle();
    private Array<Effect> effects = new Array<>();
    private float miniAlpha, miniT;
    int coinF;
    float coinT, yAcc;
    private String[] starPopText, keyPopText;

    public Collectible(Game game, int x, int y, boolean gift) {
        super(game);
        active = true;
        miniAlpha = 1;
        // Converts tile coordinates to the tile's centre in world units.
        float posX = (x * game.worldLayer.getTileWidth()) + game.worldLayer.getTileWidth() / 2;
        float posY = (y * game.worldLayer.getTileHeight()) + game.worldLayer.getTileHeight() / 2;
        MapProperties prop = game.th.getProp(x, y);
        if (!gift) {
            type = Integer.parseInt(prop.get("collectible", String.class));
            object = Integer.parseInt(prop.get("object", String.class));
            // A random delay of up to 1 s staggers the wobble of map-placed pickups; gifts keep
            // offDel at 0 and start wobbling at once.
            offDel = MathUtils.random(0f, 1f);
            // worth defaults to 0 when the property is missing.
            worth = prop.containsKey("worth") ? Integer.parseInt(prop.get("worth", String.class)) : 0;

        } else {
            type = Integer.parseInt(prop.get("item", String.class));
            object = Integer.parseInt(prop.get("blocked", String.class));
            worth = prop.containsKey("worth") ? Integer.parseInt(prop.get("worth", String.class)) : 0;
        }
        bounds.set(posX, posY, 30);
        drawOrder = -1;
        starPopText = new String[]{"1 Star", "2 Stars, Nice!", "All Stars Achieved!"};
        keyPopText = new String[]{"Blue Key!", "Green Key", "Red Key", "Yellow Key"};
    }


    @Override
    public void update(float delta) {
        this.delta = delta;
        if (skipDraw(bounds)) return;
        updateAnimation();
        // The collected flag makes sure the effect is applied only once, even though the overlap
        // lasts several frames.
        if (Intersector.overlaps(bounds, game.player.boundingBox) && !collected) {
            for (int i = 0; i < 5; i++)
                effects.add(new Effect(bounds));
            collected = true;
            if (object == POWERUP) {
                // Only these four powerup types grant anything; they map to player power-up codes
                // 2 to 5.
                if (type == SHIELD) {
                    game.player.addPowerUp(2);
                } else if (type == FLASH) {
                    game.player.addPowerUp(3);
                } else if (type == MAGNET) {
                    game.player.addPowerUp(4);
                } else if (type == FREEZE) {
                    game.player.addPowerUp(5);
                }
            }
            if (object == GOODS) {
                if (type == HAMMER) {
                    game.playSound(assets.axeS, 1);
                    game.player.bullets++;
                    game.ui.buttonTarAlpha[GameUI.BTN_SHOT] = 0.8f;
                } else if (type == STAR) {
                    game.playSound(assets.starS, 1);
                    // Capped at 3, so the index starsCollected - 1 always stays within
                    // starPopText's three entries.
                    if (game.starsCollected < 3) {
                        game.starsCollected++;
                    }
                    game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, starPopText[game.starsCollected - 1]);

                } else if (type == LIFE) {
                    game.playSound(assets.lifeS, 1);
                    game.player.lives++;
                    game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, "1 Life");

                } else {
                    game.playSound(assets.coinS, 1);
                    // The bonus is worth times an upgrade multiplier, truncated: worth 10 with a
                    // multiplier of 0.5 gives 10 + 5 = 15.
                    game.addScore(bounds.x, bounds.y,
                            worth + (int) (game.main.menu.itemQuant[game.main.menu.itemUnlock[Upgrade.ITEM_GOODS]] * worth));
                }
            }
            if (object == KEY) {
                // KEY_BLUE through KEY_YELLOW map to indices 0 to 3.
                game.player.keyObtained[type - KEY_BLUE]++;
                game.playSound(assets.keyS, 1);
                game.floatText(game.player.boundingBox.x, game.player.boundingBox.y, keyPopText[type - KEY_BLUE]);
            }
        }
        if (collected) {
            miniT += delta;
            // The particles drift at full alpha for 0.3 s, then fade at 3 per second, about 0.33 s
            // more, before the pickup deactivates.
            if (miniT > 0.3f) {
                miniAlpha -= delta * 3;
                if (miniAlpha < 0) {
                    miniAlpha = 0;
                    effects.clear();
                    active = false;
                }
            }
            for (Effect effect : effects)
                effect.update(delta, miniAlpha);
        }
    }

    private void updateAnimation() {
        // magnet latches: once set it is never cleared, so the pickup keeps homing even after the
        // power ends.
        if (game.player.powerMagnet() && !magnet && !skipDraw(bounds)) {
            magnet = true;
        }
        if (magnet) {
            // speed grows by 1 each second, so the pull accelerates; at 0.5 s the step is 200
            // units per second.
            speed += delta;
            // Angle from the pickup (offset by half its radius) to the centre of the player's box.
            float angle = MathUtils.atan2(
                    (game.player.boundingBox.y + (game.player.boundingBox.height / 2) -
                            (bounds.y + (bounds.radius / 2))),
                    (game.player.boundingBox.x + (game.player.boundingBox.width / 2) -
                            (bounds.x + (bounds.radius / 2))));
            bounds.x += MathUtils.cos(angle) * delta * 400 * speed;
            bounds.y += MathUtils.sin(angle) * delta * 400 * speed;
        } else {
            if (offDel > 0) {
                offDel -= delta;
                return;
            }
            deg += delta * 460;
            // A rounded sine swing between -9 and 3 degrees, cycling about 1.3 times per second.
            rot = MathUtils.round(MathUtils.sinDeg(deg) * 6 - 3);
            // The glow turns one degree per frame, not per second, so its speed depends on the
            // frame rate.
            glowRot -= 1;
        }
    }

    @Override
    public void draw() {
        if (skipDraw(bounds)) return;
        if (!collected) {
            batch.setColor(1, 1, 1, 1);
            // The glow is drawn only for powerups, stars and lives.
            if (object == POWERUP || type == STAR || type == LIFE)
                batch.draw(assets.powerGlowR, bounds.x - assets.getTextureWidth(assets.powerGlowR) / 2f,
                        bounds.y - assets.getTextureHeight(assets.powerGlowR) / 2f,
                        assets.getTextureWidth(assets.powerGlowR) / 2f,
                        assets.getTextureHeight(assets.powerGlowR) / 2f,
                        assets.getTextureWidth(assets.powerGlowR),
                        assets.getTextureHeight(assets.powerGlowR), 1, 1, glowRot);
            batch.draw(assets.collectibleR[type], bounds.x - bounds.radius, bounds.y - bounds.radius,
                    bounds.radius, bounds.radius, bounds.radius * 2, bounds.radius * 2,
                    1, 1, rot);
        } else {
            for (Effect effect : effects) {
                effect.draw(batch, assets.collectibleR[type]);
            }
        }
    }

    @Override
    public void drawDebug() {
        debug.circle(bounds.x, bounds.y, bounds.radius);
    }
}
