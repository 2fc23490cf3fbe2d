/*
 * Moves a tile-based platform back and forth along a straight track read from a map rectangle.
 * When the map marks it "down", it is instead a fixed platform that sinks while the player stands
 * on it at a cliff edge and rises back afterwards. The constructor turns map properties into a
 * start point, an end point and a first box. Each update picks this frame's signed step, moves the
 * box, then pushes the player out of it. movePlayer is set by other code and cleared here; draw
 * renders the track rails first, then the platform tiles below the top of the box.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;

public class Platform extends DynamicObject {

	/**
	 * Pixels moved this frame: signed by direction for track platforms, unsigned and capped at 270
	 * for sinking ones.
	 */
	private int actualSpeed;

	public Rectangle boundingBox = new Rectangle();

	public boolean movePlayer;

	/**
	 * startPoint and endPoint bound the box's x (horizontal) or y (vertical), and a sinking
	 * platform uses only startPoint as its rest height. velocityY is used only by the sinking
	 * platform, as a multiplier on actualSpeed.
	 */
	private float startPoint, endPoint, velocityY;

	public boolean horizontal, moveUp, moveRight, down;

	private TextureRegion[] texture = assets.platformTextureR;
	
	float speed;
	
	private int tile_width;

	public Platform(Game game, MapObject object) {
		super(game);

		Rectangle rectangle = ((RectangleMapObject) object).getRectangle();

		// Both properties are read as strings and parsed; a missing down value parses to false.
		speed = Float.parseFloat(object.getProperties().get("speed", String.class));
		
		down = Boolean.parseBoolean(object.getProperties().get("down", String.class));

		// A sinking platform returns early, so tile_width stays 0, horizontal stays false and
		// endPoint stays 0, and its box is a fixed 140 by 35 strip.
		if(down) {
			
			startPoint = rectangle.y + 35;
			
			boundingBox.set(rectangle.x, rectangle.y + 35, 140, 35);
			
			return;
			
		}

		tile_width = object.getProperties().get("tile_width", Integer.class);

		horizontal = !object.getProperties().get("vertical", Boolean.class);

		int offset = Integer.parseInt(object.getProperties().get("offset", String.class));

		if(horizontal) {

			startPoint = rectangle.x;

			// The end point is the rectangle's right edge minus the platform's width, so the
			// platform's right edge stops at that edge; e.g. x 100, width 700 and 3 tiles of 70
			// give 800 - 210 = 590.
			endPoint = (rectangle.x + rectangle.width) - (tile_width * game.worldLayer.getTileWidth());

		} else {

			// With the 35-high box, y at endPoint puts the box's top exactly on the rectangle's
			// top.
			startPoint = rectangle.y - 35;

			endPoint = rectangle.y + rectangle.height - 35;

		}

		if(horizontal) {

			// offset places the box that many tiles along its track at spawn: along x for
			// horizontal tracks, or up from startPoint for vertical ones.
			boundingBox.set(rectangle.x + (offset * game.worldLayer.getTileWidth()), rectangle.y + 35,
					tile_width * game.worldLayer.getTileWidth(), 35);

		} else {

			boundingBox.set(rectangle.x, startPoint + (offset * game.worldLayer.getTileHeight()), 
					tile_width * game.worldLayer.getTileWidth(), 35);

		}

		velocityY = 0;

		drawOrder = -1;

	}

	@Override
	public void update(float delta) {

			if(down) {
				
				// ceil makes any positive speed move at least one pixel per frame; e.g. speed 120
				// and delta 0.016 give 1.92, rounded up to 2.
				actualSpeed = Math.min(270, MathUtils.ceil(speed * delta));
				
				moveVertical(delta);
				
				checkPlayerVerticalCollision();
				
				return;
			}

		// The local speed shadows the field. Its sign comes from the active axis's direction flag,
		// so moveHorizontal and moveVertical just add actualSpeed, then clamp and flip.
		int speed = MathUtils.ceil(this.speed * delta);

		actualSpeed = (horizontal ? moveRight : moveUp) ? speed : -speed;

		if(horizontal) {

			moveHorizontal();

			checkPlayerHorizontalCollision();

		} else {

			moveVertical(delta);

			checkPlayerVerticalCollision();

		}

		// When another object has set movePlayer, the player's box is shifted along x by this
		// frame's step and the side facing the motion is checked. The flag is then cleared, so the
		// carry happens only on frames where it is set again.
		if(movePlayer) {

			game.player.boundingBox.x += actualSpeed;

			if(actualSpeed > 0) game.player.checkRightSideCollision();
			else game.player.checkLeftSideCollision();

			movePlayer = false;

		}

	}

	private void moveVertical(float delta) {

		Rectangle box = boundingBox;
		
		if(down) {
			
			// While the player is on it off a cliff edge, upward velocity is dropped and velocity
			// falls by 15·delta·(1−delta) per frame until it passes -2; e.g. delta 0.016 subtracts
			// about 0.236.
			if(movePlayer && game.player.offCliff) {
				
				if(velocityY > 0) velocityY = 0;
				
				if(velocityY > -2) velocityY = velocityY - MathUtils.lerp(15 * delta, 0, delta);
				
				movePlayer = false;
				
			} else if(box.y < startPoint) {
				
				if(velocityY < 1) velocityY = velocityY + (delta * 2);
				
				if(game.player.inLava()) {
					
					velocityY = 0;
					
					box.y = startPoint;
					
				}
				
			} else if(box.y > startPoint) {
				
				velocityY = 0;
				
				box.y = startPoint;
				
			}
			
			// velocityY scales the capped step, so velocity -0.236 with actualSpeed 2 drops the
			// box about 0.47 pixels.
			box.y += velocityY * actualSpeed;
			
			return;
			
		}

		if(moveUp) {

			box.y += actualSpeed;

			// Crossing a limit clamps to it and flips the flag, and the new sign is applied on the
			// next update.
			if(box.y >= endPoint) {
				box.y = endPoint;
				moveUp = false;
			}

		} else {

			box.y += actualSpeed;

			if(box.y <= startPoint) {
				box.y = startPoint;
				moveUp = true;
			}

		}

	}

	private void moveHorizontal() {

		if(moveRight) {

			boundingBox.x += actualSpeed;

			if(boundingBox.x >= endPoint) {
				boundingBox.x = endPoint;
				moveRight = false;
			}

		} else {

			boundingBox.x += actualSpeed;

			if(boundingBox.x <= startPoint) {
				boundingBox.x = startPoint;
				moveRight = true;
			}

		}

	}

	/**
	 * Compares centres to decide the side. From above, the player is set on the top edge and
	 * grounded, and a rising platform zeroes their vertical velocity. From below, the player is
	 * put one pixel under the box and an upward jump is cancelled.
	 */
	private void checkPlayerVerticalCollision() {

		if(Intersector.overlaps(boundingBox, game.player.boundingBox)) {

			boolean playerOnTop = (game.player.boundingBox.y + game.player.boundingBox.height / 2) > 
			boundingBox.y + boundingBox.height / 2;

			if(playerOnTop) {

				game.player.boundingBox.y = boundingBox.y + boundingBox.height;

				if(moveUp) {

					game.player.velocityY = 0;

				}

				game.player.playerOnGround();

			} else {

				game.player.boundingBox.y = boundingBox.y - game.player.boundingBox.getHeight() - 1;

				if(game.player.velocityY > 0) {

					game.player.velocityY = 0;

					game.player.jumping = false;
					game.player.highJump = false;
					game.player.highJumpFrame = 0;

				}

			}

		}

	}

	/**
	 * Pushes the player out through whichever side the player's centre is on; no landing on top is
	 * handled here.
	 */
	private void checkPlayerHorizontalCollision() {

		if(Intersector.overlaps(boundingBox, game.player.boundingBox)) {

			if((game.player.boundingBox.x + game.player.boundingBox.width / 2) > 
			boundingBox.x + boundingBox.width / 2) {

				game.player.boundingBox.x = boundingBox.x + boundingBox.width;

			} else {

				game.player.boundingBox.x = boundingBox.x - game.player.boundingBox.width;

			}

		}

	}

	/**
	 * Returns the last update's step, signed by direction for track platforms.
	 */
	public int getSpeed() {
		return actualSpeed;
	}

	@Override
	public void draw() {

		if(!down) {
			
			float size = Math.abs(endPoint - startPoint);

			if(horizontal) {

				if(!skipDraw(new Rectangle(startPoint, boundingBox.y, size, 70))) {

					// The rail runs from the platform's centre at startPoint to its centre at
					// endPoint. The end caps overlap it by 10 pixels, and the right cap uses a
					// negative width to mirror it.
					batch.draw(assets.railWayR, startPoint + (boundingBox.width / 2), boundingBox.y - 30, 
							size, assets.getTextureHeight(assets.railWayR));

					batch.draw(assets.railEndR, 
							(startPoint + (boundingBox.width / 2)) - assets.getTextureWidth(assets.railEndR) + 10, 
							boundingBox.y - 30, assets.getTextureWidth(assets.railEndR), 
							assets.getTextureHeight(assets.railEndR));

					batch.draw(assets.railEndR, 
							(endPoint + (boundingBox.width / 2)) + assets.getTextureWidth(assets.railEndR) - 10, 
							boundingBox.y - 30, -assets.getTextureWidth(assets.railEndR), 
							assets.getTextureHeight(assets.railEndR));

				}

			} else {

				if(!skipDraw(new Rectangle(boundingBox.x, startPoint, 70, size))) {

					// Same rail rotated 90 degrees about its own centre, so the size/2 shifts line
					// the rotated strip up with the vertical track.
					batch.draw(assets.railWayR, (boundingBox.x + (boundingBox.width / 2)) - (size / 2), 
							(startPoint - (boundingBox.height / 2) + (size / 2)) - 10, 
							(size / 2), assets.getTextureHeight(assets.railWayR) / 2, size, 
							assets.getTextureHeight(assets.railWayR), 1, 1, 90);

					batch.draw(assets.railEndR, (boundingBox.x + (boundingBox.width / 2)) - (assets.getTextureWidth(assets.railEndR) / 2), 
							(startPoint - (boundingBox.height / 2)) - (assets.getTextureHeight(assets.railEndR) / 2) - 10 + 20, 
							assets.getTextureWidth(assets.railEndR) / 2, assets.getTextureHeight(assets.railEndR) / 2, 
							assets.getTextureWidth(assets.railEndR), assets.getTextureHeight(assets.railEndR), 1, 1, 90);

					batch.draw(assets.railEndR, (boundingBox.x + (boundingBox.width / 2)) + (assets.getTextureWidth(assets.railEndR) / 2), 
							(endPoint - (boundingBox.height / 2) + (assets.getTextureHeight(assets.railEndR) / 2)) - 10 - 20, 
							assets.getTextureWidth(assets.railEndR) / 2, assets.getTextureHeight(assets.railEndR) / 2, 
							assets.getTextureWidth(assets.railEndR), -assets.getTextureHeight(assets.railEndR), 1, 1, -90);

				}

			}
			
		}

		// The track and the body are culled separately, so rails can be drawn while the box itself
		// is skipped.
		if(skipDraw(boundingBox)) return;

		batch.setColor(1, 1, 1, 1);

		if(down) {

			// The sinking platform is two regions one tile apart. Sprites sit 35 below box.y
			// because the box covers only the top strip.
			batch.draw(texture[2], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[2]), 
					assets.getTextureHeight(texture[2]));

			batch.draw(texture[3], boundingBox.x + game.worldLayer.getTileWidth(), boundingBox.y - 35, 
					assets.getTextureWidth(texture[3]), assets.getTextureHeight(texture[3]));
			
		} else {

			if(tile_width > 1) {

				// Each of the tile_width tiles draws texture[0] one tile further right, and all
				// three branches draw the same region.
				for (int i = 0; i < tile_width; i++) {

					if(i == 0) {

						batch.draw(texture[0], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[0]), 
								assets.getTextureHeight(texture[0]));

					} else if(i < tile_width - 1) {

						batch.draw(texture[0], boundingBox.x + (i * game.worldLayer.getTileWidth()), boundingBox.y - 35, 
								assets.getTextureWidth(texture[0]), assets.getTextureHeight(texture[0]));

					} else {

						batch.draw(texture[0], boundingBox.x + (i * game.worldLayer.getTileWidth()), boundingBox.y - 35, 
								assets.getTextureWidth(texture[0]), 
								assets.getTextureHeight(texture[0]));

					}

				}

			} else {

				batch.draw(texture[0], boundingBox.x, boundingBox.y - 35, assets.getTextureWidth(texture[0]), 
						assets.getTextureHeight(texture[0]));

			}

			batch.draw(assets.wheelDot, boundingBox.x + (boundingBox.width / 2) - (assets.getTextureWidth(assets.wheelDot) / 2), 
					boundingBox.y + (boundingBox.height / 2) - (assets.getTextureHeight(assets.wheelDot) / 2), 
					assets.getTextureWidth(assets.wheelDot), assets.getTextureHeight(assets.wheelDot));
			
		}

	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

}
