/*
 * Lets the player pick a side before play. Allies is always open. Central Powers stays disabled
 * until the "kills" value in the "stats" preferences reaches 1200 or the "ps_upgrade" product is
 * owned, and meanwhile a Purchase button leads to a BuyScreen. The button list is built on the
 * first tick and rebuilt on resume, so a changed kill count or purchase shows once control comes
 * back. Choosing a side stores it in GameScreen.team, then either resumes a CampaignScreen parent
 * or moves on to a SelectionScreen with the unit arrays passed through. Back opens a PauseScreen
 * when the parent is a GameScreen and returns to the parent otherwise.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;

public class TeamScreen extends Screen {

	/**
	 * Set by the first tick so createUI runs there once instead of in the constructor.
	 */
	private boolean loaded;
	private float rotor_frame;
	/**
	 * Kills still missing to unlock Central Powers; zero or less means unlocked, and renderHUD
	 * shows the red hint only while it is positive.
	 */
	private int killsNeeded = 0;

	private Screen screen;

	private Preferences stats;
	/**
	 * Passed unchanged to SelectionScreen when a side is chosen outside a campaign.
	 */
	private int[] friendlyUnits, enemyUnits;

	public TeamScreen(Screen screen, int[] friendlyUnits, int[] enemyUnits) {
		this.screen = screen;
		this.friendlyUnits = friendlyUnits;
		this.enemyUnits = enemyUnits;
		Engine.camera.position.set(Engine.WIDTH / 2, Engine.HEIGHT / 2, 0);
		Engine.platformHandler.showAds(false);
		stats = Gdx.app.getPreferences("stats");
	}

	/**
	 * Flag animation position; its integer part picks one of four frames.
	 */
	float flagFrame = 0;

	@Override
	public void renderHUD(SpriteBatch sb) {
		sb.setColor(1, 1, 1, 1);
		sb.draw(Textures.bg_hangar, 0, 0, Engine.WIDTH, Engine.HEIGHT);

		Engine.font.getData().setScale(1 * Engine.font_size_mod * 0.7f);
		Engine.font.setColor(1, 1, 1, 1);
		Engine.font.draw(sb, "Team Selection", Engine.WIDTH / 2 - Engine.getFontBounds("Team Selection").width / 2, Engine.HEIGHT - 40);

		TextureRegion alliesFlag = Textures.bunkers_flags[0][(int) flagFrame];
		// Each flag is drawn 80 by 80, 220 px left or right of center, above its side's button.
		sb.draw(alliesFlag, Engine.WIDTH / 2 - 220, 250, 40, 40, 80, 80, 1, 1, 0);
		sb.draw(Textures.bunkers_flags[1][(int) flagFrame], Engine.WIDTH / 2 + 220, 250, 40, 40, 80, 80, 1, 1, 0);

		if (killsNeeded > 0) {
			String needed = "Unlock at " + killsNeeded + " kills";
			Engine.font.getData().setScale(1 * Engine.font_size_mod * 0.4f);
			Engine.font.setColor(1, 0, 0, 1);
			Engine.font.draw(sb, needed, Engine.WIDTH / 2 + 220 - Engine.getFontBounds(needed).width / 2, 140);

			Engine.font.getData().setScale(1 * Engine.font_size_mod * 0.4f);
			Engine.font.setColor(1, 0, 0, 1);
			Engine.font.draw(sb, "or purchase to play now", Engine.WIDTH / 2 + 220 - Engine.getFontBounds("or purchase to play now").width / 2, 120);
		}

		// Advances 0.12 per frame, so each flag frame shows for about 8 frames; e.g. 3.96 becomes
		// 4.08 and wraps to 0.08.
		flagFrame += 0.12f;
		if (flagFrame >= 4)
			flagFrame -= 4;
	}

	@Override
	public void tick() {
		if (!loaded) {
			loaded = true;
			createUI();
		}
	}

	@Override
	public void tap(float x, float y, int count, int button) {
	}

	@Override
	public void keyDown(int k) {
		if (k == Keys.BACK || k == Keys.ESCAPE) {
			goBack();
		}
	}

	private void createUI() {

		Engine.uiobjects.clear();

		Engine.uiobjects.add(new Button(Engine.WIDTH / 2 - 220, 180, 260, 44, 0.4f, "Allies", true));
		Button b = new Button(Engine.WIDTH / 2 + 220, 180, 260, 44, 0.4f, "Central Powers", true);

		// With no stored kills getInteger returns 0, so 1200 are needed; after 300 kills, 900
		// remain.
		killsNeeded = 1200 - stats.getInteger("kills");

		if (Engine.platformHandler.hasProduct("ps_upgrade")) {
			killsNeeded = 0;
		}

		if (killsNeeded > 0) {
			// Still added to the list, so it is drawn greyed out by Button.render.
			b.enabled(false);
			Engine.uiobjects.add(new Button(Engine.WIDTH / 2 + 220, 70, 260, 44, 0.4f, "Purchase", true));
		}
		Engine.uiobjects.add(b);

		// No Return button under a game or campaign parent; Back and Escape still reach goBack.
		if (!(screen instanceof GameScreen) && !(screen instanceof CampaignScreen)) {
			Engine.uiobjects.add(new Button(5, 10, 180, 44, 0.4f, "Return", false));
		}
	}

	@Override
	public void resume() {
		Engine.platformHandler.showAds(false);
		// Rebuilding here lets kills or a purchase made while away unlock the button.
		createUI();
	}

	private void goBack() {
		if (screen instanceof GameScreen) {
			// From a game, going back opens a pause menu over this screen rather than returning to
			// the game directly.
			Engine.curscreen = new PauseScreen(this);
		} else {
			Engine.curscreen = screen;
			screen.resume();
		}
	}

	public void start() {
		Engine.platformHandler.showAds(false);
		// Cleared so this screen's buttons do not stay in the shared list after it is left.
		Engine.uiobjects.clear();
		if (screen instanceof CampaignScreen) {
			Engine.curscreen = screen;
			screen.resume();
		} else {
			Engine.curscreen = new SelectionScreen(screen, friendlyUnits, enemyUnits);
		}
	}

	@Override
	public void onUIReleased(UIObject b) {
		if (b.getText().matches("Allies")) {
			// Team 1 is Allies and team 2 is Central Powers, as set here.
			GameScreen.team = 1;
			start();
		} else if (b.getText().matches("Central Powers")) {
			GameScreen.team = 2;
			start();
		} else if (b.getText().matches("Purchase")) {
			Engine.curscreen = new BuyScreen(this, "ps_upgrade");
		} else if (b.getText().matches("Return")) {
			goBack();
		}
	}
}
