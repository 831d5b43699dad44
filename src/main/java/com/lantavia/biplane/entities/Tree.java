/*
 * A Tree is a decorative entity with no physics body. It draws one of four variants from a texture
 * set chosen by GameScreen.world_type, and it reports itself on screen only within 500 of the
 * camera. Its pixel position is stored in its own fields at construction and drawn from there.
 */
package com.lantavia.biplane.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.lantavia.biplane.Engine;
import com.lantavia.biplane.assets.Textures;
import com.lantavia.biplane.screens.GameScreen;

public class Tree extends Entity
{
    /**
     * The variant index runs from 0 to 3 and picks a column in whichever tree texture set applies.
     */
    protected int type = Engine.random.nextInt(4);
    /**
     * These are pixel coordinates. Without a body, they are the only source of the position for
     * render and isOnScreen.
     */
    protected float x;
    protected float y;

    public Tree(float x, float y, float angle)
    {
    	super(x, y, angle, 0, 0, null);
    	this.x = x;
        this.y = y;
    }

    @Override
    public void initVars()
    {
        width = 85;
        height = 170;
    }


    /**
     * Left empty, so no body is created and body stays null. Code that reads the body must skip
     * trees.
     */
    public void createPhys(float x, float y, float angle, float w, float h){
    	
    }
    
    public void beginContact(Entity entity, float impact_speed)
    {
    }

    public void render(SpriteBatch batch)
    {
        // World types 0 to 4 pick the default, snow, battlefield, pretty and desert sets. Any
        // other value draws nothing.
        if (GameScreen.world_type == 0)
            batch.draw(Textures.trees_default[0][type], x - width / 2, y - height / 2, width / 2, height / 2, width, height, 1, 1, 0);
        else if (GameScreen.world_type == 1)
            batch.draw(Textures.trees_snow[0][type], x - width / 2, y - height / 2, width / 2, height / 2, width, height, 1, 1, 0);
        else if (GameScreen.world_type == 2)
            batch.draw(Textures.trees_battlefield[0][type], x - width / 2, y - height / 2, width / 2, height / 2, width, height, 1, 1, 0);
        else if(GameScreen.world_type == 3)
        	batch.draw(Textures.trees_pretty[0][type], x - width / 2, y - height / 2, width / 2, height / 2, width, height, 1, 1, 0);
        else if(GameScreen.world_type == 4)
        	batch.draw(Textures.trees_desert[0][type], x - width / 2, y - height / 2, width / 2, height / 2, width, height, 1, 1, 0);
    }
    
    public boolean isOnScreen(){
    	// The camera-to-tree distance uses the same pixel space as x and y. A tree 501 away from
    	// the camera centre counts as off screen.
    	if (Engine.distanceBetween(new Vector2(Engine.camera.position.x, Engine.camera.position.y), new Vector2(this.x,this.y)) > 500)
    		return false;
    	return true;
    }
    
    public void tick()
    {
    	
    }

    public int getLayer()
    {
        return 5;
    }
}
