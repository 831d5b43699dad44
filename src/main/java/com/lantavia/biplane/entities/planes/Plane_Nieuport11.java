/*
 * Gives the Nieuport 11 its own stats and drawing on top of Plane_Base. The constructor sets
 * health and campaign type after the base constructor, and initVars sets size, speed, lift and
 * turn modifiers and team. renderPlane draws one hull frame indexed by animation and the truncated
 * turn_frame, then the propeller, both rotated by the body angle in degrees.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

/**
 * The Nieuport 11 biplane
 */
public class Plane_Nieuport11 extends Plane_Base {

    public Plane_Nieuport11(float x, float y, float angle, float throttle, boolean ai)
    {
        super(x, y, angle, throttle, ai);
        
        campaignType = 0;
        
        // This is assigned after super, overriding any value the base set.
        health = 185;
    }
    
    @Override
    public void initVars()
    {
        width = (int)(128 * SCALE);
        height = (int)(128 * SCALE);
        
        speed = 95;
        
        lift_mod = 36;
        turn_mod = 8;
        
        team = 1;
    }

    @Override
    public void renderPlane(SpriteBatch batch) {
        // AI planes, and animation 1, draw from nieuport11. Other player animations draw from
        // nieuport11_player.
        if (animation == 1 || ai)
        {
            batch.draw(Textures.nieuport11[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.nieuport11_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        
        // The negative origin cancels the width/2 - 6 offset, so the strip turns about the body
        // centre with the hull. With width 128 it sits 58 right of centre before rotation.
        batch.draw(Textures.prop[0][(int) rotor_frame], 
                body.getPosition().x * Engine.PHYS_SCALE + width / 2 - 6,
                body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                -(width / 2 - 6), height / 2, 8, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
    }

    
}
