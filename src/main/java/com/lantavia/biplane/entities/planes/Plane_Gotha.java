/*
 * Gives the Gotha bomber its own stats and drawing on top of Plane_Base. The constructor sets
 * health and campaignType 1, where the fighters use 0. initVars sets a 256-based size, speed, lift
 * and turn modifiers, is_bomber and team. renderPlane always draws the hull, but draws the
 * propeller only for turn_frame 0 or 5 while turn_timer is at most 30, with its y offset chosen by
 * right.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

/**
 * The Gotha bomber
 */
public class Plane_Gotha extends Plane_Base {
    
    public Plane_Gotha(float x, float y, float angle, float throttle, boolean ai)
    {
        super(x, y, angle, throttle, ai);

        campaignType = 1;
        
        // This is set after super, so it overrides any health from the base constructor.
        health = 250;
    }
    
    @Override
    public void initVars()
    {
        // This is twice the 128 base used by the fighters.
        width = (int)(256 * SCALE);
        height = (int)(256 * SCALE);
        
        speed = 280;
        
        lift_mod = 45;
        turn_mod = 68;
        
        is_bomber = true;
        
        team = 2;
    }

    @Override
    public void renderPlane(SpriteBatch batch) {
        // AI planes and animation 1 use Textures.gotha. Other player animations use gotha_player.
        if (animation == 1 || ai)
        {
            batch.draw(Textures.gotha[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.gotha_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        
        // No propeller is drawn for any other turn_frame or for a turn_timer above 30; only the
        // hull shows then.
        if ((turn_frame == 0 || turn_frame == 5) && turn_timer <= 30)
        {
            // With width 256, width/4 - 42 is 22, so the strip starts 22 right of centre with
            // origin -22 and pivots on the body centre. The right branch draws it 10 up with
            // origin height/4 - 10, and the other branch 7 down with origin height/4 + 7, keeping
            // the pivot at centre y + offy.
            if (right)
            {
                batch.draw(Textures.prop[0][(int) rotor_frame], 
                        body.getPosition().x * Engine.PHYS_SCALE + width / 4 - 42,
                        body.getPosition().y * Engine.PHYS_SCALE - height / 4 + offy + 10,
                        -(width / 4 - 42), height / 4 - 10, 8, height / 2, 1, 1, (float) Math.toDegrees(body.getAngle()));
            }
            else
            {
                batch.draw(Textures.prop[0][(int) rotor_frame], 
                        body.getPosition().x * Engine.PHYS_SCALE + width / 4 - 42,
                        body.getPosition().y * Engine.PHYS_SCALE - height / 4 + offy - 7,
                        -(width / 4 - 42), height / 4 + 7, 8, height / 2, 1, 1, (float) Math.toDegrees(body.getAngle()));
            }
        }
    }
}
