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
	
	/**
	 * Returns the frame count, the same as totalFrames().
	 */
	public int isLastFrame()
	{
		return frames.length;
	}
	
}
