/*
 * Pairs an achievement's display name with the id sent to the platform handler.
 */
package com.lantavia.biplane.util;

public class Achievement
{
	public String name;
	public String id;
	
	public Achievement(String name, String id)
	{
		this.name = name;
		this.id = id;
	}
}
