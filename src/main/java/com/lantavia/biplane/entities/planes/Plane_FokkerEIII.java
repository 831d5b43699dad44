/*
 * Gives the Fokker EIII its own stats and drawing on top of Plane_Base. The constructor fixes
 * health and campaign type, and initVars sets size, speed, lift and turn modifiers and team.
 * renderPlane draws the hull, then a propeller strip whose vertical placement depends on the base
 * flag right. Both sprites rotate about the body centre x and centre y + offy.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

/**
 * The Fokker Eindecker EIII
 */
public class Plane_FokkerEIII extends Plane_Base {
    
    public Plane_FokkerEIII(float x, float y, float angle, float throttle, boolean ai)
    {
        super(x, y, angle, throttle, ai);
        
        campaignType = 0;
        // Since this follows super, it replaces any base-assigned health.
        health = 150;
    }
    
    @Override
    public void initVars()
    {
        width = (int)(128 * SCALE);
        height = (int)(128 * SCALE);
        
        speed = 100;
        
        lift_mod = 34;
        turn_mod = 8;
        
        team = 2;
    }

    @Override
    public void renderPlane(SpriteBatch batch) {
        // AI planes and animation 1 use the shared eindecker sheet. The player uses
        // eindecker_player for other animations.
        if (animation == 1 || ai)
        {
            batch.draw(Textures.eindecker[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.eindecker_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        
        // When right is true the strip is drawn 4 higher in y, with origin height/2 - 4; otherwise
        // it is drawn 4 lower, with origin height/2 + 4. In both branches the pivot stays at
        // centre y + offy, and only the strip shifts.
        if (right)
        {
            // For x, width/2 - 2 is cancelled by the negative origin. With width 128 the strip
            // starts 62 right of centre and still pivots on the body centre.
            batch.draw(Textures.prop[0][(int) rotor_frame], 
                    body.getPosition().x * Engine.PHYS_SCALE + width / 2 - 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy + 4,
                    -(width / 2 - 2), height / 2 - 4, 8, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.prop[0][(int) rotor_frame], 
                    body.getPosition().x * Engine.PHYS_SCALE + width / 2 - 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy - 4,
                    -(width / 2 - 2), height / 2 + 4, 8, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
    }

    
}
