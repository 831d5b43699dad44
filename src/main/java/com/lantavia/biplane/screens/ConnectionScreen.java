/*
 * Signs the user in through the platform handler's Google API connection and shows why sign-in
 * matters along with the current status. tick starts the connection once after a short delay,
 * passing this screen as the callback. Success moves to the main menu. Failure shows the error
 * code and offers a Continue Anyway button that also leads to the menu. Escape or Back quits the
 * application.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;
import com.lantavia.biplane.util.GoogleAPIWrapper;

class ConnectionScreen extends Screen implements GoogleAPIWrapper {

  private float menux = Engine.WIDTH / 2;
  /**
   * A zero width makes menux + menuwidth / 2 equal the screen centre for the fallback button.
   */
  private float menuwidth = 0;
  private String error_text = "";
  private int ticks = 0;
  private boolean connecting = false;
  /**
   * Forwarded to connectGoogleAPI; the no-argument constructor passes false.
   */
  private boolean skipSilent;

  ConnectionScreen(boolean skipSilent) {
    this.skipSilent = skipSilent;
    // Camera
    Engine.camera.position.set(Engine.WIDTH / 2, Engine.HEIGHT / 2, 0);
    Engine.platformHandler.showAds(false);
    Engine.uiobjects.clear();

    error_text = "Connecting to Google Play...";
  }

  ConnectionScreen() {
    this(false);
  }

  @Override
  public void render(SpriteBatch sb) {
    sb.setColor(1, 1, 1, 1);
    sb.draw(Textures.bg1, 0, 0, Engine.WIDTH, Engine.HEIGHT);

    String text = "You must sign in to save your kills and";
    Engine.font.getData().setScale(Engine.font_size_mod * 0.4f);
    Engine.font.setColor(1, 0, 0, 1);
    Engine.font.draw(sb, text, Engine.WIDTH / 2 - Engine.getFontBounds(text).width / 2, 410);

    Engine.font.getData().setScale(Engine.font_size_mod * 0.4f);
    Engine.font.setColor(1, 0, 0, 1);
    text = "unlock achievements.";
    Engine.font.draw(sb, text, Engine.WIDTH / 2 - Engine.getFontBounds(text).width / 2, 390);

    if (error_text != null && !error_text.isEmpty()) {
      text = error_text;
      Engine.font.getData().setScale(Engine.font_size_mod * 0.4f);
      Engine.font.setColor(1, 0, 0, 1);
      Engine.font.draw(sb, text, Engine.WIDTH / 2 - Engine.getFontBounds(text).width / 2, 210);
    }

  }

  @Override
  public void tick() {
    ticks++;

    // Wait a few ticks before starting the connection.
    if (ticks >= 5 && !connecting) {
      // connecting stays true afterwards, so the connect call is made once, on the fifth tick.
      connecting = true;
      Engine.platformHandler.connectGoogleAPI(this, skipSilent);
    }
  }

  @Override
  public void keyDown(int keycode) {
    if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
      // Escape or Back exits the whole application rather than returning to a previous screen.
      Gdx.app.exit();
    }
  }

  @Override
  public void onUIReleased(UIObject obj) {
    if (obj.getText().matches("Continue Anyway")) {
      Engine.curscreen = new MenuScreen(false);
    }
  }

  @Override
  public void tap(float x, float y, int count, int button) {

  }

  @Override
  public void onConnected(String userName) {
    // This screen is replaced right away, so the status text set here is not drawn again.
    error_text = "Connected!";
    Engine.curscreen = new MenuScreen(false);
  }

  @Override
  public void onConnectionFailed(int code) {
    error_text = "ERR: " + code;
    // The error text replaces the connecting message at y 210, and the button appears 380 pixels
    // below the top.
    Engine.uiobjects.add(new Button(menux + menuwidth / 2, Engine.HEIGHT - 380, 380,
        44, 0.4f, "Continue Anyway", true));
  }

  @Override
  public void onInterstitialAdClosed() {
  }
}
