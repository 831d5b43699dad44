/*
 * Shows the intro logo animation with a random tip from data/tips.dat, loads the game's assets in
 * a single tick, then fades out and switches to ConnectionScreen. tick moves frame up by 0.3 per
 * tick until it passes 12, about 41 ticks. It then runs every asset loader exactly once, guarded
 * by loaded, and lowers alpha by 0.008 per tick until it hits the 0.01 cutoff. render reads frame
 * and alpha to pick a sprite-sheet cell or the static logo and to fade the logo, tip and loading
 * text together.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.entities.EntityManager;
import com.lantavia.biplane.util.AchievementHandler;
import com.lantavia.biplane.util.LevelHandler;

import java.io.IOException;
import java.io.Reader;

public class IntroScreen extends Screen{

    /**
     * Animation clock, advanced only by tick; values 0 to 11 index the sheet and anything above 12
     * starts the load and fade phase.
     */
    private float frame;
	private boolean loaded;
	private String tip = "";
	
	float logo_scale = 2.2f;
	float logo_width = 256.0f * logo_scale;
	float logo_height = 256.0f * logo_scale;
	
	private float alpha;
	
	public IntroScreen() {
		Textures.logo = Textures.loadTexture("data/logo.png");
		Textures.logo_anim = Textures.loadTextureSheet("data/logo_sheet_small.png", 256, 256);
		alpha = 1.0f;
		
		FileHandle file = Gdx.files.internal("data/tips.dat");
		if (file.exists()) {
		    Reader reader = file.reader();
			try {
		    	String text = file.readString();
				String[] lines = text.split("\n");
				// Picks one whole line at random, so an empty file still yields one empty tip.
				tip = lines[Engine.random.nextInt(lines.length)];
			    reader.close();
		    } catch (IOException ex) {
				ex.printStackTrace();
		    }
		}
	}
	
	@Override
	public void tick() {
		
		// Exits the animation phase on the tick after frame passes 12, so "Loading..." can be
		// rendered once before the blocking loads run.
		if (frame <= 12) {
			frame += .3f;
		}
		else {
			if (loaded == false) {
				loaded = true;
				
				LevelHandler.loadLevels();
				AchievementHandler.loadAchievements();
				EntityManager.loadEntities();
				Textures.loadTextures();
				Sounds.loadSounds();
			}
			
			// Fading from 1.0 by 0.008 reaches the 0.01 cutoff after about 124 ticks.
			alpha -= 0.008f;
			if (alpha <= 0.01) {
				alpha = 0.0f;
				Engine.curscreen = new ConnectionScreen();
			}
		}
		
		
	}

	@Override
	public void render(SpriteBatch batch) {
		
		batch.setColor(1f, 1f, 1f , alpha);
		
		float frame = this.frame;
		if (frame > 11) {
			frame = 11;
		}
		
		// frames 8 and up are on the second row of the sheet
		int y = 0;
		if (frame >= 8) {
			y = 1;
		}
		
		// Column within the row, for example frame 9.4 gives y 1 and i 1.
		int i = (int) (frame - (y) * 8);
		
		// Tests the unclamped frame so the static logo replaces the sheet once the animation
		// passes its last cell.
		if (this.frame <= 11) {
			batch.draw(Textures.logo_anim[y][i], Engine.WIDTH / 2 - logo_width / 2, Engine.HEIGHT - logo_height + 90.0f, logo_width, logo_height);
		} else {
			float width_mod = 1.585f;
			float height_mod = 0.765f;
			batch.draw(Textures.logo, Engine.WIDTH / 2 - (logo_width*width_mod) / 2, (Engine.HEIGHT - ((logo_height*height_mod) * 1.285f) + 90.0f), logo_width*width_mod, logo_height*height_mod);
		}
		
		// Resets the batch tint so later sprite draws are not faded by this screen's alpha.
		batch.setColor(1f, 1f, 1f, 1f);
		
		Engine.font.getData().setScale(Engine.font_size_mod*0.28f);
		Engine.font.setColor(1f, 0f, 0f, alpha);
		// Centres the tip by subtracting half its measured width.
		Engine.font.draw(batch, tip, Engine.WIDTH / 2 - Engine.getFontBounds(tip).width / 2, 60.0f);
		if (this.frame > 12) {
			Engine.font.getData().setScale(Engine.font_size_mod*0.5f);
			Engine.font.setColor(1f, 1f, 1f, alpha);
			Engine.font.draw(batch, "Loading...", 4.0f, Engine.font.getLineHeight() * 0.8f + 6.0f);
		}
	}

}
