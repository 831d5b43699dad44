/*
 * Shows the pre-battle summary for a campaign movement: renderHUD draws a backdrop chosen by team,
 * the two area names, and each side's unit icons with counts, and a single Continue button waits
 * for input. Pressing Continue copies the campaign difficulty into GameScreen's static settings,
 * records the movement as the attacked one, builds a GameScreen and hands it to a SelectionScreen.
 * Escape or Back opens a PauseScreen over this screen. The button lives in the shared
 * Engine.uiobjects list, so it is rebuilt on construction and again on resume.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;

public class BattleScreen extends Screen {

  private CampaignScreen campaignScreen;
  private CampaignScreen.Movement movement;

  public BattleScreen(CampaignScreen campaignScreen, CampaignScreen.Movement movement) {
    this.campaignScreen = campaignScreen;
    this.movement = movement;
    createButtons();
  }

  @Override
  public void renderHUD(SpriteBatch camBatchUnScaled) {
    camBatchUnScaled.setColor(1, 1, 1, 1);

    // A moving side on team 1 gets the attack backdrop; any other team value gets the defend
    // backdrop.
    if (movement.from.getTeam() == 1) {
      camBatchUnScaled.draw(Textures.attack_screen, 0, 0, Engine.WIDTH, Engine.HEIGHT);
    } else {
      camBatchUnScaled.draw(Textures.defend_screen, 0, 0, Engine.WIDTH, Engine.HEIGHT);
    }

    // Area name
    String name = movement.from.getName() + " VS " + movement.to.getName();
    Engine.font.getData().setScale(Engine.font_size_mod * 0.4f);
    Engine.font.setColor(0, 0, 0, 1);
    Engine.font.draw(camBatchUnScaled, name, Engine.WIDTH / 2
        - Engine.getFontBounds(name).width / 2, Engine.HEIGHT - 25);

    // Draw units:
    camBatchUnScaled.setColor(1, 1, 1, 1);
    Engine.font.setColor(0, 0, 0, 1);
    int i;
    // Attacking team:
    for (i = 0; i < movement.from.getUnits().length; i++) {
      // Attacker counts come from the movement's own units array, read at the same slot as the
      // origin area's unit types.
      int num = movement.units[i];

      // build_icons is indexed by team minus one, so team 1 uses row 0; the slot index picks the
      // unit type's icon.
      TextureRegion tex = Textures.build_icons[movement.from.getTeam() - 1][i];

      // Rows step 60 pixels up from y 180: slot 2 puts the 80-pixel icon at y 300 and its count
      // text at y 360.
      camBatchUnScaled.draw(tex, 20, 180 + 60 * i, 80, 80);

      Engine.font.getData().setScale(Engine.font_size_mod * 0.6f);
      Engine.font.draw(camBatchUnScaled, "x " + num, 110, 240 + 60 * i);
    }

    // Defending team:
    for (i = 0; i < movement.to.getUnits().length; i++) {
      // Defender counts are the target area's current units, mirrored at the right edge with the
      // count to the left of the icon.
      int num = movement.to.getUnits()[i];

      TextureRegion tex = Textures.build_icons[movement.to.getTeam() - 1][i];

      camBatchUnScaled.draw(tex, Engine.WIDTH - 120, 180 + 60 * i, 80, 80);

      Engine.font.getData().setScale(Engine.font_size_mod * 0.6f);
      Engine.font.draw(camBatchUnScaled, num + " x", Engine.WIDTH - 175, 240 + i
          * 60);

    }

  }

  @Override
  public void tick() {

  }

  private void createButtons() {
    Engine.platformHandler.showAds(true);
    // UI elements:
    Engine.uiobjects.clear();
    Engine.uiobjects.add(new Button(Engine.WIDTH / 2, Engine.HEIGHT - 78, 400,
        44, 0.4f, "Continue", true));

  }

  private void startBattle() {
    GameScreen.difficulty = CampaignScreen.difficulty;
    GameScreen.level_mode = false;
    GameScreen.survival_mode = false;
    GameScreen.custom_scenario_mode = false;

    CampaignScreen.attackedMovement = movement;

    GameScreen gs = new GameScreen(0);
    GameScreen.campaignScreen = campaignScreen;
    GameScreen.world_type = movement.to.getType();

    // Build selection screen:
    if (movement.from.getTeam() == GameScreen.team) {
      // The player's side is always passed first: if the moving side is the player's team its
      // units lead, otherwise the defenders' units do.
      Engine.curscreen = new SelectionScreen(gs, movement.units, movement.to.getUnits());
    } else {
      Engine.curscreen = new SelectionScreen(gs, movement.to.getUnits(), movement.units);
    }

  }

  @Override
  public void resume() {
    // Rebuilds the Continue button and ad state when this screen becomes current again.
    createButtons();
  }

  private void goBack() {
    Engine.curscreen = new PauseScreen(this);
  }

  @Override
  public void keyDown(int keycode) {
    if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
      goBack();
    }
  }

  @Override
  public void onUIReleased(UIObject obj) {
    if (obj.getText().matches("Continue")) {
      startBattle();
    }

  }

}
