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

	public Treasure(Game g, MapProperties prop, float x, float y) {
		super(g);
		active = true;
		boundingBox = new Rectangle();
		
		// x and y are tile indices, turned into the pixel centre of the tile and truncated. For
		// example, tile width 70 and x=3 give 245.
		x = (int)(x*g.worldLayer.getTileWidth()+g.worldLayer.getTileWidth()/2);
		y = (int)(y*g.worldLayer.getTileHeight()+g.worldLayer.getTileHeight()/2);
		
		boundingBox.set(x-35, y-35, 70, 70);
		
		// A missing or non-numeric "treasure" property throws here.
		value = Integer.parseInt(prop.get("treasure", String.class));
		
		// Values under 8000 use texture 1, others 0. The collected look uses type+2, so treasureR
		// needs four entries.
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
		
		float width = a.getTextureWidth(a.treasureR[type]);
		float height = a.getTextureHeight(a.treasureR[type]);
		
		if(!collected) {
			b.setColor(1, 1, 1, 1);
			b.draw(a.powerGlowR,
					x-a.getTextureWidth(a.powerGlowR)/2,
					y-a.getTextureHeight(a.powerGlowR)/2,
					a.getTextureWidth(a.powerGlowR)/2,
					a.getTextureHeight(a.powerGlowR)/2,
					a.getTextureWidth(a.powerGlowR),
					a.getTextureHeight(a.powerGlowR),
					1,
					1,
					glowRot);
			
			b.draw(a.treasureR[type],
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
			b.draw(a.treasureR[type+2],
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
		
		// The collected flag ensures the score and sound happen once.
		if(Intersector.overlaps(boundingBox, g.player.boundingBox) && !collected) {
			collected = true;
			g.playSound(a.treasureS, 1);
			g.addScore(boundingBox.x, boundingBox.y, value);
		}
	}
	
	private void updateAnimation() {
		// Skipped off-screen, so the wobble and glow pause while hidden.
		if(skipDraw(boundingBox))
			return;
		
		if(!collected) {
			deg += delta*460;
	        // Whole-degree wobble between -9 and 3.
	        rot = MathUtils.round(MathUtils.sinDeg(deg)*6-3);
	        
	        // One degree per update, so the glow spin depends on frame rate.
	        glowRot--;
		}
		else
			rot = 0;
	}

}
