/*
 * A round hazard that either travels from vertex to vertex of a map polygon, looping back to the
 * first vertex, or circles the centre of a map ellipse, spinning its sprite as it goes. The
 * constructor picks the mode from the map object's type. Each update calls moveInLine or
 * moveEllipse unless the enemy is frozen or flying. The draw step picks a fire or saw look from
 * the key and plays matching sounds.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.MathUtils;

import worldz.jungleadventure.superbro.blueprints.DynamicEnemy;
import worldz.jungleadventure.superbro.screens.Game;

public class Spinner extends DynamicEnemy {
	
	private boolean moving;
	
	float WIDTH;
	
	/**
	 * Ellipse centre and half-axes, used only in ellipse mode.
	 */
	private float pX, pY, radX, radY;
	/**
	 * Current polygon leg, set by newPoint: start, end, length and unit direction.
	 */
	private float startX, startY, endX, endY;
	private float distance, directionX, directionY;
	/**
	 * Angle is in radians; turnFactor is 10 divided by the circumference, so larger ellipses turn
	 * slower per step.
	 */
	private float angle, turnFactor;
	
	private boolean poly;
	/**
	 * Flattened x,y pairs; target is the always-even index of the current vertex's x.
	 */
	private float[] point;
	private int target;
	private String type;
	private boolean inWater;
	private boolean sawSound;
	public Spinner(Game game, MapObject object, String key) {
		super(game);
		box = false;
		WIDTH = 70;
		
		if(object instanceof PolygonMapObject){
			poly = true;
			point = ((PolygonMapObject)object).getPolygon().getTransformedVertices();
			target = 0;
			// Starts on the first vertex; newPoint then moves target to index 2, so the first leg
			// heads to the second vertex.
			boundingCircle.set(point[target], point[target+1], WIDTH/2);
			newPoint();
		}
		else {
			Ellipse e = ((EllipseMapObject)object).getEllipse();
			
			pX = e.x+e.width/2;
			pY = e.y+e.height/2;
			
			radX = e.width/2;
			radY = e.height/2;
			
			if(object.getProperties().containsKey("clockwise"))
				turnFactor = (10/e.circumference())*(object.getProperties().get("clockwise", Boolean.class) ? 1 : -1);
			else
				turnFactor = (10/e.circumference());
			
			// Replaced by the first moveEllipse, which puts it near angle 0 on the right edge.
			boundingCircle.set(e.x, pY, WIDTH/2);
			
			poly = false;
		}
		
		// Level 5 gives speed 110.
		this.speed = 100+game.level*2;
		
		solid = true;
		this.type = key;
		drawOrder = -1;
		
		inWater = true;
		
		sawSound = false;
	}
	
	public void update(float delt) {
		super.update(delt);
		if(freeze())
			return;
		
		if(!flying) {
			if(poly)
				moveInLine();
			else
				moveEllipse();
			
			// Spin is scaled by frame time, unlike the path movement, which is a fixed step per
			// call.
			rotation-=speed*2*delt;
		}
	}

	private void newPoint() {
		// Wraps back to vertex 0: with 4 vertices the length is 8, and target 6 becomes 6+2-8=0.
		if(target >= point.length-2)
			target += 2-point.length;
		else
			target += 2;
		
		// After an arrival the circle sits exactly on the last vertex, so each leg starts there.
		startX = boundingCircle.x;
		startY = boundingCircle.y;
		
		endX = point[target];
		endY = point[target+1];
		
		distance = (float) Math.sqrt(Math.pow(endX-startX, 2)+Math.pow(endY-startY, 2));
		directionX = (endX-startX)/distance;
		directionY = (endY-startY)/distance;
		
		moving = true;
	}

	private void moveInLine() {
		if(moving) {
			// A fixed step per call, not scaled by delt: speed 100 moves 2 units each update.
			boundingCircle.x += directionX*speed*0.02f;
			boundingCircle.y += directionY*speed*0.02f;
			
			// Once the distance from the start reaches the leg length, snap to the end to drop any
			// overshoot, then begin the next leg.
			if(Math.sqrt(Math.pow(boundingCircle.x-startX, 2)+Math.pow((boundingCircle.y-startY), 2)) >= distance) {
				boundingCircle.x = endX;
				boundingCircle.y = endY;
				
				moving = false;
				newPoint();
			}
		}
	}
	
	private void moveEllipse() {
		angle -= Math.toRadians(speed)*turnFactor;

		boundingCircle.x = pX+(radX*MathUtils.cos(angle));
		boundingCircle.y = pY+(radY*MathUtils.sin(angle));
	}

	public void destroyed(float force, float x) {
		super.destroyed(force, x);
		game.addScore(boundingCircle.x+boundingCircle.radius/2, boundingCircle.y+boundingCircle.radius/2, 150);
		game.playSound(assets.enemy_throwS, 1);
	}
	
	public void draw() {
		if(skipDraw()) {
			// Reset while off screen so the saw sound plays again when it comes back into view.
			if(sawSound)
				sawSound = false;
			return;
		}
		
		Circle circle = boundingCircle;
		float s  = game.ui.getFreezeS();
		
		if(type.equals("fire")) {
			// Flame frames advance every 0.05 s and wrap to 0.
			if(frameT > 0)
				frameT -= delta;
			else {
				frameT = 0.05f;
				frame++;
				if(frame >= assets.circleFlameR.length)
					frame = 0;
			}
			
			float width = assets.getTextureWidth(assets.circleFlameR[frame]);
			float height = assets.getTextureHeight(assets.circleFlameR[frame]);
			
			batch.setColor(1, 1, 1, 1);
			batch.draw(assets.circleFlameR[frame], circle.x-WIDTH, circle.y-WIDTH, width/2, height/2, width, height, 0.8f*s, 0.8f*s, rotation);
			
			boolean inWater = game.th.tileContainsProperty(game.waterLayer, boundingCircle.x, boundingCircle.y, "water");
			// The fireball sound plays only when leaving water; since inWater starts true, a first
			// draw outside water also plays it.
			if(this.inWater != inWater) {
				if(this.inWater)
					game.playSound(assets.fireballS, 1);

				this.inWater = inWater;
			}
		}
		else {
			float width = assets.getTextureWidth(assets.circleSawR);
			float height = assets.getTextureHeight(assets.circleSawR);
			batch.draw(assets.circleSawR, circle.x-WIDTH, circle.y-WIDTH, width/2, height/2, width, height, 0.7f*s, 0.7f*s, rotation);
			
			if(!sawSound) {
				sawSound = true;
				game.playSound(assets.sawS, 1);
			}
		}
	}
	
	public void drawDebug() {
		debug.circle(boundingCircle.x, boundingCircle.y, boundingCircle.radius);
	}

}
