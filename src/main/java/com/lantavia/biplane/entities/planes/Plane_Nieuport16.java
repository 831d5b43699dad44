/*
 * Gives the Nieuport 16 its own stats and drawing on top of Plane_Base. The constructor fixes
 * health and campaign type, and initVars sets size, speed, lift and turn modifiers and team.
 * renderPlane draws the hull frame chosen by animation and turn_frame, then a propeller strip,
 * both rotated about centre x and centre y + offy by the body angle in degrees.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

/**
 * The Nieuport 16 biplane
 */
public class Plane_Nieuport16 extends Plane_Base {
 
    public Plane_Nieuport16(float x, float y, float angle, float throttle, boolean ai)
    {
        super(x, y, angle, throttle, ai);
        
        campaignType = 0;
        
        // Set after super returns, this replaces any health the base constructor assigned.
        health = 180;
    }
    
    @Override
    public void initVars()
    {
        width = (int)(128 * SCALE);
        height = (int)(128 * SCALE);
        
        speed = 90;
        
        lift_mod = 36;
        turn_mod = 8;
        
        team = 1;
    }

    @Override
    public void renderPlane(SpriteBatch batch) {
        // The shared nieuport16 sheet covers AI planes and animation 1. The player sheet covers
        // every other player animation.
        if (animation == 1 || ai)
        {
            batch.draw(Textures.nieuport16[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.nieuport16_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        
        // The x offset width/2 - 6 and origin -(width/2 - 6) cancel, keeping the pivot at the body
        // centre. With width 128 the 8-wide strip is drawn 58 right of centre before rotating.
        batch.draw(Textures.prop[0][(int) rotor_frame], 
                body.getPosition().x * Engine.PHYS_SCALE + width / 2 - 6,
                body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                -(width / 2 - 6), height / 2, 8, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
    }
    
}
