/*
 * Holds one sprite-sheet frame: its bounds, flags, texture region set at initialization, index and
 * duration.
 */
package com.valrarix.hellevator.lib.aseprite;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AseFrame {
    public TextureRegion img;
    public AseFrameBounds frame, spriteSourceSize, sourceSize;
    public boolean rotated, trimmed;
    public int idx = 0;
    public int duration = 100;
}
