/*
 * Gives the AEG J.I its own stats and drawing on top of Plane_Base. The constructor sets health
 * and campaign type, and initVars sets size, speed, lift and turn modifiers and team. renderPlane
 * draws the hull frame and then the propeller into the caller's SpriteBatch, both rotated by the
 * body angle converted from radians to degrees.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

/**
 * The AEG J.I biplane
 */
public class Plane_AEGJI extends Plane_Base {
    
    public Plane_AEGJI(float x, float y, float angle, float throttle, boolean ai)
    {
        super(x, y, angle, throttle, ai);
        
        campaignType = 0;
        // This runs after super returns, so it replaces any health value the base constructor
        // left.
        health = 225;
    }
    
    @Override
    public void initVars()
    {
        width = (int)(128 * SCALE);
        height = (int)(128 * SCALE);
        
        speed = 80;
        
        lift_mod = 36;
        turn_mod = 6;
        
        team = 2;
    }

    @Override
    public void renderPlane(SpriteBatch batch) {
        // AI planes, and animation 1, draw from the shared sheet; a player plane in any other
        // animation uses the player sheet.
        if (animation == 1 || ai)
        {
            batch.draw(Textures.aegji[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.aegji_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        
        // The origin x of -(width/2 - 6) cancels the x offset, so the 8-wide propeller strip
        // pivots on the same point as the hull. With width 128 the strip is drawn 58 units right
        // of centre before rotating.
        batch.draw(Textures.prop[0][(int) rotor_frame], 
                body.getPosition().x * Engine.PHYS_SCALE + width / 2 - 6,
                body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                -(width / 2 - 6), height / 2, 8, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
    }
    
}
