/*
 * Gives the Albatros DV its own stats and drawing on top of Plane_Base. The constructor sets
 * health and campaign type after the base constructor, and initVars fills size, speed, lift and
 * turn modifiers and team. renderPlane draws one hull frame, then the propeller; both rotate by
 * the body angle in degrees about centre x and centre y + offy.
 */
package com.lantavia.biplane.entities.planes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;

/**
 * The Albatros DV biplane
 */
public class Plane_AlbatrosDV extends Plane_Base {

    public Plane_AlbatrosDV(float x, float y, float angle, float throttle, boolean ai)
    {
        super(x, y, angle, throttle, ai);
        
        campaignType = 0;
        // Because this follows super, it replaces any health value the base constructor set.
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
        
        team = 2;
    }

    @Override
    public void renderPlane(SpriteBatch batch) {
        // The shared sheet serves AI planes and animation 1. The player sheet covers every other
        // player animation.
        if (animation == 1 || ai)
        {
            batch.draw(Textures.albatross[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        else
        {
            batch.draw(Textures.albatross_player[animation][(int) turn_frame],
                    body.getPosition().x * Engine.PHYS_SCALE - width / 2,
                    body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                    width / 2, height / 2, width, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
        }
        
        // The x offset of width/2 - 6 is undone by the negative origin, keeping the rotation pivot
        // at the body centre. For width 128 the 8-wide strip lies 58 units right of centre before
        // rotating.
        batch.draw(Textures.prop[0][(int) rotor_frame], 
                body.getPosition().x * Engine.PHYS_SCALE + width / 2 - 6,
                body.getPosition().y * Engine.PHYS_SCALE - height / 2 + offy,
                -(width / 2 - 6), height / 2, 8, height, 1, 1, (float) Math.toDegrees(body.getAngle()));
    }
    
}
