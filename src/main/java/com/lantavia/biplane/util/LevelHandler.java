/*
 * Parses the bundled level file into GameLevel records and stores the player's level progress as a
 * single number in local storage. Each non-blank line lists one side's units, then "vs", then the
 * other side's, as comma-separated entries such as "3 fighters", and each entry sets the matching
 * count. loadLevels must run before levels is read; getLevelProgress and saveLevelProgress do not
 * depend on it.
 */
package com.lantavia.biplane.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

public class LevelHandler
{
	public static ArrayList<GameLevel> levels;
	
	public static void loadLevels()
	{
		levels = new ArrayList<GameLevel>();	
		
		//Open data file
		System.out.println("Loading levels...");	
		FileHandle handle = Gdx.files.internal("data/levels.dat");
		if (handle.exists()) {
			Reader in = handle.reader();
			String data;
			try {
				data = handle.readString();
				
				String[] levelsdat = data.split("\n");
				for(int i = 0; i < levelsdat.length; i++)
				{
					String line = levelsdat[i].trim();
					if (!line.isEmpty())
					{
						// The line splits at the first "vs"; a line without it makes indexOf
						// return -1 and substring throw.
						String friendly = line.substring(0, line.indexOf("vs")).trim();
						String enemy = line.substring(line.indexOf("vs") + 2).trim();
						String[] fr = friendly.split(",");
						String[] en = enemy.split(",");
						// Ids are line indexes that count blank lines too, so a blank line leaves
						// a gap in ids while the list itself stays dense.
						GameLevel level = new GameLevel(i);
						
						for (int j = 0; j < fr.length; j++)
						{
							String ent = fr[j].trim();
							// The first matching keyword wins and the rest must parse as an
							// integer: "3 fighters" becomes 3, while a non-number throws
							// NumberFormatException, which the IOException catch does not handle.
							// Unknown words are ignored and a repeated type overwrites the earlier
							// count.
							if (ent.contains("fighters"))
							{
								level.fr_fighters = Integer.parseInt(ent.replace("fighters", "").trim());
							}
							else if (ent.contains("bombers"))
							{
								level.fr_bombers = Integer.parseInt(ent.replace("bombers", "").trim());
							}
							else if (ent.contains("balloons"))
							{
								level.fr_balloons = Integer.parseInt(ent.replace("balloons", "").trim());
							}
							else if (ent.contains("flak"))
							{
								level.fr_flak = Integer.parseInt(ent.replace("flak", "").trim());
							}
							else if (ent.contains("vehicles"))
							{
								level.fr_vehicles = Integer.parseInt(ent.replace("vehicles", "").trim());
							}
							else if (ent.contains("buildings"))
							{
								level.fr_buildings = Integer.parseInt(ent.replace("buildings", "").trim());
							}
						}
						
						for (int j = 0; j < en.length; j++)
						{
							String ent = en[j].trim();
							if (ent.contains("fighters"))
							{
								level.en_fighters = Integer.parseInt(ent.replace("fighters", "").trim());
							}
							else if (ent.contains("bombers"))
							{
								level.en_bombers = Integer.parseInt(ent.replace("bombers", "").trim());
							}
							else if (ent.contains("balloons"))
							{
								level.en_balloons = Integer.parseInt(ent.replace("balloons", "").trim());
							}
							else if (ent.contains("flak"))
							{
								level.en_flak = Integer.parseInt(ent.replace("flak", "").trim());
							}
							else if (ent.contains("vehicles"))
							{
								level.en_vehicles = Integer.parseInt(ent.replace("vehicles", "").trim());
							}
							else if (ent.contains("buildings"))
							{
								level.en_buildings = Integer.parseInt(ent.replace("buildings", "").trim());
							}
						}
						levels.add(level);
					}
				}	
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static int getLevelProgress()
	{
		// local is writable per-app storage, unlike the internal level data.
		FileHandle progfile = Gdx.files.local("data/level_progress.sav");
		if (progfile.exists())
		{
			String data = progfile.readString().trim();
			// A missing file means level 0; contents that are not an integer throw
			// NumberFormatException.
			return Integer.parseInt(data);
		}
		return 0;
	}
	
	public static void saveLevelProgress(int level)
	{
		FileHandle progfile = Gdx.files.local("data/level_progress.sav");
		// false overwrites instead of appending, so the file holds one number.
		progfile.writeString(""+level, false);
	}
}
