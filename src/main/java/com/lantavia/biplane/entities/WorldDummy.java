/*
 * A WorldDummy wraps a body created elsewhere in an Entity with no physics setup, drawing or
 * per-tick behaviour, and sits on layer 0.
 */
package com.lantavia.biplane.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Body;

public class WorldDummy extends Entity
{
    public WorldDummy(Body body)
    {
    	super(0, 0, 0, 0, 0, null);
        // The body is assigned after super returns because createPhys here makes none.
        this.body = body;
    }

    public void createPhys(float x, float y, float angle, float w, float h)
    {
    	
    }

    public void render(SpriteBatch batch)
    {

    }

    public void tick()
    {

    }

    public int getLayer()
    {
        return 0;
    }
}
