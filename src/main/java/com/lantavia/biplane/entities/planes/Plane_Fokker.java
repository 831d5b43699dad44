/*
 * Gives the Fokker its own stats and drawing on top of Plane_Base. The constructor sets health and
 * campaign type once the base constructor returns, and initVars sets size, speed, lift and turn
 * modifiers and team. renderPlane draws the hull frame chosen by animation and turn_frame, then
 * the propeller, both turned by the body angle in degrees.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

/**
 * The Fokker plane
 */
public class Plane_Fokker extends Plane_Base {
    
    public Plane_Fokker(float x, float y, float angle, float throttle, boolean ai)
    {
        super(x, y, angle, throttle, ai);
        
        campaignType = 0;
        // This overrides any health Plane_Base set, since it runs after super.
        health = 200;
    }

    @Override
    public void initVars()
    {
        width = (int)(128 * SCALE);
        height = (int)(128 * SCALE);
        
        speed = 90;
        
        lift_mod = 36;
        turn_mod = 8;
        
        team = 2;
    }

    @Override
    public void renderPlane(SpriteBatch batch) {
        // Every AI plane, and animation 1, reads from the shared sheet. Other player animations
        // read from fokker_player.
        if (animation == 1 || ai)
        {
            batch.draw(Textures.fokker[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.fokker_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        
        // The origin -(width/2 - 6) cancels the x offset, so the propeller turns about the body
        // centre with the hull. Width 128 places the strip 58 right of centre before rotation.
        batch.draw(Textures.prop[0][(int) rotor_frame], 
                body.getPosition().x * Engine.PHYS_SCALE + width / 2 - 6,
                body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                -(width / 2 - 6), height / 2, 8, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
    }
}
