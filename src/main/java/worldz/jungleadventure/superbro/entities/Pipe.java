/*
 * Adds an invisible 140x140 pipe trigger taken from a map object whose properties give a
 * direction, its own id and a target pipe id. While player.enterPipe is set and the player
 * overlaps the pipe, each update nudges the player 3 px in the pipe's direction. Once triggered()
 * is called from outside, the player is pulled toward the centre. When the player is within 20 px
 * of the centre vertically, the target pipe's centre is stored on the player and the PIPE overlay
 * starts. Leaving the bounds clears the trigger.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;

public class Pipe extends DynamicObject {

    private int target;
    Rectangle bounds = new Rectangle();
    public boolean movePlayer;
    public boolean triggered;
    private int id;
    private float forceX;
    private float forceY;

    public Pipe(Game game, MapObject object) {
        super(game);
        Rectangle rect = ((RectangleMapObject) object).getRectangle();
        // The size is fixed at 140x140 from the rectangle's corner; the rectangle's own width and
        // height are ignored.
        bounds.set(rect.x, rect.y, 140, 140);

        String typeS = object.getProperties().get("type", String.class);

        // target is stored as a string and parsed here, while id is read as an Integer; a
        // non-numeric target throws NumberFormatException.
        target = Integer.parseInt(object.getProperties().get("target", String.class));
        id = object.getProperties().get("id", Integer.class);

        // "left" and "right" set only X, and "up" and "down" set only Y. Any other type leaves
        // both at 0, so the entry nudge does nothing. A missing type makes the switch throw.
        switch (typeS) {
            case "left":
                forceX = -1;
                break;
            case "right":
                forceX = 1;
                break;
            default:
                forceX = 0;
        }

        switch (typeS) {
            case "up":
                forceY = 1;
                break;
            case "down":
                forceY = -1;
                break;
            default:
                forceY = 0;
        }
    }

    @Override
    public void draw() {

    }

    public void triggered() {
        triggered = true;
    }

    public boolean isTrigger() {
        return triggered;
    }

    @Override
    public void drawDebug() {
        debug.rect(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public void update(float delta) {
        if (triggered) {
            if (movePlayer) {
                Vector2 position = new Vector2(game.player.getPosition());
                Vector2 target = getCenter();
                // Each frame the player moves delta·3 of the remaining gap, about 4.8% at delta
                // 0.016, so the approach slows as it closes.
                position.lerp(target, delta * 3);
                game.player.setPosition(position.x, position.y);
            }

            // This runs on every triggered update while the player stays within 20 px, not just
            // once.
            if (Math.abs(game.player.getPosition().y - getCenter().y) < 20) {
                movePlayer = false;
                game.player.targetPosition = getPosition();
                game.ui.startOverlay(Game.PIPE);
            }

            // Clearing the trigger once the player's box leaves lets the pipe fire again later.
            if (!Intersector.overlaps(game.player.boundingBox, bounds)) {
                triggered = false;
            }
            return;
        }

        if (game.player.enterPipe) {
            if (Intersector.overlaps(game.player.boundingBox, bounds)) {
                Vector2 position = new Vector2(game.player.getPosition());
                position.x += forceX * 3;
                position.y += forceY * 3;
                game.player.setPosition(position.x, position.y);
                movePlayer = true;
            } else {
                // Moving out of the pipe mid-push cancels the player's entry request.
                if (movePlayer) {
                    movePlayer = false;
                    game.player.enterPipe = false;
                }
            }
        } else {
            movePlayer = false;
        }
    }

    private Vector2 getCenter() {
        return new Vector2(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
    }

    /**
     * Scans game.objects and returns the centre of the first pipe whose id matches. Returns null if
     * none matches, and this pipe itself if its own id equals its target.
     */
    private Vector2 getPosition() {
        for (Object object : game.objects) {
            if (object instanceof Pipe) {
                Pipe pipe = ((Pipe) object);
                // The match is against this pipe's target, so the first Pipe in game.objects with
                // that id wins.
                if (pipe.getId() == target) {
                    return pipe.getCenter();
                }
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }
}
