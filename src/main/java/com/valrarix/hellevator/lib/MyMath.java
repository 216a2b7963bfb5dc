package com.valrarix.hellevator.lib;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

/**
 * Random numbers, angles in degrees and distances. randomInt includes both ends.
 */
public class MyMath {
	public static float randomFloat(float max) {
		// Between 0 and max.
		return MathUtils.random(max);
	}

	public static float randomFloat(float min, float max) {
		return MathUtils.random(min, max);
	}

	public static int randomInt(float min, float max) {
		// Both ends are truncated toward zero, so (1.9, 3.7) gives 1, 2 or 3.
		return MathUtils.random((int) min, (int) max);
	}

	/**
	 * Like randomInt(min, max) but never returns exclude, e.g. (1, 3, 2) gives 1 or 3.
	 */
	public static int randomInt(float min, float max, int exclude) {
		int value;
		do {
			value = randomInt(min, max);
		} while (value == exclude && (int) min != (int) max);
		return value;
	}

	public static boolean randomPct(float p) {
		// True with probability p; 0.6 is true 60% of the time.
		return MathUtils.randomBoolean(p);
	}

	/**
	 * Returns a float between -a and a.
	 */
	public static float randomMaisMenosFloat(float a) {
		return MathUtils.random(-a, a);
	}

	/**
	 * Moves value toward 0 by rate * dt, stopping at 0 instead of crossing it.
	 */
	public static float reduceToZero(float value, float rate, float dt) {
		if (value > 0) {
			// Value 5, rate 10 and dt 1 give 0, not -5.
			return Math.max(0, value - rate * dt);
		}
		return Math.min(0, value + rate * dt);
	}

	public static float clamp(float v, float min, float max) {
		return MathUtils.clamp(v, min, max);
	}

	public static float cosDeg(float deg) {
		return MathUtils.cosDeg(deg);
	}

	public static float sinDeg(float deg) {
		return MathUtils.sinDeg(deg);
	}

	/**
	 * Returns the angle in degrees, from 0 up to but not including 360.
	 */
	public static float atan2deg(float y, float x) {
		// y -1 and x 0 give 270, not -90.
		return MathUtils.atan2Deg360(y, x);
	}

	public static float dist(float x1, float y1, float x2, float y2) {
		return Vector2.dst(x1, y1, x2, y2);
	}

	/**
	 * Squared distance between the centres of the two rectangles.
	 */
	public static float distPow2(Rectangle a, Rectangle b) {
		// No square root; compare against a squared radius.
		return Vector2.dst2(a.x + a.width / 2, a.y + a.height / 2, b.x + b.width / 2, b.y + b.height / 2);
	}
}
