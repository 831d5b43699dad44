/*
 * Builds and runs the end-of-match screen from the static state left in GameScreen. The
 * constructor works out the elapsed play time, adds buttons suited to the mode, saves level
 * progress and lifetime kills, and starts a looping victory or defeat track. renderHUD draws the
 * result and also carries out a button press that was held back for an interstitial ad.
 * onUIReleased routes presses by button text; once the shared showAdCounter reaches 3, a
 * non-submit press shows an ad first and is replayed after onInterstitialAdClosed. Score
 * submission connects to the platform service when needed, and onConnected then finishes the
 * submission.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;
import com.lantavia.biplane.util.AchievementHandler;
import com.lantavia.biplane.util.GoogleAPIWrapper;
import com.lantavia.biplane.util.LevelHandler;

import java.util.Locale;

/**
 * Implementing GoogleAPIWrapper lets the screen pass itself to platformHandler as the callback for
 * connection results and ad closing.
 */
public class GameOverScreen extends Screen implements GoogleAPIWrapper{

	//Data shown to the player.
	private long minutes;
	private long seconds;
	
	private boolean win;
	
	private float textx;
	
	/**
	 * Set once a score has gone out, so neither a repeated press nor a later onConnected submits
	 * twice.
	 */
	private boolean score_submitted;
	private String score_text;
	
	/**
	 * Set after this screen has counted towards showAdCounter, so one screen adds at most one to
	 * it.
	 */
	private boolean adShown = false;
	/**
	 * Written by the ad-closed callback and read by renderHUD, which runs the held press on its
	 * next pass.
	 */
	private boolean adClosed = false;
	/**
	 * The press held back while the interstitial ad is on screen.
	 */
	private UIObject lastUiPressed = null;
	
	/**
	 * Static, so the count carries across game-over screens; it goes back to 0 when an ad is
	 * shown.
	 */
	public static int showAdCounter;
	
