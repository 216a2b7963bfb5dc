package com.valrarix.hellevator.lib;

/**
 * A profile picture to fetch: the user id and the image that receives the texture.
 */
public class QueueFbPic {
	public String fbuid;
	public FacebookImage fbImg;
}
