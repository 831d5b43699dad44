/*
 * Ends a campaign by showing a win or loss backdrop with the result, the mode label and the total
 * friendly and enemy losses kept in CampaignScreen's static counters. Construction adds a Continue
 * button, starts the matching music loop after stopping the other one, and deletes the local
 * campaign save file. Continue, Return, Escape or Back stop both tracks and open a fresh
 * MenuScreen.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Sounds;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;

public class CampaignCompleteScreen extends Screen {

  private boolean win;
  private float textx;

  public CampaignCompleteScreen(boolean win) {
    this.win = win;
    // Horizontal centre used for the Continue button.
    this.textx = Engine.WIDTH / 2;
    Engine.platformHandler.showAds(false);
    // Camera
    Engine.camera.position.set(Engine.WIDTH / 2, Engine.HEIGHT / 2, 0);
    // Buttons
    Engine.uiobjects.add(new Button(textx, Engine.HEIGHT - 340, 380, 44, 0.4f, "Continue",
        true));
    if (win) {
      // The other track is stopped first so only one result loop plays.
      Sounds.fail.stop();
      Sounds.win.setLooping(true);
      Sounds.win.setVolume(0.8f);
      Sounds.playSound(Sounds.win);
    } else {
      Sounds.win.stop();
      Sounds.fail.setLooping(true);
      Sounds.fail.setVolume(0.8f);
      Sounds.playSound(Sounds.fail);
    }

    // Delete save file
    Gdx.files.local("data/campaign1.sav").delete();
  }

  @Override
  public void keyDown(int keycode) {
    if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
      goBack();
    }
  }

  public void goBack() {
    // Both tracks are set to loop, so they must be stopped explicitly before leaving.
    Sounds.win.stop();
    Sounds.fail.stop();
    Engine.curscreen = new MenuScreen(false);
  }

  @Override
  public void onUIReleased(UIObject obj) {
    if (obj.getText().matches("Return") || obj.getText().matches("Continue")) {
      goBack();
    }
  }

  @Override
  public void tap(float x, float y, int count, int button) {

  }

  @Override
  public void tick() {
  }

  @Override
  public void renderHUD(SpriteBatch camBatchUnScaled) {
    camBatchUnScaled.setColor(1, 1, 1, 1);
    if (win) {
      camBatchUnScaled.draw(Textures.attack_screen, 0, 0, Engine.WIDTH, Engine.HEIGHT);
    } else {
      camBatchUnScaled.draw(Textures.defend_screen, 0, 0, Engine.WIDTH, Engine.HEIGHT);

    }

    // The bevel overlay's alpha flickers randomly between 0.6 and 0.7 each frame.
    camBatchUnScaled.setColor(1, 1, 1, Engine.random.nextFloat() * 0.1f + 0.6f);
    camBatchUnScaled.draw(Textures.bg_bevel, 0, 0, Engine.WIDTH, Engine.HEIGHT);

    camBatchUnScaled.setColor(0, 0, 0, 0.5f);
    // A half-transparent black column, 600 pixels wide and centred on the screen, backs the text.
    camBatchUnScaled.draw(Textures.white, Engine.WIDTH / 2 - 300, 0, 600, Engine.HEIGHT);

    // A win is reported as an Allied victory and a loss as a Central Powers victory.
    String result = win ? "Allied Victory" : "Central Powers Victory";
    Engine.font.getData().setScale(Engine.font_size_mod * 0.75f);
    Engine.font.setColor(1, 1, 1, 1);
    Engine.font.draw(camBatchUnScaled, result, Engine.WIDTH / 2
        - Engine.getFontBounds(result).width / 2, Engine.HEIGHT - 20);

    // Mode type
    String t = "Campaign Mode";
    Engine.font.getData().setScale(Engine.font_size_mod * 0.6f);
    Engine.font.setColor(1, 1, 1, 1);
    Engine.font.draw(camBatchUnScaled, t, Engine.WIDTH / 2 - Engine.getFontBounds(t).width / 2,
        Engine.HEIGHT - 80);

    // Losses
    String losses = "Friendly Losses: " + CampaignScreen.totalFriendlyLosses;
    Engine.font.getData().setScale(Engine.font_size_mod * 0.6f);
    Engine.font.setColor(1, 1, 1, 1);
    // Text rows sit at 20, 80, 120 and 160 pixels below the top for the result, the mode and the
    // two loss totals.
    Engine.font.draw(camBatchUnScaled, losses, Engine.WIDTH / 2 - Engine.getFontBounds(losses).width
        / 2, Engine.HEIGHT - 120);

    losses = "Enemy Losses: " + CampaignScreen.totalEnemyLosses;
    Engine.font.getData().setScale(Engine.font_size_mod * 0.6f);
    Engine.font.setColor(1, 1, 1, 1);
    Engine.font.draw(camBatchUnScaled, losses, Engine.WIDTH / 2 - Engine.getFontBounds(losses).width
        / 2, Engine.HEIGHT - 160);

  }
}