	/**
	 * Copied from the level before GameScreen.level_current is cleared, because Next Level and
	 * Replay still need the id.
	 */
	private int current_level;
	
	
	public GameOverScreen(boolean win_condition){
		
		this.textx = Engine.WIDTH/2;
		
		win = win_condition;
		
		Engine.camera.position.set(Engine.WIDTH/2, Engine.HEIGHT/2, 0);
		
		//Calculate the time in minutes and seconds.
		long time = System.currentTimeMillis() - GameScreen.start_time - GameScreen.total_pause_time;
		
		// Example: 125000 ms gives 125 whole seconds, so seconds = 5 and minutes = 2, shown as
		// 02:05; minutes are not wrapped, so an hour shows as 60:00.
		seconds = (time/1000)%60;
		minutes = (time/1000)/60;
		
		if (GameScreen.survival_mode)
		{
			// Buttons are centered at textx and stacked by height offset: 220 for Submit Score or
			// Next Level, 280 for Replay, 340 for Continue or Return.
			if (GameScreen.player_kills > 0)//Dont allow score submission if we killed nothing
				Engine.uiobjects.add(new Button(textx, Engine.HEIGHT-220, 380, 44, 0.4f, "Submit Score", true));
			
			Engine.uiobjects.add(new Button(textx, Engine.HEIGHT-280, 380, 44, 0.4f, "Replay", true));
		}
		
		
		// Continue and Return both lead to goBack; the label only tells whether a campaign screen
		// is waiting.
		if (GameScreen.campaignScreen != null)
			Engine.uiobjects.add(new Button(textx, Engine.HEIGHT-340, 380, 44, 0.4f, "Continue", true));
		else Engine.uiobjects.add(new Button(textx, Engine.HEIGHT-340, 380, 44, 0.4f, "Return", true));
		
		Engine.platformHandler.showAds(true);
		
		if (GameScreen.level_mode)
		{
			// level_mode is cleared here so the flag does not carry into whatever is played next.
			GameScreen.level_mode = false;
			current_level = GameScreen.level_current.id;
			
			if (win)
			{
				int current_progress = LevelHandler.getLevelProgress();
				
				// Stored progress is the highest unlocked level id and only grows: finishing id 4
				// with progress 3 saves 5, while with progress 7 nothing is saved.
				if (GameScreen.level_current.id+1 > current_progress)
					LevelHandler.saveLevelProgress(GameScreen.level_current.id+1);
				
				Button b = new Button(textx, Engine.HEIGHT-220, 380, 44, 0.4f, "Next Level", true);
				
				// With 10 levels, finishing id 9 gives 10 >= 10, so there is no next level: the
				// button stays visible but disabled, and the final achievement unlocks.
				if (GameScreen.level_current.id+1 >= LevelHandler.levels.size())
				{
					b.enabled(false);
					AchievementHandler.unlock("Victoria Cross");
				}
				
				Engine.uiobjects.add(b);
			}
			
			
			Engine.uiobjects.add(new Button(textx, Engine.HEIGHT-280, 380, 44, 0.4f, "Replay", true));
			
			GameScreen.level_current = null;
		}
		
		if (GameScreen.custom_scenario_mode)
			Engine.uiobjects.add(new Button(textx, Engine.HEIGHT-280, 380, 44, 0.4f, "Replay", true));
		
		// The other track is stopped before the chosen one loops at 80% volume, so only one result
		// track plays.
		if (win)
		{
			Sounds.fail.stop();
			
			Sounds.win.setLooping(true);
			Sounds.win.setVolume(0.80f);
			Sounds.playSound(Sounds.win);
		}
		else
		{
			Sounds.win.stop();
			
			Sounds.fail.setLooping(true);
			Sounds.fail.setVolume(0.80f);
			Sounds.playSound(Sounds.fail);
		}
		
		if (GameScreen.player_kills > 0)
		{
			Preferences prefs = Gdx.app.getPreferences("stats");
			
			// getInteger returns 0 when no kills are stored yet, so the first save starts the
			// total from this match.
			int kills = prefs.getInteger("kills") + GameScreen.player_kills;
			prefs.putInteger("kills", kills);
			// flush writes the preferences out; without it the new total would only live in
			// memory.
			prefs.flush();
		}
		
		// Campaign state is saved as soon as the battle ends, before the player picks any button.
		if (GameScreen.campaignScreen != null)
		{
			GameScreen.campaignScreen.save();
		}
	}
	
	public void tick()
	{
		
	}
	
