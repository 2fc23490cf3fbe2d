/*
 * A spring pad placed from a map rectangle. The box is always 70 by 35, and the rectangle's height
 * only sets the launch force. hit starts a four-frame bounce animation that advances every fourth
 * update and then stops.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;

public class Toast extends DynamicObject {
	
	public Rectangle boundingBox = new Rectangle();
	
	private boolean activated;
	
	private int ticks;
	float delta;
	private TextureRegion[] texture;
	private int frame;

	public float force;
	
	public Toast(Game game, MapObject object) {
		super(game);
		
		RectangleMapObject r = (RectangleMapObject) object;
		Rectangle rect = r.getRectangle();
		boundingBox.set(rect.x, rect.y, 70, 35);
		
		// Like v=sqrt(2gh) with g 1500: height 140 gives about 648.
		force = (float) Math.sqrt(2*1500*r.getRectangle().height);
		
		texture = assets.springTextureR;
		
		frame = 0;
	}
	
	public void update(float delt) {
		delta = delt;
		updateAnimation();
	}
	
	public void hit() {
		activated = true;
	}

	private void updateAnimation() {
		if(activated) {
			// Counted in updates, not time: frames 0 to 3 each last four updates, so a bounce
			// takes 16 updates before the pad resets.
			if(ticks >= 3) {
				frame++;
				if(frame >= 4) {
					frame = 0;
					activated = false;
				}
				
				
				ticks = 0;
			}
			else
				ticks++;
		}
	}
	
	public void draw() {
		if(skipDraw(boundingBox))
			return;
		
		batch.setColor(1, 1, 1, 1);
		batch.draw(texture[frame],
				boundingBox.x,
				boundingBox.y-1,
				assets.getTextureWidth(texture[frame]),
				assets.getTextureHeight(texture[frame]));
	}

	public void drawDebug() {
		debug.rect(boundingBox.x, boundingBox.y, boundingBox.width, boundingBox.height);
	}
	
}
