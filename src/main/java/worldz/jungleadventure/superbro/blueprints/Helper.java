package worldz.jungleadventure.superbro.blueprints;

import worldz.jungleadventure.superbro.screens.Game;

/**
 * Anything in Game.objectHelpers: updated every frame but never drawn. An inactive helper is
 * removed by Game.update.
 */
public abstract class Helper {
    public Game game;
    public boolean active = true;

    public Helper(Game game) {
        this.game = game;
    }

    public abstract void update(float delta);
}
