package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;

import worldz.jungleadventure.superbro.screens.Game;

/**
 * Walks its rectangle like a worm, a little taller and faster.
 */
public class Snail extends Worm {

    public Snail(Game game, MapObject obj) {
        super(game, obj, game.assets.turtleData, 45, game.level + 60);
    }
}
