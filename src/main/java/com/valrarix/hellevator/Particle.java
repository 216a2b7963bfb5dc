package com.valrarix.hellevator;

/**
 * One square particle, moved by ParticleSystem.update and drawn by ParticleSystem.render. Speeds
 * are in world units per second and are multiplied by GameScreen.scale when applied.
 */
public class Particle {
	/** Downward acceleration, multiplied by gravityScale, and the lowest (most negative) vy. */
	public static float gravity = 20f, minFallSpeed = -60f;
	public float x, y, width, height, vx, vy;
	/**
	 * Alpha starts at 1, fully opaque.
	 */
	public float red, green, blue, alpha = 1;
	/**
	 * A gravityScale of 1 applies gravity unchanged.
	 */
	public float lifetime, drag, gravityScale = 1;
	public boolean gravityEnabled = true;
	/** 0 applies drag then moves, 1 sways around baseX, 2 moves then applies drag. */
	public int motionMode;
	public float baseX, swayPhase, swaySpeed = 2f, swayOffset, swayAmplitude;
}
