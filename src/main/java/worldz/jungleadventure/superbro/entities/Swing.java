/*
 * A swinging hazard that circles an ellipse's centre: a rope with one saw, or a spiked arm made of
 * a row of collision circles. Update moves the circles around the pivot and tests each circle
 * against the player. The player dies on contact unless shielded or reincarnated; in that case the
 * swing is destroyed instead. Draw turns the sprites from the pivot toward the first circle.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;

import worldz.jungleadventure.superbro.blueprints.DynamicEnemy;
import worldz.jungleadventure.superbro.screens.Game;

public class Swing extends DynamicEnemy {
	
	float WIDTH;
	
	/**
	 * Pivot point and half-axes of the map ellipse.
	 */
	private float pX, pY, radX, radY;
	private float angle, turnFactor;
	/**
	 * Collision circles along the arm; index 0 is the outermost.
	 */
	private Circle[] bounds;
	
	private int type;
	
	private static final int SPIKE = 0;
	private static final int SAW = 1;
	
	public Swing(Game game, MapObject object) {
		super(game);
		box = false;
		WIDTH = 35;
		
		Ellipse e = ((EllipseMapObject)object).getEllipse();
			
		pX = e.x+e.width/2;
		pY = e.y+e.height/2;
		
		radX = e.width/2;
		radY = e.height/2;
		
		if(object.getProperties().containsKey("clockwise"))
			turnFactor = (10/e.circumference())*(object.getProperties().get("clockwise", Boolean.class) ? 1 : -1);
		else
			turnFactor = (10/e.circumference());
		
		this.speed = 100+game.level*2;
		
		solid = true;
		
		if(object.getName().equals("saw")) {
			type = SAW;
			bounds = new Circle[1];
		}
		else {
			type = SPIKE;
			// One circle per 35 units of radius: radY 140 gives 4 circles.
			bounds = new Circle[Math.round(radY/WIDTH)];
			// At the pivot, so that a knock-off starts from there; radius 0 never touches the hero.
			boundingCircle.set(pX, pY, 0);
		}
		
		for(int i=0; i<bounds.length; i++) {
			// Starting row only; moveEllipse replaces these positions.
			bounds[i] = new Circle(e.x+WIDTH*i, pY, WIDTH/2);
		}
		
		drawOrder = -1;
	}
	
	public void update(float delt) {
		// Returns before super.update, so the superclass update is skipped too while frozen.
		if(freeze())
			return;
		
		super.update(delt);
		
		if(!flying) {
			moveEllipse();
			
			if(type == SAW)
				boundingCircle = bounds[0];
		}
		else {
			// Once flying, the pivot follows the bounding circle and the chain circles stop moving.
			pX = boundingCircle.x;
			pY = boundingCircle.y;
		}
		// Collision is checked here per circle, swinging or not.
		checkPlayerCollision();
	}
	
	private void moveEllipse() {
		angle -= Math.toRadians(speed)*turnFactor;
		for(int i=0; i<bounds.length; i++) {
			// Circle i sits WIDTH*i+20 in from the ellipse edge: with radX 140, circle 1 is 85
			// from the pivot along x.
			float x = (radX-WIDTH*i-20)*MathUtils.cos(angle);
			float y = (radY-WIDTH*i-20)*MathUtils.sin(angle);
			
			bounds[i].x = pX+x;
			bounds[i].y = pY+y;
		}
	}

	public void destroyed(float force, float x) {
		super.destroyed(force, x);
		game.addScore(pX, pY, 300);
		game.playSound(assets.enemy_throwS, 1);
	}
	
	public void draw() {
		if(skipDraw())
			return;
		
		// atan2 gives the angle from +x, and subtracting 90 points the sprite's +y axis at the
		// circle; a circle straight below gives -180.
		this.rotation = angles(pX, pY, bounds[0].x, bounds[0].y);
		
		switch(type) {
		case SAW:
			// Origin at the rope's top centre with height radY, so the rope rotates about the
			// pivot.
			batch.draw(assets.swingRopeR,
					pX-assets.getTextureWidth(assets.swingRopeR)/2,
					pY,
					assets.getTextureWidth(assets.swingRopeR)/2, 0,
					assets.getTextureWidth(assets.swingRopeR),
					radY,
					1,
					1,
					rotation);
			
			batch.draw(assets.swingSawR,
					bounds[0].x-assets.getTextureWidth(assets.swingSawR)/2,
					bounds[0].y-assets.getTextureHeight(assets.swingSawR)/1.7f,
					assets.getTextureWidth(assets.swingSawR)/2,
					assets.getTextureHeight(assets.swingSawR)/1.7f,
					assets.getTextureWidth(assets.swingSawR),
					assets.getTextureHeight(assets.swingSawR),
					1,
					1,
					rotation);
		break;
		case SPIKE:
			// One spike segment per tile of radius, each 70 higher. The origin is moved down by y
			// so every segment turns about the pivot.
			for(int i=0; i<radY/game.worldLayer.getTileWidth(); i++) {
				float y = i*70;
				
				batch.draw(assets.swingSpikeR,
						pX-assets.getTextureWidth(assets.swingSpikeR)/2,
						pY-assets.getTextureHeight(assets.swingSpikeR)/2+y,
						assets.getTextureWidth(assets.swingSpikeR)/2,
						assets.getTextureHeight(assets.swingSpikeR)/2-y,
						assets.getTextureWidth(assets.swingSpikeR),
						assets.getTextureHeight(assets.swingSpikeR),
						1,
						1,
						rotation);
			}
		break;
		}
	}
	
	@Override
	protected boolean skipDraw() {
		// The swing's whole reach around its pivot.
		return skipDraw(new Circle(pX, pY, Math.max(radX, radY)));
	}

    private float angles(float x1, float y1, float x2, float y2) {
        float dx = x2-x1;
        float dy = y2-y1;
        return (float) Math.toDegrees(Math.atan2(dy, dx))-90;
    }

	private void checkPlayerCollision() {
		for(Circle circle : bounds) {
			// The loop goes on after a hit, so several circles can act in the same update.
			if(Intersector.overlaps(circle, game.player.boundingBox) && solid) {		
				if(!game.player.powerShield() && !game.player.isReincarnate())
					game.player.died(false, getForce(boundingCircle.x));
				else
					destroyed(1, game.player.skel.getX());
			}
		}
	}
	
	public void drawDebug() {
		for(Circle circle : bounds)
			debug.circle(circle.x, circle.y, circle.radius);
	}
	
}
