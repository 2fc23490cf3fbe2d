/*
 * A collectible placed by tile coordinates, centred in its tile, with a score value from the
 * "treasure" property. The first overlap with the player plays a sound and adds the value. Before
 * that it draws a turning glow and a wobbling sprite; after that it draws the sprite at index
 * type+2.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;

public class Treasure extends DynamicObject {

	Rectangle boundingBox;
	
	private boolean collected;
	private float deg;
	private float rot;
	private int value;

	private int type;
	
	private float glowRot;
	private float delta;

	public Treasure(Game game, MapProperties prop, float x, float y) {
		super(game);
		active = true;
		boundingBox = new Rectangle();
		
		// Tile index to tile-centre pixel, cut to an int: tile 3 with 70-wide tiles gives 245.
		x = (int)(x*game.worldLayer.getTileWidth()+game.worldLayer.getTileWidth()/2);
		y = (int)(y*game.worldLayer.getTileHeight()+game.worldLayer.getTileHeight()/2);
		
		boundingBox.set(x-35, y-35, 70, 70);
		
		// Throws NumberFormatException if the property is not a whole number.
		value = Integer.parseInt(prop.get("treasure", String.class));
		
		// Values below 8000 use sprite 1, others sprite 0.
		if(value < 8000)
			this.type = 1;
		else
			this.type = 0;
		
		drawOrder = -1;
	}

	@Override
	public void draw() {
		float x = boundingBox.x+boundingBox.width/2;
		float y = boundingBox.y+boundingBox.height/2;
		
		float width = assets.getTextureWidth(assets.treasureR[type]);
		float height = assets.getTextureHeight(assets.treasureR[type]);
		
		if(!collected) {
			batch.setColor(1, 1, 1, 1);
			batch.draw(assets.powerGlowR,
					x-assets.getTextureWidth(assets.powerGlowR)/2,
					y-assets.getTextureHeight(assets.powerGlowR)/2,
					assets.getTextureWidth(assets.powerGlowR)/2,
					assets.getTextureHeight(assets.powerGlowR)/2,
					assets.getTextureWidth(assets.powerGlowR),
					assets.getTextureHeight(assets.powerGlowR),
					1,
					1,
					glowRot);
			
			batch.draw(assets.treasureR[type],
					x-width/2,
					y-height/2,
					width/2,
					height/2,
					width,
					height,
					1,
					1,
					rot);
		}
		else
			batch.draw(assets.treasureR[type+2],
					x-width/2,
					y-height/2,
					width/2,
					height/2,
					width,
					height,
					1,
					1,
					rot);
	}

	@Override
	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}

	@Override
	public void update(float delt) {
		delta = delt;
		updateAnimation();
		
		// The collected flag makes the score and sound happen only once.
		if(Intersector.overlaps(boundingBox, game.player.boundingBox) && !collected) {
			collected = true;
			game.playSound(assets.treasureS, 1);
			game.addScore(boundingBox.x, boundingBox.y, value);
		}
	}
	
	private void updateAnimation() {
		// Animation pauses while off screen.
		if(skipDraw(boundingBox))
			return;
		
		if(!collected) {
			deg += delta*460;
	        // Wobble runs from -9 to 3 degrees, with one cycle about every 0.78 s.
	        rot = MathUtils.round(MathUtils.sinDeg(deg)*6-3);
	        
	        // Glow turns one degree per update.
	        glowRot--;
		}
		else
			rot = 0;
	}

}
