/*
 * Float rectangle that AsepriteDefinition reads to cut a frame's texture region.
 */
package com.valrarix.hellevator.lib.aseprite;

public class AseFrameBounds {
    public float w, h, x, y;
}
