/*
 * Per-side unit counts for one level, filled by LevelHandler; counts not named in the file stay 0.
 */
package com.lantavia.biplane.util;

public class GameLevel
{
	public int id;
	public int fr_fighters;
	public int fr_bombers;
	public int fr_vehicles;
	public int fr_balloons;
	public int fr_buildings;
	public int fr_flak;
	
	public int en_fighters;
	public int en_bombers;
	public int en_vehicles;
	public int en_balloons;
	public int en_buildings;
	public int en_flak;
	
	public GameLevel(int id)
	{
		this.id = id;
	}
}
