/*
 * Shows three pages of instructions, either campaign rules or game controls, over a flickering
 * background while looping music plays. The page field drives both what renderHUD draws and which
 * buttons createButtons puts in the shared UI list; FORWARD and BACK change it and rebuild the
 * buttons. The constructor marks the first showing for each mode by creating a local marker file.
 * goBack stops the music and returns to the screen that opened this one, or to a new menu when
 * there was none. A game is resumed or re-paused depending on whether this was the first showing.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;

public class InstructionsScreen extends Screen{

	
	private Screen last_screen;//the screen we entered from
	/**
	 * True only on the first showing for this mode, that is, when the marker file did not exist
	 * yet.
	 */
	private boolean first;
	
	/**
	 * Chooses the campaign text pages and a separate marker file.
	 */
	private boolean campaign;
	
	/**
	 * Page index from 0 to 2; createButtons only offers moves that keep it in that range.
	 */
	private int page = 0;
	
	public InstructionsScreen(Screen last_screen, boolean campaign)
	{
		this.last_screen = last_screen;
		this.campaign = campaign;
		
		Engine.platformHandler.showAds(false);
		
		// Buttons are built for page 0 before anything is drawn.
		createButtons();
		
		Sounds.instructions_music.setLooping(true);
		Sounds.instructions_music.setVolume(0.5f);
		Sounds.playSound(Sounds.instructions_music);
		
		// Only the file's existence is checked; its contents are never read back.
		FileHandle fh = Gdx.files.local("data/instructions_shown.dat");
		
		if (campaign)
			fh = Gdx.files.local("data/campaign_instructions_shown.dat");
		
		if (!fh.exists())//Check if we have shown instructions before
		{
			first = true;
			
			// Writing the marker on the first visit makes first false on every later visit.
			fh.writeString("true", false);
		}
	}
	
	public void tick()
	{
		
	}
	
	public void renderHUD(SpriteBatch batch)
	{		
		batch.setColor(1, 1, 1, 1);
		batch.draw(Textures.instructions_bg, 0, 0, Engine.WIDTH, Engine.HEIGHT);
		
		// Bevel alpha is picked each frame between 0.6 and 0.7.
		batch.setColor(1, 1, 1, Engine.random.nextFloat()*0.1f + 0.6f);
		batch.draw(Textures.bg_bevel, 0, 0, Engine.WIDTH, Engine.HEIGHT);
		
		if (campaign)
		{
			String text;
			
			batch.setColor(1,1,1,1);
			
			// Each campaign page draws a centered heading and four left-aligned lines at x = 120,
			// spaced 40 apart from HEIGHT-120 down; a page outside 0 to 2 draws nothing.
			switch(page)
			{
			case 0:
				text = "Phases";
				
				Engine.font.getData().setScale(0.65f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, Engine.WIDTH/2 - Engine.getFontBounds(text).width/2, Engine.HEIGHT-80);
				
				text = "Campaign mode is divided in to three phases:";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-120);
				
				text = "Build - Purchase units at locations you own.";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-160);
				
				text = "Move - Move units between your connected locations.";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-200);
				
				text = "Attack - Attack enemy locations with your units.";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-240);
				break;
				
			case 1:
				text = "Units";
				
				Engine.font.getData().setScale(0.65f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, Engine.WIDTH/2 - Engine.getFontBounds(text).width/2, Engine.HEIGHT-80);
				
				text = "Fighters - Good against bombers and other fighers.";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-120);
				
				text = "Bombers - Good against tanks and flak.";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-160);
				
				text = "Tanks - Good against flak and fighters.";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-200);
				
				text = "Flak - Good against fighters and somewhat bombers.";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-240);
				break;
				
			case 2:
				text = "Gameplay";
				
				Engine.font.getData().setScale(0.65f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, Engine.WIDTH/2 - Engine.getFontBounds(text).width/2, Engine.HEIGHT-80);
				
				text = "The campaign is won by capturing all locations.";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-120);
				
				text = "Green locations are friendly, red are the enemy.";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-160);
				
				text = "Locations produce money after the enemies turn.";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-200);
				
				text = "Flak cannot defend a location on its own.";
				
				Engine.font.getData().setScale(0.35f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, 120, Engine.HEIGHT-240);
				break;
			}
		}
		else
		{		
			if (page == 0)
			{
				batch.setColor(1, 1, 1, 1);
				batch.draw(Textures.instructions_hold, Engine.WIDTH/2 - 300, Engine.HEIGHT - 350, 600, 256);
				
				String text = "Hand Positioning";
				
				Engine.font.getData().setScale(0.65f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, Engine.WIDTH/2 - Engine.getFontBounds(text).width/2, Engine.HEIGHT - 100);
			}
			else if (page == 1)
			{
				batch.setColor(1, 1, 1, 1);
				// The four icons from the first row of ingame_buttons are shown in pairs beside
				// their labels.
				batch.draw(Textures.ingame_buttons[0][0], 130, Engine.HEIGHT - 170, 64, 64);
				batch.draw(Textures.ingame_buttons[0][1], 220, Engine.HEIGHT - 170, 64, 64);
				
				String text = "Pitch Up or Down";
				
				Engine.font.getData().setScale(0.65f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, Engine.WIDTH/2 - 90, Engine.HEIGHT - 120);
				
				batch.draw(Textures.ingame_buttons[0][2], 130, Engine.HEIGHT - 270, 64, 64);
				batch.draw(Textures.ingame_buttons[0][3], 220, Engine.HEIGHT - 270, 64, 64);
				
				text = "Use Weapon";
				
				Engine.font.getData().setScale(0.65f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, Engine.WIDTH/2 - 90, Engine.HEIGHT - 220);
			}
			else if (page == 2)
			{
				// The same arrow texture is tinted two ways to tell the powerup pointer from the
				// enemy pointer.
				batch.setColor(0.9647f, 0.7294f, 0.0667f, 1);
				batch.draw(Textures.arrow, 130, Engine.HEIGHT - 170, 64, 64);
				
				String text = "This Points to Powerups";
				
				Engine.font.getData().setScale(0.65f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, Engine.WIDTH/2 - 190, Engine.HEIGHT - 120);
				
				batch.setColor(0.6275f, 0.1020f, 0.102f, 1);
				batch.draw(Textures.arrow, 130, Engine.HEIGHT - 270, 64, 64);
				
				text = "This Points to Enemies";
				
				Engine.font.getData().setScale(0.65f * Engine.font_size_mod);
				Engine.font.setColor(0, 0, 0, 1);
				Engine.font.draw(batch, text, Engine.WIDTH/2 - 190, Engine.HEIGHT - 220);
			}
		}
	}

	public void createButtons()
	{
		// Clears the whole shared UI list, so anything the previous screen added is removed before
		// these buttons go in.
		Engine.uiobjects.clear();
		
		Engine.uiobjects.add(new Button(Engine.WIDTH/2, 40, 200, 44, 0.4f, "Skip", true));
		
		// Example: page 0 gets Skip and FORWARD, page 1 gets all three, and page 2 gets Skip and
		// BACK, so the page stays within 0 to 2.
		if (page <= 1)
			Engine.uiobjects.add(new Button(Engine.WIDTH-180, 18, 180, 44, 0.4f, "FORWARD", false, 9, true));
		if (page > 0)
			Engine.uiobjects.add(new Button(0, 18, 180, 44, 0.4f, "BACK", false, 8, true));
	}
	
	public void goBack()
	{
		Sounds.instructions_music.stop();
		
		// With no screen to return to, a new menu opens.
		if (last_screen == null)
		{
			Engine.curscreen = new MenuScreen(false);
		}
		else
		{
			if (last_screen instanceof GameScreen)
			{
				GameScreen g = (GameScreen)last_screen;
				
				// A game that opened this on the first showing is resumed straight away; otherwise
				// it is returned in its paused state.
				if (first)
					g.resume();
				else g.onPaused();
				
				Engine.curscreen = last_screen;
			}
			else
			{
				// Other screens are made current first and then resumed.
				Engine.curscreen = last_screen;
				last_screen.resume();
			}
			
		}
	}
	
	public void keyDown(int keycode)
	{
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK)
		{
			goBack();
		}
	}

	public void onUIReleased(UIObject object_pressed) {
		
		if (object_pressed.getText().matches("FORWARD"))
		{
			// Rebuilding the buttons after each page change keeps the arrows matched to the new
			// page.
			page++;
			createButtons();
		}
		else if (object_pressed.getText().matches("BACK"))
		{
			page--;
			createButtons();
		}
		else if (object_pressed.getText().matches("Skip"))
		{
			// Skip leaves from any page, the same as Escape or Back.
			goBack();
		}
	}
}
