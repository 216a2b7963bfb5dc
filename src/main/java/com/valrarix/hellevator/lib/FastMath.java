package com.valrarix.hellevator.lib;

import com.badlogic.gdx.math.MathUtils;

/**
 * Fast trigonometry in radians, backed by the libGDX lookup tables.
 */
public class FastMath {
	public static float sin(float rad) {
		// Table lookups trade a little precision against Math.sin for speed.
		return MathUtils.sin(rad);
	}

	public static float cos(float rad) {
		return MathUtils.cos(rad);
	}

	public static float atan2(float y, float x) {
		// An approximation; results differ slightly from Math.atan2.
		return MathUtils.atan2(y, x);
	}

	public static float abs(float value) {
		return Math.abs(value);
	}
}
