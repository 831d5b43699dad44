/*
 * Holds the properties EntityManager parses from one .dat file; keys left unset keep Java defaults
 * (null, 0, false).
 */
package com.lantavia.biplane.entities;

import com.badlogic.gdx.graphics.Texture;

public class EntityData
{
	public String name;
	public Texture image;
	public String collision;
	public String type;
	public int mass;
	public boolean repeatimagex;
	public boolean repeatimagey;
	public boolean canmove;
	public int drawlayer;
	public boolean cangrab;
}
