/*
 * Describes one named animation: its frame indices in play order and a speed factor that defaults
 * to 1.
 */
package com.valrarix.hellevator.lib;

public class AnimDefinition
{
	public String name;
	public int[] frames;
	public float speed=1;
	
	public int totalFrames()
	{
		return frames.length;
	}
	
	
}