	public void renderHUD(SpriteBatch batch)
	{	
		batch.setColor(1, 1, 1, 1);
		
		if (win)
			batch.draw(Textures.screen_victory, 0, 0, Engine.WIDTH, Engine.HEIGHT);
		else batch.draw(Textures.screen_defeat, 0, 0, Engine.WIDTH, Engine.HEIGHT);
		
		// Alpha is picked each frame between 0.6 and 0.7, giving the bevel overlay a slight
		// flicker.
		batch.setColor(1, 1, 1, Engine.random.nextFloat()*0.1f + 0.6f);
		batch.draw(Textures.bg_bevel, 0, 0, Engine.WIDTH, Engine.HEIGHT);
		
		batch.setColor(0, 0, 0, 0.5f);
		// A half-transparent black band, 600 wide, sits behind the centered text.
		batch.draw(Textures.white, Engine.WIDTH/2 - 300, 0, 600, Engine.HEIGHT);
		
		// A win overrides the loss titles, and the campaign variants override the plain ones,
		// giving four possible titles.
		String title = "Game Over";
		
		if (GameScreen.campaignScreen != null)
			title = "Battle Lost";
		
		if (win)
		{
			title = "Mission Complete";
			
			if (GameScreen.campaignScreen != null)
				title = "Battle Won";
		}
		
		Engine.font.getData().setScale(0.8f * Engine.font_size_mod);
		Engine.font.setColor(1, 1, 1, 1);
		// Each line is centered by moving it left half its measured width at the current scale, so
		// the scale must be set before measuring.
		Engine.font.draw(batch, title, Engine.WIDTH/2 - Engine.getFontBounds(title).width/2, Engine.HEIGHT-20);
		
		String mode = "Normal Mode";
		
		// Difficulty 1 shows hard; any other value shows normal unless a campaign overrides it.
		if (GameScreen.difficulty == 1)
			mode = "Hard Mode";
		
		if (GameScreen.campaignScreen != null)
			mode = "Campaign Mode";
		
		Engine.font.getData().setScale(0.6f * Engine.font_size_mod);
		Engine.font.setColor(1, 1, 1, 1);
		Engine.font.draw(batch, mode, Engine.WIDTH/2 - Engine.getFontBounds(mode).width/2, Engine.HEIGHT-80);
		
		
		String time = "Time: " + String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
		
		Engine.font.getData().setScale(0.6f * Engine.font_size_mod);
		Engine.font.setColor(1, 1, 1, 1);
		Engine.font.draw(batch, time, Engine.WIDTH/2 - Engine.getFontBounds(time).width/2, Engine.HEIGHT-120);
		
		String kills = "Kills: " + GameScreen.player_kills;
		
		Engine.font.getData().setScale(0.6f * Engine.font_size_mod);
		Engine.font.setColor(1, 1, 1, 1);
		Engine.font.draw(batch, kills, Engine.WIDTH/2 - Engine.getFontBounds(kills).width/2, Engine.HEIGHT-160);
		
		if (GameScreen.campaignScreen != null)
		{
			String text = "Friendly Losses: " + GameScreen.friendlyLosses;
			
			Engine.font.getData().setScale(0.6f * Engine.font_size_mod);
			Engine.font.setColor(1, 1, 1, 1);
			Engine.font.draw(batch, text, Engine.WIDTH/2 - Engine.getFontBounds(text).width/2, Engine.HEIGHT-200);
			
			text = "Enemy Losses: " + GameScreen.enemyLosses;
			
			Engine.font.getData().setScale(0.6f * Engine.font_size_mod);
			Engine.font.setColor(1, 1, 1, 1);
			Engine.font.draw(batch, text, Engine.WIDTH/2 - Engine.getFontBounds(text).width/2, Engine.HEIGHT-240);
		}
		
		// Shown in red for submission progress, success or error; it stays null until a submit is
		// tried.
		if (score_text != null && !score_text.isEmpty())
		{
			Engine.font.getData().setScale(0.6f * Engine.font_size_mod);
			Engine.font.setColor(1, 0, 0, 1);
			Engine.font.draw(batch, score_text, Engine.WIDTH/2 - Engine.getFontBounds(score_text).width/2, Engine.HEIGHT-200);
		}
		
		if (adClosed)//Once the interstitial ad closes, carry out the button press that triggered it.
		{
			// The flag is cleared first so the held press is replayed once, not every frame.
			adClosed = false;
			
			if (adShown && lastUiPressed != null)
			{
				adShown = true;
				onUIReleased(lastUiPressed);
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
	
	public void goBack()
	{
		// Both tracks are stopped, since either one may be looping.
		Sounds.win.stop();
		Sounds.fail.stop();
		
		if (GameScreen.campaignScreen != null)
		{
			// The campaign screen gets the result before the static is cleared; once it is null,
			// the next GameOverScreen shows no campaign titles or buttons unless it is set again.
			Engine.curscreen = GameScreen.campaignScreen;
			GameScreen.campaignScreen.onBattleFinished(win);
			GameScreen.campaignScreen = null;
		}
		else
		{
			Engine.curscreen = new MenuScreen(false);
		}
	}

	@Override
	public void onInterstitialAdClosed() {
		
		// Only sets a flag; the screen change waits for renderHUD to pick it up.
		adClosed = true;
	}

	@Override
	public void onUIReleased(UIObject object_pressed) {
		
		//Count this screen towards the interstitial ad only once.
		if (!adShown && !object_pressed.getText().matches("Submit Score"))
		{
			showAdCounter++;
			adShown = true;
		}
		
		// Example: with the counter at 2, this screen's first non-submit press makes it 3, so the
		// ad shows and the counter resets to 0. Replaying the same press later skips the count
		// because adShown is set, and it passes this test because 0 < 3. Submit Score never
		// triggers an ad.
		if (!object_pressed.getText().matches("Submit Score") && showAdCounter >= 3)
		{
			lastUiPressed = object_pressed;
			
			showAdCounter = 0;
			
			Sounds.win.stop();
			Sounds.fail.stop();
			
			Engine.platformHandler.setApiWrapper(this);
			// Registering this screen first routes the ad-closed callback back here.
			Engine.platformHandler.showInterstitialAd();
		}
		else if (object_pressed.getText().matches("Next Level"))
		{
			Sounds.win.stop();
			Sounds.fail.stop();
			
			MenuScreen screen = new MenuScreen(false);
			Engine.curscreen = screen;
			// Opens the menu on the level after the one just played.
			screen.selectLevel(current_level + 1);
		}
		else if (object_pressed.getText().matches("Replay"))
		{
			Sounds.win.stop();
			Sounds.fail.stop();
			
			//If we are in survival mode replay causes a new difficulty selection screen to appear.
			if (GameScreen.survival_mode)
			{
				MenuScreen screen = new MenuScreen(false);
				Engine.curscreen = screen;
				// Survival replay goes back through difficulty selection rather than restarting
				// directly.
				screen.showSurvivalDifficultyMenu();
			}
			else if (GameScreen.custom_scenario_mode)
			{
				// A custom scenario is replayed at difficulty 0 with the last friendly and enemy
				// unit counts, each array in the order fighters, bombers, vehicles, flak,
				// balloons, bunkers.
				GameScreen.difficulty = 0;
				
				GameScreen g = new GameScreen(-2);
				Engine.curscreen = new SelectionScreen(g, new int[]{GameScreen.last_fr_fighters, GameScreen.last_fr_bombers, GameScreen.last_fr_vehicles, GameScreen.last_fr_flak, GameScreen.last_fr_balloons, GameScreen.last_fr_bunkers}, new int[]{GameScreen.last_en_fighters, GameScreen.last_en_bombers, GameScreen.last_en_vehicles, GameScreen.last_en_flak, GameScreen.last_en_balloons, GameScreen.last_en_bunkers});
			}
			else
			{
				MenuScreen screen = new MenuScreen(false);
				Engine.curscreen = screen;
				screen.selectLevel(current_level);
			}
		}
		else if (object_pressed.getText().matches("Return") || object_pressed.getText().matches("Continue"))
		{
			goBack();
		}
		else if (object_pressed.getText().matches("Submit Score"))
		{
			// Ignored after a submission or outside survival mode; when not connected, the message
			// shows while the connection is made, and onConnected does the submit.
			if (!score_submitted && GameScreen.survival_mode)
			{
				if (Engine.platformHandler.isGoogleAPIConnected())
				{
					submitScore();
				}
				else
				{
					score_text = "Submitting score...";
					Engine.platformHandler.connectGoogleAPI(this, false);
				}
			}
		}
	}
	
	public void submitScore()
	{
		// The flag and the button removal come first, so the button cannot be pressed again.
		score_submitted = true;
		score_text = "Score Submitted!";
		Engine.removeUIObject("Submit Score");
		
		// The leaderboard is chosen by difficulty, and the score submitted is the kill count.
		Engine.platformHandler.submitLeaderboardScore(GameScreen.difficulty, GameScreen.player_kills);
	}

	
	@Override
	public void onConnected(String playerId) {
		// Same guards as the button, so a connection made here submits nothing outside survival
		// mode or after a submission.
		if (!score_submitted && GameScreen.survival_mode)
		{
			submitScore();
		}
	}

	@Override
	public void onConnectionFailed(int result) {
		// The platform's failure code is shown as is in the red status line.
		score_text = "Score failed to submit! ERROR:" + result;
	}

	public void tap(float x, float y, int pointer, int button) {
		
	}
	
}
