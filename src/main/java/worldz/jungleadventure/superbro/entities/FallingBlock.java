/*
 * Keeps a block hidden at the top of a map rectangle and drops it when the player enters that
 * rectangle. The first overlap sets the block as triggered, raises an alert and rumbles the
 * screen. After that the block falls under gravity until it lands on the rectangle's bottom edge.
 * The playerCollision flag is set from outside and consumed on each update, killing the player
 * only when they are below the block's middle.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.blueprints.VerticalEnemy;
import worldz.jungleadventure.superbro.screens.Game;
import worldz.jungleadventure.superbro.values.Physics;

public class FallingBlock extends VerticalEnemy {

    private boolean triggered;
    private Rectangle area;
    public boolean playerCollision;
    private boolean alert;

    public FallingBlock(Game game, MapObject block) {
        super(game);
        Rectangle rect = ((RectangleMapObject) block).getRectangle();
        // The 120x70 box sits centred at the top of the area: for an area at (0,0) sized 280x420,
        // the box is (80, 350, 120, 70).
        boundingBox.set(rect.x + rect.width / 2 - 60, rect.y + rect.height - 70, 120, 70);
        area = rect;
        // Speed rises 10 per level, so level 3 gives 130; falling() itself is driven by velocityY,
        // not speed.
        speed = 100 + game.level * 10;
    }

    public void update(float delta) {
        this.delta = delta;

        // Runs before the freeze check, so the flag is cleared every frame; a collision that
        // arrives while frozen is dropped without harm.
        checkCollision();

        if (freeze()) return;

        falling();
        checkPlayerCloseup();
    }

    private void falling() {
        if (triggered) {
            // On landing, y snaps to the area's bottom and the alert stops; velocityY keeps its
            // value but is no longer applied.
            if (boundingBox.y <= area.y) {
                boundingBox.y = area.y;
                alert = false;
            } else if (boundingBox.y > area.y) {
                // velocityY builds downward each frame and is added straight to y as a per-frame
                // displacement.
                velocityY -= delta * Physics.OBJ_GRAVITY;
                boundingBox.y += velocityY;
            }
        }
    }

    private void checkPlayerCloseup() {
        // The trigger fires once and nothing here resets it.
        if (triggered) return;
        if (Intersector.overlaps(area, game.player.boundingBox)) {
            triggered = true;
            alert = true;
            game.rumbleScreen(3, 20);
        }
    }

    private void checkCollision() {
        if (playerCollision) {
            if (!freeze()) {
                // Kills only if the player's bottom edge is below the block's mid-height: for a
                // block at y=350 and height 70, that means player y < 385, so standing on top is
                // safe.
                if (game.player.boundingBox.y < boundingBox.y + boundingBox.height / 2) {
                    game.player.died(false, getForce(boundingBox.x + boundingBox.width / 2));
                }
            }
            playerCollision = false;
        }
    }

    @Override
    public void draw() {
        // An untriggered block draws nothing, not even the alert.
        if (!triggered) return;

        if (alert) {
            game.drawAlert(boundingBox.x + boundingBox.width / 2, boundingBox.y + boundingBox.height / 2);
        }

        if (skipDraw()) return;

        float x = boundingBox.x + boundingBox.width / 2;
        float y = boundingBox.y + boundingBox.height / 2;
        // Both halves use region 0's size. Region 0 is drawn ending at the centre and region 1
        // starts at it.
        float orx = assets.getTextureWidth(assets.fallBlockR[0]);
        float ory = assets.getTextureHeight(assets.fallBlockR[0]);

        batch.draw(assets.fallBlockR[0], x - orx, y - ory / 2,
                orx, ory / 2, orx, ory, 1, 1, 0);
        batch.draw(assets.fallBlockR[1], x, y - ory / 2,
                0, ory / 2, orx, ory, 1, 1, 0);
    }

    @Override
    public void drawDebug() {
        debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
    }

    @Override
    public void destroyed(float force, float x) {
        //not destroyable
    }
}
