/*
 * Loads entity definitions from data/entities/ into a shared static list and builds Entity objects
 * from them by name. loadEntities must run before createEntity, which searches the list in load
 * order and returns null when nothing matches.
 */
package com.lantavia.biplane.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.lantavia.biplane.assets.Textures;

import java.util.ArrayList;

public class EntityManager
{
	public static ArrayList<EntityData> entitydata = new ArrayList<EntityData>();
	
	public static void loadEntities()
	{
		System.out.println("Loading entities...");
		
		FileHandle directory = Gdx.files.internal("data/entities/");
		// A missing folder leaves the list empty without error.
		if(directory.exists())  // Check if the folder exists
		{
			 FileHandle[] files = directory.list();
			 
			 for(int i = 0; i < files.length; i++)
			 {
				 // Only files whose extension is exactly dat are read.
				 if(files[i].extension().matches("dat"))
				 {
					 EntityManager.loadEntity(files[i]);
				 }
			 }
		}
	}
	
	public static void loadEntity(FileHandle file)
	{
		String file_str = file.readString();
		file_str = file_str.trim();
		
		String[] parts = file_str.split("\n");
		
		EntityData data = new EntityData();
		
		for(int i = 0; i < parts.length; i++)
		{
			// Trimming removes the \r that Windows line endings leave after splitting on \n. Lines
			// with no known key are ignored.
			parts[i] = parts[i].trim();
			
			if(parts[i].startsWith("NAME:"))
			{
				// replace removes every occurrence of the key text, not only the leading one.
				parts[i] = parts[i].replace("NAME:", "");
				parts[i] = parts[i].trim();
				
				data.name = parts[i];
			}
			else if(parts[i].startsWith("IMAGE:"))
			{
				parts[i] = parts[i].replace("IMAGE:", "");
				parts[i] = parts[i].trim();
				
				// Image paths are relative to data/.
				data.image = Textures.loadTexture("data/" + parts[i]);
			}
			else if(parts[i].startsWith("REPEATIMAGEX:"))
			{
				parts[i] = parts[i].replace("REPEATIMAGEX:", "");
				parts[i] = parts[i].trim();
				
				// parseBoolean yields true only for true in any letter case; anything else is
				// false.
				data.repeatimagex = Boolean.parseBoolean(parts[i]);
			}
			else if(parts[i].startsWith("REPEATIMAGEY:"))
			{
				parts[i] = parts[i].replace("REPEATIMAGEY:", "");
				parts[i] = parts[i].trim();
				
				data.repeatimagey = Boolean.parseBoolean(parts[i]);
			}
			else if(parts[i].startsWith("TYPE:"))
			{
				parts[i] = parts[i].replace("TYPE:", "");
				parts[i] = parts[i].trim();
				
				data.type = parts[i];
			}
			else if(parts[i].startsWith("COLLISION:"))
			{
				parts[i] = parts[i].replace("COLLISION:", "");
				parts[i] = parts[i].trim();
				
				data.collision = parts[i];
			}
			else if(parts[i].startsWith("MASS:"))
			{
				parts[i] = parts[i].replace("MASS:", "");
				parts[i] = parts[i].trim();
				
				// A non-numeric MASS or DRAWLAYER throws NumberFormatException, and that file's
				// entry is never added.
				data.mass = Integer.parseInt(parts[i]);
			}
			else if(parts[i].startsWith("CANMOVE:"))
			{
				parts[i] = parts[i].replace("CANMOVE:", "");
				parts[i] = parts[i].trim();
				
				data.canmove = Boolean.parseBoolean(parts[i]);
			}
			else if(parts[i].startsWith("DRAWLAYER:"))
			{
				parts[i] = parts[i].replace("DRAWLAYER:", "");
				parts[i] = parts[i].trim();
				
				data.drawlayer = Integer.parseInt(parts[i]);
			}
			else if(parts[i].startsWith("CANGRAB:"))
			{
				parts[i] = parts[i].replace("CANGRAB:", "");
				parts[i] = parts[i].trim();
				
				data.cangrab = Boolean.parseBoolean(parts[i]);
			}
		}
		
		EntityManager.entitydata.add(data);
	}
	
	public static Entity createEntity(String name, float x, float y, float angle, int width, int height)
	{
		for(int i = 0; i < EntityManager.entitydata.size(); i++)
		{
			EntityData data = EntityManager.entitydata.get(i);
			
			// The requested name is used as a regular expression against each stored name, so the
			// first entry it fully matches wins.
			if(data.name.matches(name))
			{
				// width and height go into the constructor's team and animation parameters, which
				// it stores as the size.
				return new Entity(x, y, angle, width, height, data);
			}
		}
		
		return null;
	}
	
}
