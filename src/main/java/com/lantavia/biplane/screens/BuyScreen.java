/*
 * Presents a store page for one product SKU and forwards a purchase request to the platform
 * handler. The constructor fetches the product info, adds Purchase and Back buttons, and prepares
 * a title and nine text lines. render draws these over a flickering backdrop, or shows an error
 * message when no info came back. The Purchase button only sets a flag, and tick then makes the
 * actual buy call. tick also returns to the previous screen once the platform reports the product
 * as owned.
 */
package com.lantavia.biplane.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.ui.Button;
import com.lantavia.biplane.ui.UIObject;

public class BuyScreen extends Screen {
  /**
   * Screen restored and resumed by goBack.
   */
  private Screen lastscreen;
  private float menuwidth;
  private float menux;
  private String[] productInfo;
  private String productSku;
  private boolean showBuy;
  private String[] textArray = new String[9];
  private String title;
  /**
   * Keeps tick from calling goBack more than once after the product is owned.
   */
  private boolean goingBack = false;

  public BuyScreen(Screen screen, String sku) {
    lastscreen = screen;
    productSku = sku;
    Engine.platformHandler.showAds(false);
    // Camera
    Engine.camera.position.set(Engine.WIDTH / 2, Engine.HEIGHT / 2, 0);

    Engine.uiobjects.clear();

    // Entries used below: index 1 is the price, 2 the title and 3 the description; a null or empty
    // result switches the page to the error layout.
    productInfo = Engine.platformHandler.getProduct(sku);

    menuwidth = 760;
    menux = Engine.WIDTH / 2 - menuwidth / 2;

    if (productInfo != null && productInfo.length > 0) {
      Engine.uiobjects.add(new Button(menux + menuwidth / 2, 100, 230, 55,
          0.5f, "Purchase", true));

      // Removes each parenthesised part with a lazy match, so "Gold Pack (Game)" becomes "Gold
      // Pack".
      title = productInfo[2].replaceAll("\\(.*?\\)", "").trim();
      String[] splitArray = productInfo[3].split(" ");
      String line1 = "", line2 = "";
      int len = 0;
      // Wrap the description onto two lines after 42 characters
      for (int i = 0; i < splitArray.length; i++) {
        splitArray[i] += " ";
        // Each word's length includes the trailing space just added. Once the running total passes
        // 42, that word and every later word go to line2, which is not wrapped further. For
        // example, words of 10, 20 and 15 characters give totals of 11, 32 and 48, so the third
        // word lands on line2.
        len += splitArray[i].length();
        if(len>42)
          line2 += splitArray[i];
        else
          line1 += splitArray[i];
      }
      textArray[0] = line1;
      textArray[1] = line2;
      textArray[2] = "Any purchase made also removes in app ads, forever.";
      textArray[3] = "";
      textArray[4] = "By buying this you help to support Northwind Studio";
      textArray[5] = "and creation of games like this one.";
      textArray[6] = "";
      textArray[7] = "Thank you for your support, we hope you enjoy the game!";
      textArray[8] = "Price: " + productInfo[1];

    } else {
      title = "Error";
    }

    // menu
    Engine.uiobjects.add(new Button(menux + menuwidth / 2, 30, 100, 38, 0.4f,
        "Back", true));

  }

  @Override
  public void keyDown(int keycode) {
    if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
      goBack();
    }
  }

  @Override
  public void onUIReleased(UIObject obj) {
    if (obj.getText().matches("Purchase")) {
      showBuy = true;
    } else if (obj.getText().matches("Back")) {
      goBack();
    }
  }

  @Override
  public void render(SpriteBatch sb) {
    sb.setColor(1, 1, 1, 1);
    sb.draw(Textures.bg1, 0, 0, Engine.WIDTH, Engine.HEIGHT);

    // Alpha varies randomly between 0.6 and 0.7 every frame.
    sb.setColor(1, 1, 1, Engine.random.nextFloat() * 0.1f + 0.6f);
    sb.draw(Textures.bg_bevel, 0, 0, Engine.WIDTH, Engine.HEIGHT);

    sb.setColor(0, 0, 0, 0.5f);
    sb.draw(Textures.white, 10 + menux, 0, menuwidth - 20, Engine.HEIGHT);

    Engine.font.getData().setScale(0.6f);
    Engine.font.setColor(1, 1, 1, 1);
    Engine.font.draw(sb, title, menux + menuwidth / 2 - Engine.getFontBounds(title).width
        / 2, Engine.HEIGHT - 20);

    if (productInfo != null && productInfo.length > 0) {
      //Text
      Engine.font.getData().setScale(0.4f);
      Engine.font.setColor(1, 1, 1, 1);
      // Each line is centred on the panel and placed 28 pixels below the previous one, starting 70
      // pixels below the top.
      for(int i = 0; i< textArray.length;i++) {
        String text = textArray[i];
        Engine.font.draw(sb, text, menux + menuwidth / 2 - Engine.getFontBounds(text).width / 2,
            Engine.HEIGHT - (70 + i * 28));
      }
    } else {
      Engine.font.getData().setScale(0.5f);
      Engine.font.setColor(1, 0, 0, 1);
      Engine.font.draw(sb, "Sorry! There was an error.", menux + menuwidth / 2
          - Engine.getFontBounds("Sorry! There was an error.").width / 2, Engine.HEIGHT - 70);

    }
  }

  @Override
  public void tick() {
    // Leaves as soon as the SKU is owned, whether it was bought now or earlier.
    if (Engine.platformHandler.hasProduct(productSku) && !goingBack) {
      goingBack = true;
      goBack();
    }

    if (showBuy) {
      // The flag is cleared before the call, so one press triggers a single buy request.
      showBuy = false;
      Engine.platformHandler.buyProduct(productSku);
    }
  }

  public void goBack() {
    Engine.curscreen = lastscreen;
    // The shared UI list is cleared before resume so the previous screen can add its own buttons
    // again.
    Engine.uiobjects.clear();
    lastscreen.resume();
  }

}
