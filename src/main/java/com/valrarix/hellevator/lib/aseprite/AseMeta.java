/*
 * Sheet metadata: the image name prefixes region names, and frame tags become animations.
 */
package com.valrarix.hellevator.lib.aseprite;

public class AseMeta {
    public String image;
    FrameTag[] frameTags;
    Layer[] layers;
}
