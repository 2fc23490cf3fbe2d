/*
 * Draws one map tile over the world and fades it when the player comes near. Tile coordinates
 * become pixels at 70 px per tile. Each update moves alpha toward a target at 2 units per second.
 * The target is set after the fade step, from whether the player's centre is within 210 px of the
 * tile centre (0.1) or not (1), so the fade follows one frame late.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.screens.Game;

public class HiddenWall {

    public Rectangle boundingBox;
    private float x;
    private float y;
    private float targetAlpha;
    private float alpha = 1;
    TextureRegion tileRegion;

    public HiddenWall(Game game, int x, int y) {
        this.x = x * 70;
        this.y = y * 70;
        tileRegion = game.worldLayer.getCell(x, y).getTile().getTextureRegion();
    }

    public void draw(SpriteBatch batch) {
        // The tint stays on the batch after this call.
        batch.setColor(1, 1, 1, alpha);
        batch.draw(tileRegion, x, y);
    }

    public void update(Game game, float delta) {
        // At delta 0.016 alpha moves 0.032 per frame, so going from 1 to 0.1 takes about 0.45 s.
        float fade = delta * 2;
        if (alpha < targetAlpha) {
            alpha += fade;
            if (alpha >= targetAlpha) alpha = targetAlpha;
        } else if (alpha > targetAlpha) {
            alpha -= fade;
            if (alpha <= targetAlpha) alpha = targetAlpha;
        }

        targetAlpha = distance(game.player.boundingBox.x + game.player.boundingBox.width / 2, game.player.boundingBox.y + game.player.boundingBox.height / 2, x + 35, y + 35) > 210 ? 1 : 0.1f;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
