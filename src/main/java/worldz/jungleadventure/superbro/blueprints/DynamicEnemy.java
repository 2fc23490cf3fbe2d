package worldz.jungleadventure.superbro.blueprints;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;

import worldz.jungleadventure.superbro.screens.Game;

/**
 * An enemy bounded either by boundingBox (box true) or by boundingCircle (box false). Once
 * destroyed it stops being solid and flies off the level under gravity.
 */
public abstract class DynamicEnemy extends DynamicObject {
    public Rectangle boundingBox = new Rectangle();
    public Circle boundingCircle = new Circle();
    public boolean box = true;
    public boolean solid, flying, moveRight;
    public float speed, rotation, scale = 1;
    public float startPoint, endPoint;
    public float velocityX, velocityY;
    public Skeleton skel;
    public int frame;
    public float frameT;
    public float delta;
    /**
     * Polygon vertices as flat x,y pairs for moveAlongPath; pathTarget indexes the x of the next one.
     */
    protected float[] path;
    protected int pathTarget;

    public DynamicEnemy(Game game) {
        super(game);
    }

    @Override
    public void update(float delta) {
        this.delta = delta;
        if (flying) {
            flyOff();
            return;
        }
        // Box enemies check the hero themselves; circles are checked here.
        if (!box && solid && Intersector.overlaps(boundingCircle, game.player.boundingBox))
            hurtPlayer(boundingCircle.x);
    }

    private void flyOff() {
        velocityY -= 1200 * delta;
        float dx = velocityX * delta, dy = velocityY * delta;
        if (box) {
            boundingBox.x += dx;
            boundingBox.y += dy;
        } else {
            boundingCircle.x += dx;
            boundingCircle.y += dy;
        }
        rotation += 400 * delta;
        // Falling and out of view means it has left the level for good.
        if (velocityY < 0 && skipDraw()) active = false;
    }

    /**
     * Hurts the hero, pushed away from x. A shielded or reincarnating hero destroys the enemy instead.
     */
    protected void hurtPlayer(float x) {
        if (!game.player.powerShield() && !game.player.isReincarnate())
            game.player.died(false, getForce(x));
        else
            destroyed(1, game.player.skel.getX());
    }

    /**
     * Knock-back speed for the hero, pointing away from x.
     */
    protected float getForce(float x) {
        return game.player.boundingBox.x + game.player.boundingBox.width / 2 < x ? -400 : 400;
    }

    /**
     * Knocked off the level by an axe or a shield. force scales the sideways speed (1 is normal);
     * x is where the blow came from.
     */
    public void destroyed(float force, float x) {
        knockOff(force, x);
    }

    /**
     * Throws the enemy up and away from x, spinning; update then lets it fall off the level.
     */
    protected void knockOff(float force, float x) {
        float cx = box ? boundingBox.x + boundingBox.width / 2 : boundingCircle.x;
        solid = false;
        flying = true;
        velocityX = (cx < x ? -200 : 200) * force;
        velocityY = 400;
    }

    protected boolean freeze() {
        return game.player.powerFreeze();
    }

    protected boolean skipDraw() {
        return box ? skipDraw(boundingBox) : skipDraw(boundingCircle);
    }

    public void setSkel(Skeleton skel) {
        this.skel = skel;
    }

    /**
     * Draws skel at (x, y) facing moveRight, turned by rotation.
     */
    protected void drawSkel(AnimationState state, float x, float y) {
        skel.setFlipX(!moveRight);
        skel.setPosition(x, y);
        skel.getRootBone().setRotation(rotation);
        state.apply(skel);
        skel.updateWorldTransform();
        game.main.renderer.draw(batch, skel);
    }

    /**
     * Moves the box's centre towards the vertex at pathTarget at speed, then on to the next one,
     * looping from the last vertex back to the first.
     */
    protected void moveAlongPath() {
        float dx = path[pathTarget] - (boundingBox.x + boundingBox.width / 2);
        float dy = path[pathTarget + 1] - (boundingBox.y + boundingBox.height / 2);
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float step = speed * delta;
        if (dist <= step) {
            boundingBox.setCenter(path[pathTarget], path[pathTarget + 1]);
            pathTarget = (pathTarget + 2) % path.length;
        } else {
            boundingBox.x += dx / dist * step;
            boundingBox.y += dy / dist * step;
        }
        // A vertical leg keeps the last facing.
        if (Math.abs(dx) > 1) moveRight = dx > 0;
    }
}
