/*
 * Box2D collision bits, each a distinct single bit, OR'd together into fixture category and mask
 * filters.
 */
package com.lantavia.biplane.entities;

public class CollisionCategory
{
	public static short WORLD = 0x0001;
	
    public static short PLANE = 0x0002;
    public static short ENTITY = 0x0004;
    public static short TEAM1_BULLET = 0x0008;
    public static short TEAM2_BULLET = 0x0010;
    public static short POWERUP = 0x0020;
    
    public static short VEHICLE = 0x0040;
}
