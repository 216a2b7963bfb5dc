/*
 * Plugs Spine skeleton JSON into libGDX's AssetManager. getDependencies makes the manager load the
 * parameter's TextureAtlas first. loadAsync then parses the JSON against that atlas at the
 * parameter's scale, and loadSync returns the result. Between those two calls the parsed data
 * waits in a single field.
 */
package com.valrarix.hellevator.lib;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

/**
 * Loads Spine skeleton JSON through the asset manager with the atlas and scale of its parameter.
 */
public class SkeletonDataLoader extends AsynchronousAssetLoader<SkeletonData, SkeletonDataLoader.SkeletonDataLoaderParameter> {

    /**
     * Set by loadAsync and cleared by loadSync.
     */
    private SkeletonData skeletonData;

    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, SkeletonDataLoaderParameter parameter) {
        // Requires a non-null parameter. The atlas is already loaded because getDependencies
        // listed it.
        SkeletonJson json = new SkeletonJson(manager.get(parameter.atlasName, TextureAtlas.class));
        // Every size and position is read scaled; for example, a scale of 0.5 halves them.
        json.setScale(parameter.scale);
        skeletonData = json.readSkeletonData(file);
    }

    @Override
    public SkeletonData loadSync(AssetManager manager, String fileName, FileHandle file, SkeletonDataLoaderParameter parameter) {
        SkeletonData data = skeletonData;
        // Clearing the field means the loader keeps no reference once the data is handed over.
        skeletonData = null;
        return data;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonDataLoaderParameter parameter) {
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        dependencies.add(new AssetDescriptor<TextureAtlas>(parameter.atlasName, TextureAtlas.class));
        return dependencies;
    }

    public static class SkeletonDataLoaderParameter extends AssetLoaderParameters<SkeletonData> {
        public String atlasName;
        public float scale;

        public SkeletonDataLoaderParameter(String atlasName, float scale) {
            this.atlasName = atlasName;
            this.scale = scale;
        }
    }
}
