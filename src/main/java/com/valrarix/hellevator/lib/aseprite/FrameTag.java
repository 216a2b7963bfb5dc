/*
 * Named frame range, or explicit frame list, that initialize turns into one animation.
 */
package com.valrarix.hellevator.lib.aseprite;

public class FrameTag {
    String name;
    int from, to;
    String direction;
    public int[] frames;
}
