/*
 * Drives a platform along the vertices of a map polyline, advancing only on frames when other code
 * sets movePlayer, and carrying the player with it then. reset puts the box on the first vertex,
 * and newPoint picks the next vertex and a unit direction. moveInLine steps a fixed 1.6 units per
 * call and calls newPoint on arrival. After the last vertex the platform halts, and it returns to
 * the start once the player is in lava or dead after a ride. draw renders one rotated rail per
 * segment plus two end caps, then the body.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;

public class PlatformDynamic extends DynamicObject {

	public Rectangle boundingBox = new Rectangle();
	
	public boolean movePlayer;
	
	private TextureRegion[] texture = assets.platformTextureR;
	
	public boolean moveRight;
	
	/**
	 * Start and end are box centres. direction is the unit vector between them and distance is
	 * their separation, which moveInLine uses to detect arrival.
	 */
	private float startX, startY, endX, endY, directionX, directionY, distance;
	
	/**
	 * Flat x,y pairs of the polyline's vertices in world coordinates.
	 */
	private float[] point;
	
	private boolean moving;
	
	/**
	 * Index of the x value of the vertex being travelled to; it is always even.
	 */
	private int target;
	
	/**
	 * Used instead of the frame delta, so each step is the same length whatever the frame time.
	 */
	private float timeStep = 1 / 50F;
	
	/**
	 * Set once the platform has moved with the player; only then can lava or death reset it.
	 */
	private boolean triggered;
	
	public PlatformDynamic(Game game, MapObject object) {
		super(game);
		
		float width = assets.getTextureWidth(texture[0]);
		float height = assets.getTextureHeight(texture[0]) / 2;
		
		this.point = ((PolylineMapObject) object).getPolyline().getTransformedVertices();
		
		this.boundingBox.setSize(width, height);
		
		reset();
		
	}
	
	@Override
	public void update(float delta) {
		
		float x = boundingBox.x;
		
		// On a carry frame the platform moves, the player shifts by the same x change and is stood
		// on top with vertical velocity cleared, and then the player's own resolution runs.
		// Otherwise the platform stays put and only pushes the player out.
		if(movePlayer) {
			
			moveInLine();
			
			triggered = true;
			
			float changeX = boundingBox.x - x;
			
			game.player.velocityY = 0;
			
			game.player.boundingBox.x += changeX;
			
			game.player.boundingBox.y = boundingBox.y + boundingBox.height;
			
			game.player.platformDynamicCollision();
			
			movePlayer = false;

		} else {
			
			checkPlayerHorizontal();
			
			checkPlayerVertical();
			
		}
		
		if(triggered && (game.player.inLava() || !game.player.playerAlive())) reset();
		
	}
	
	private void reset() {
		
		target = 0;
		
		boundingBox.setPosition(point[target] - boundingBox.width / 2, point[target + 1] - boundingBox.height / 2);
		
		newPoint();
		
		triggered = false;
		
	}
	
	/**
	 * Wraps by subtracting length - 2; with three vertices (length 6) the target goes 0, 2, 4,
	 * then 4 + 2 - 6 = 0.
	 */
	private void newPoint() {
		
		// after the last vertex the target wraps back to the first one
		target = target >= point.length - 2 ? target + (2 + -point.length) : target  + 2;
		
		startX = boundingBox.x + boundingBox.width / 2;
		startY = boundingBox.y + boundingBox.height / 2;
		endX = point[target];
		endY = point[target + 1];
		
		distance = (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
		
		directionX = (endX - startX) / distance;
		directionY = (endY - startY) / distance;
		
		// A wrap to vertex 0 leaves moving false, so the platform halts at the last vertex until
		// reset. On a line with more than one vertex, reset's first target is index 2.
		if(target != 0) moving = true;
		
	}
	
	private void moveInLine() {
		
		if(!moving) return;
		
		Vector2 p = calculatePath();
		
		setX(p.x);
		setY(p.y);
		
		// Arrival is measured as distance travelled from the start, so the 1.6-unit step can
		// overshoot and still be caught and snapped onto the end vertex.
		double currentDistance = Math.sqrt(Math.pow((boundingBox.x + boundingBox.width / 2) - startX, 2) 
				+ Math.pow((boundingBox.y + boundingBox.height / 2) - startY, 2));
		
		if(currentDistance >= distance) {
			
			setX(endX - boundingBox.width / 2);
			setY(endY - boundingBox.height / 2);
			
			moving = false;
			
			newPoint();
			
		}
		
	}
	
	private Vector2 calculatePath() {
		
		float x = boundingBox.x;
		float y = boundingBox.y;
		// 80 units per second times 1/50 gives 1.6 units per call along the unit direction.
		float speed = 80; 
		
		x = x + (directionX * speed) * timeStep;
		y = y + (directionY * speed) * timeStep;
		
		return new Vector2(x, y);
		
	}
	
	/**
	 * Each axis move resolves player overlap on that axis straight away.
	 */
	private void setY(float y) {
		
		boundingBox.y = y;
		
		checkPlayerVertical();
		
	}

	private void setX(float x) {
		
		boundingBox.x = x;
		
		checkPlayerHorizontal();
		
	}
	
	private void checkPlayerVertical() {
		
		if(Intersector.overlaps(boundingBox, game.player.boundingBox)) {
			
			if(game.player.boundingBox.y + game.player.boundingBox.height / 2 > boundingBox.y + boundingBox.height / 2)
				game.player.boundingBox.y = boundingBox.y + boundingBox.height;
			else game.player.boundingBox.y = boundingBox.y - game.player.boundingBox.height;
			
		}
		
	}
	
	private void checkPlayerHorizontal() {
		
		if(Intersector.overlaps(boundingBox, game.player.boundingBox)) {
			
			if(game.player.boundingBox.x + game.player.boundingBox.width / 2 < boundingBox.x + boundingBox.width / 2)
				game.player.boundingBox.x = boundingBox.x - game.player.boundingBox.width;
			else game.player.boundingBox.x = boundingBox.x + boundingBox.width;
			
		}
		
	}

	@Override
	public void draw() {
		
		// i keeps its final value, the index of the last vertex, for the far end cap.
		int i = 0;
		
		for (; i < point.length - 2; i += 2) {
			
			// c and d index the next vertex's x and y.
			int c = (i + 2) >= point.length ? 0 : i + 2;
			int d = (i + 2) < point.length ? i + 3 : 1;
			float dis = 0;

			dis += distance(point[i], point[i + 1], point[c], point[d]);
			
			float angle = angles(point[i], point[i + 1], point[c], point[d]);
			
			// Each rail is centred on its segment's midpoint, stretched to the segment's length
			// and rotated about its centre to the segment's angle.
			batch.draw(assets.railWayR, ((point[i] + point[c]) / 2) - dis / 2, ((point[i + 1] + point[d]) / 2) - 
					(assets.getTextureHeight(assets.railWayR) / 1.5F), 
					dis / 2, assets.getTextureHeight(assets.railWayR) / 2, dis, assets.getTextureHeight(assets.railWayR), 
					1, 1, angle);
			
		}
		
		// The end caps take the first and last segment angles, and the far cap has a negative
		// width to mirror it. Reading point[2], point[3] and point[i-2] needs at least two
		// vertices.
		batch.draw(assets.railEndR, point[0] - (assets.getTextureWidth(assets.railEndR) / 2) - 20, 
				point[1] - (assets.getTextureHeight(assets.railEndR) / 1.5F), 
				(assets.getTextureWidth(assets.railEndR) / 2) + 20, assets.getTextureHeight(assets.railEndR) / 2, 
				assets.getTextureWidth(assets.railEndR), assets.getTextureHeight(assets.railEndR), 1, 1, 
				angles(point[0], point[1], point[2], point[3]));
		
		batch.draw(assets.railEndR, point[i] + (assets.getTextureWidth(assets.railEndR) / 2) + 20, 
				point[i + 1] - (assets.getTextureHeight(assets.railEndR) / 1.5F), 
				-(assets.getTextureWidth(assets.railEndR) / 2) - 20, assets.getTextureHeight(assets.railEndR) / 2, 
				-assets.getTextureWidth(assets.railEndR), assets.getTextureHeight(assets.railEndR), 1, 
				1, angles(point[i - 2], point[i - 1], point[i], point[i + 1]));
		
		if(skipDraw(boundingBox)) return;
		
		// The body sprite sits 35 below box.y, with the wheel dot centred on the box.
		batch.draw(texture[1], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[1]), 
				assets.getTextureHeight(texture[1]));
		
		batch.draw(assets.wheelDot, boundingBox.x + (boundingBox.width / 2) - (assets.getTextureWidth(assets.wheelDot) / 2), 
				boundingBox.y + (boundingBox.height / 2) - (assets.getTextureHeight(assets.wheelDot) / 2), 
				assets.getTextureWidth(assets.wheelDot), assets.getTextureHeight(assets.wheelDot));
		
	}
	
	private float distance(float startX, float startY, float endX, float endY) {
		return (float) Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
	}
	
	private float angles(float startX, float startY, float endX, float endY) {
		
		// atan2 gives -180 to 180 degrees, and negative angles are shifted into 0 to 360.
		float angle = (float) Math.toDegrees(Math.atan2(endY - startY, endX - startX));
		
		if(angle < 0) angle += 360;

		return angle;
		
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	
}
