/*
 * A piece of tile debris. It is launched with random upward, sideways and spin speeds scaled by
 * force, falls under gravity, fades out after half a second, then marks itself inactive.
 */
package worldz.jungleadventure.superbro.entities;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import worldz.jungleadventure.superbro.blueprints.DynamicObject;
import worldz.jungleadventure.superbro.screens.Game;
import worldz.jungleadventure.superbro.values.Physics;

public class TileScatter extends DynamicObject {

	float rotation;

	Vector2 position = new Vector2();
	float rotVel;
	float velX;
	float velY;
	float accY;
	float timeAlive;
	float alpha;
	TextureRegion[] texture;
	int id;
	
	public TileScatter(Game game, int id, float x, float y, TextureRegion[] texture, float force) {
		super(game);
		this.texture = texture;
		this.id = id;
		this.position.set(x, y);
		alpha = 1;
		
		// Upward speed of 250 to 550, times force.
		velY = (250+MathUtils.random(300))*force;
		// 100 plus or minus up to 250 gives -150 to 350, so drift leans right.
		velX = (100+MathUtils.random()*250f*(MathUtils.randomBoolean() ? 1 : -1))*force;
		rotVel = (50+MathUtils.random()*200f*(MathUtils.randomBoolean() ? 1 : -1))*force;
	}
	
	public void update(float delt) {
		position.x += velX*delt;
		
		// Gravity is scaled by delt*60, so it stays the same per 60 fps frame.
		velY -= Physics.OBJ_GRAVITY*delt*60;
		position.y += velY*delt;

		rotation += rotVel*delt;
		
		timeAlive += delt;
		if(timeAlive > 0.5f) {
			// Alpha drops by 1 each second, so the fade lasts about one second after the first
			// half second.
			alpha -= delt;
			
			if(alpha < 0) {
				alpha = 0;
				active = false;
			}
		}
	}

	@Override
	public void draw() {
		batch.setColor(1, 1, 1, alpha);
		batch.draw(texture[id],
				position.x,
				position.y,
				assets.getTextureWidth(texture[id])/2,
				assets.getTextureHeight(texture[id])/2,
				assets.getTextureWidth(texture[id]),
				assets.getTextureHeight(texture[id]),
				1,
				1,
				rotation);
		// Resets the tint so later draws are not faded.
		batch.setColor(1, 1, 1, 1);
	}

	@Override
	public void drawDebug() {
		
	}

}
