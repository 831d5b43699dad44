/*
 * Gives the Airco DH4 its own stats and drawing on top of Plane_Base. The constructor fixes health
 * and campaign type, and initVars sets a 128-based size, speed, lift and turn modifiers and team.
 * renderPlane draws the hull at double the stored size, centred on the physics body, then the
 * propeller rotated about the same centre.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

/**
 * The Airco DH4 biplane
 */
public class Plane_AircoDH4 extends Plane_Base {
    
    public Plane_AircoDH4(float x, float y, float angle, float throttle, boolean ai)
    {
        super(x, y, angle, throttle, ai);
        
        campaignType = 0;
        // This is assigned after super returns, overriding any base value.
        health = 240;
    }

    @Override
    public void initVars()
    {
        width = (int)(128 * SCALE);
        height = (int)(128 * SCALE);
        
        speed = 76;
        
        lift_mod = 36;
        turn_mod = 6;
        
        team = 1;
    }

    @Override
    public void renderPlane(SpriteBatch batch) {
        // Only the drawn size doubles; width and height keep the values from initVars for any
        // other code that reads them.
        int scaledWidth = width * 2;
        int scaledHeight = height * 2;
        
        if (animation == 1 || ai)
        {
            batch.draw(Textures.aircodh4[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - scaledWidth / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - scaledHeight / 2 + offy,
                    scaledWidth / 2, scaledHeight / 2, scaledWidth, scaledHeight, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.aircodh4_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - scaledWidth / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - scaledHeight / 2 + offy,
                    scaledWidth / 2, scaledHeight / 2, scaledWidth, scaledHeight, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        
        // A quarter of the doubled size equals half the base size. With width 128, scaledWidth/4 +
        // 1 is 65, so the strip starts 65 right of centre with origin -65 and pivots on the body
        // centre. Its height, scaledHeight/2, equals height.
        batch.draw(Textures.prop[0][(int) rotor_frame], 
                body.getPosition().x * Engine.PHYS_SCALE + scaledWidth / 4 + 1,
                body.getPosition().y * Engine.PHYS_SCALE - scaledHeight / 4 + offy,
                -(scaledWidth / 4 + 1), scaledHeight / 4, 8, scaledHeight / 2, 1, 1, (float) Math.toDegrees(body.getAngle()));
    }
}
