/*
 * Plane explosion played once through frames 0 to 7, drawn centred on its position, then removed;
 * base velocity and lifetime go unused.
 */
package com.lantavia.biplane.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.lantavia.biplane.assets.Textures;

public class Explosion_Plane extends Effect {

	public Explosion_Plane(Vector2 pos) {
		super(pos);
		
		width = 128;
		height = 128;
		
		frame = 0;
	}
	
	@Override
	public void render(SpriteBatch batch) {
		batch.setColor(1, 1, 1, 1);
		batch.draw(Textures.plane_explosion[0][(int)frame], pos.x-width/2, pos.y-height/2, width/2, height/2, width, height, 1, 1, angle);
	}
	
	@Override
	public void tick() {
		// Each frame lasts two ticks; on tick 16 frame hits 8, so it is clamped to 7 and removed.
		frame += 0.5f;
		if((int)frame > 7) {
			frame = 7;
			
			remove();
		}
	}
	
}
