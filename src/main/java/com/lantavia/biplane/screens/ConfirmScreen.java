/*
 * Asks the user to confirm an action for another screen by showing a message with Cancel and
 * Continue buttons. The type string is passed back unchanged to the caller's confirmCancel or
 * confirmContinue, so one screen can tell its different prompts apart.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;

public class ConfirmScreen extends Screen {

  private Screen screen;
  private String type;
  private String text;

  public ConfirmScreen(Screen screen, String type, String text) {
    this.screen = screen;
    this.type = type;
    this.text = text;
    // Camera
    Engine.camera.position.set(Engine.WIDTH / 2, Engine.HEIGHT / 2, 0);
    Engine.platformHandler.showAds(false);

    createUI();
  }

  @Override
  public void tap(float x, float y, int count, int button) {

  }

  @Override
  public void renderHUD(SpriteBatch uiBatch) {
    uiBatch.setColor(1, 1, 1, 1);
    uiBatch.draw(Textures.bg1, 0, 0, Engine.WIDTH, Engine.HEIGHT);
    // Hint
    Engine.font.getData().setScale(Engine.font_size_mod * 0.42f);
    Engine.font.setColor(0, 0, 0, 1);
    Engine.font.draw(uiBatch, text, Engine.WIDTH / 2 - Engine.getFontBounds(text).width / 2, Engine.HEIGHT
        - 80);
  }

  @Override
  public void keyDown(int keycode) {
    if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
      cancel();
    }
  }

  @Override
  public void onUIReleased(UIObject obj) {

    if (obj.getText().matches("Cancel")) {
      cancel();
    } else if (obj.getText().matches("Continue")) {
      // Engine.curscreen is left unchanged here; switching screens is up to the caller's
      // confirmContinue.
      screen.confirmContinue(type);
    }
  }

  public void createUI() {
    Engine.uiobjects.clear();

    // The two buttons sit 180 pixels either side of the centre at y 50.
    Engine.uiobjects.add(new Button(Engine.WIDTH / 2 - 180, 50, 220, 44, 0.4f, "Cancel",
        true));
    Engine.uiobjects.add(new Button(Engine.WIDTH / 2 + 180, 50, 220, 44, 0.4f, "Continue",
        true));
  }

  private void cancel() {
    // The calling screen is restored before it is notified, so its confirmCancel runs with it
    // already current.
    Engine.curscreen = screen;
    screen.confirmCancel(type);
  }

  @Override
  public void tick() {

  }

}
