/*
 * Turns parsed sprite-sheet data into frames and animations. initialize, which runs at most once,
 * loads the texture and cuts a region for every frame. It files each frame by layer and index in
 * layerFrames, then builds one AnimDefinition per frame tag. The getByIdx lookups need
 * initialization to have run first.
 */
package com.valrarix.hellevator.lib.aseprite;

import com.badlogic.gdx.graphics.Texture;
import com.valrarix.hellevator.dao.ModelDefinition;
import com.valrarix.hellevator.lib.AnimDefinition;
import com.valrarix.hellevator.lib.TexturesLib;

import java.util.Collection;
import java.util.HashMap;

public class AsepriteDefinition {
    /**
     * meta JSON data
     */
    public AseMeta meta;
    /**
     * data for each frame
     */
    public HashMap<String, AseFrame> frames;

    /**
     * Maps layer name to (frame index to frame), with DEF_LAYER used when the model has no layers.
     */
    public HashMap<String, HashMap<Integer, AseFrame>> layerFrames = new HashMap<>();
    public static final String DEF_LAYER = "default";
    /**
     * file path of the sprite-sheet texture
     */
    public String texturePath;
    /**
     * texture with frameData (only created during initialization)
     */
    public Texture texture;
    public ModelDefinition modelDefinition;
    public float scale = 1;

    public HashMap<String, AnimDefinition> animations = new HashMap<>();

    /**
     * Makes a second initialize call do nothing.
     */
    boolean initialized = false;

    /**
     * Returns the layer's map, creating and storing an empty one on first use.
     */
    private HashMap<Integer, AseFrame> getLayerFrames(String layer) {
        HashMap<Integer, AseFrame> layerFramesMap = layerFrames.get(layer);
        if (layerFramesMap == null) {
            layerFramesMap = new HashMap<>();
            layerFrames.put(layer, layerFramesMap);
        }
        return layerFramesMap;
    }

    /**
     * Reads from modelDefinition's animations, not the map built by initialize.
     */
    public AnimDefinition getAnimation(int i) {
        return modelDefinition.animations.get(i);
    }

    public AseFrame getByIdx(int idx) {
        return layerFrames.get(DEF_LAYER).get(idx);
    }

    public AseFrame getByIdx(String layer, int idx) {
        return layerFrames.get(layer).get(idx);
    }

    /**
     * Picks a uniform index and walks the values to it: with 3 animations and randIdx 1, the
     * second value is returned; with none, null.
     */
    public AnimDefinition getRandomAnimation() {
        Collection<AnimDefinition> animDefs = animations.values();
        int randIdx = (int) (Math.random() * animDefs.size());
        for (AnimDefinition s : animDefs) {
            if (--randIdx < 0) {
                return s;
            }
        }
        return null;
    }

    public int getTotalFrames() {
        return frames.size();
    }

    public void initialize(TexturesLib texturesLib) {
        if (initialized) {
            return;
        }
        initialized = true;
        texture = texturesLib.getTexture(texturePath);
        if (!modelDefinition.skipPixmap) {
            texturesLib.putPixmapOnMap(texture);
        }
        // Runs after the texture is loaded because each region is cut from it.
        initializePixelFrames(texturesLib);

        for (FrameTag frameTag : meta.frameTags) {
            AnimDefinition animation = new AnimDefinition();
            animation.name = frameTag.name;
            if (frameTag.frames != null) {
                animation.frames = frameTag.frames;
            } else {
                // Tags without an explicit list cover from through to inclusive: from 2, to 4
                // gives frames [2, 3, 4].
                int numFrames = frameTag.to - frameTag.from;
                animation.frames = new int[numFrames + 1];
                int idx = 0;
                for (int f = frameTag.from; f <= frameTag.to; f++) {
                    animation.frames[idx] = f;
                    idx++;
                }
            }
            // A later tag with the same name replaces the earlier one.
            animations.put(animation.name, animation);
        }
    }

    public void initializePixelFrames(TexturesLib texturesLib) {
        for (String frameName : frames.keySet()) {
            AseFrame aseFrame = frames.get(frameName);
            String regionName = meta.image + "-" + frameName;
            aseFrame.img = texturesLib.getRegion(regionName, texture, aseFrame.frame.x, aseFrame.frame.y, aseFrame.frame.w, aseFrame.frame.h);
            if (modelDefinition.layers) {
                // Layered names need at least three space-separated parts: "hero (Body)
                // 4.aseprite" gives layer Body and index 4.
                String[] fileNameSplit = frameName.split(" ");
                String layer = fileNameSplit[1].replace("(", "").replace(")", "");
                aseFrame.idx = Integer.parseInt(fileNameSplit[2].replace(".aseprite", ""));
                // A repeated index within a layer overwrites the earlier frame.
                getLayerFrames(layer).put(aseFrame.idx, aseFrame);
            } else {
                // After removing trim, dir plus a space and ".aseprite", a bare integer must
                // remain: trim "walk_" and dir "left" turn "walk_left 7.aseprite" into 7.
                aseFrame.idx = Integer.parseInt(frameName.replace(modelDefinition.trim, "").replace(modelDefinition.dir + " ", "").replace(".aseprite", ""));
                getLayerFrames(DEF_LAYER).put(aseFrame.idx, aseFrame);
            }
        }
    }
}
