/*
 * Gives the Airco its own stats and drawing on top of Plane_Base. The constructor fixes health and
 * campaign type, and initVars sets size, speed, lift and turn modifiers and team. renderPlane
 * picks a hull sheet, draws the frame chosen by animation and turn_frame, then draws a propeller
 * strip rotated about the same pivot.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

/**
 * The Airco biplane
 */
public class Plane_Airco extends Plane_Base {

    public Plane_Airco(float x, float y, float angle, float throttle, boolean ai)
    {
        super(x, y, angle, throttle, ai);
        
        campaignType = 0;
        
        // This is set after the super call, so it overrides whatever health Plane_Base assigned.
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
        
        team = 1;
    }

    @Override
    public void renderPlane(SpriteBatch batch) {
        // Every AI plane, and animation 1, uses Textures.airco. Other animations for the player
        // index Textures.airco_player.
        if (animation == 1 || ai)
        {
            batch.draw(Textures.airco[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.airco_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        
        // With x at centre - 1 and origin x of 1, the pivot is the body centre, so this strip sits
        // on the centre line rather than out at the nose. The y values put the pivot at centre y +
        // offy, the same pivot as the hull.
        batch.draw(Textures.prop[0][(int) rotor_frame], 
                body.getPosition().x * Engine.PHYS_SCALE - 1,
                body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                1, height / 2, 8, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
    }
    
}
