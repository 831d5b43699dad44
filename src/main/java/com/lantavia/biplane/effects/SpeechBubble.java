/*
 * Speech bubble above a parent entity that grows past full size, settles back, and only then draws
 * its words wrapped inside; it lasts 150 ticks and draws nothing once it or its parent is invalid.
 */
package com.lantavia.biplane.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.entities.Entity;
import com.lantavia.biplane.screens.GameScreen;

public class SpeechBubble extends Effect {
	
	protected float scale = 0;
	protected Entity parent;
	protected String text;
	protected boolean anim = false;
	
	public SpeechBubble(String txt, Entity parent) {
		super(new Vector2());
		text = txt;
		
		this.parent = parent;
		
		lifetime = 150;
		
		width = 128;
		height = 128;
		
		//drop this bubble if bubbles are disabled or the same text is already shown
		if(!Engine.showSpeechBubbles) {
			remove();
		} else {
			// A bubble whose text already shows among valid bubbles is removed at once.
			for(int i = 0; i < GameScreen.speech.size(); ++i) {
				Effect s = GameScreen.speech.get(i);
				if(s.isValid()) {
					if(s instanceof SpeechBubble) {
						if(((SpeechBubble)s).getText().equals(text)) {
							remove();
						}
					}
				}
			}
		}
	}
	
	@Override
	public void render(SpriteBatch batch) {
		if(parent.isValid() && valid) {
			
			batch.setColor(1, 1, 1, 1);
			
			//set up position
			float x = parent.getBody().getPosition().x * Engine.PHYS_SCALE - 72 + (float)(Math.cos(parent.getBody().getAngle()) * (parent.getWidth()/10f));
			// Position comes from the parent's body each frame, so the base pos and velocity play
			// no part here.
			float y = parent.getBody().getPosition().y * Engine.PHYS_SCALE;
			
			//draw bubble
			batch.draw(Textures.speechbubble, x, y, width/2, height/2, width, height, scale, scale, 0, 0, 0, 128, 128, false, false);
			
			//draw text
			if(scale == 1) {
				// Text is drawn only once scale is exactly 1, which tick assigns only after the
				// shrink from the overshoot ends.
				float line_offy = 0;
				
				Engine.font.getData().setScale(Engine.font_size_mod * 0.3f);
				Engine.font.setColor(0, 0, 0, 1);
				
				String[] s = text.split(" ");
				String line = "";
				for(int i = 0; i < s.length; ++i) {
					line += s[i]+" ";
					
					// A line is flushed at the last word or when adding the next word would pass
					// 110 pixels; the first test keeps s[i+1] in range, and a single word wider
					// than 110 still gets its own line.
					if(i >= s.length-1 || Engine.getFontBounds(line + s[i+1]).width > 110) {
						// Lines are centred on x+66, starting 100 above the body and going 20
						// lower each.
						Engine.font.draw(batch, line, (x+66)-Engine.getFontBounds(line).width/2, y + line_offy + 100);
						line_offy -= 20;
						line = "";
					}
				}
			}
		}
	}
	
	@Override
	public void tick() {
		if(anim) {
			if(scale > 1)
				scale -= 0.10f;
			else
				scale = 1;
		} else {
			// Growing by 0.1 a tick from 0, scale reaches about 1.3 in some 13 ticks before
			// shrinking back.
			if(scale >= 1.30f)
				anim = true;
			else
				scale += 0.10f;
		}
		
		super.tick();
	}
	
	public String getText() {
		return text;
	}
}
