/*
 * Loads the skeleton data for one named model. It looks up the ModelDefinition through
 * GameDataLoader, builds the atlas and JSON paths under stuff/spines/<dir>/, and asks the asset
 * manager to load SkeletonData through SkeletonDataLoader with that atlas and the definition's
 * scale. A blocking call waits and keeps the result in skeletonData, which SpineEntity needs to
 * build a Skeleton. A non-blocking call only queues the load and leaves skeletonData unset, so a
 * later blocking call is needed before use. It also parses the definition's color strings.
 */
package com.valrarix.hellevator.lib;

import com.esotericsoftware.spine.SkeletonData;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Color;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.dao.ModelDefinition;

public class SpineModel {

    /**
     * Parallel arrays: index i holds the parsed modColorsL and modColorsD entries.
     */
    Color[] lightColors;
    Color[] darkColors;

    public ModelDefinition modelDefinition;
    String skeletonPath;
    SkeletonData skeletonData;

    public void initialize(String modelName, GameDataLoader gameDataLoader) {
        initialize(modelName, gameDataLoader, true);
    }

    public void initialize(String modelName, GameDataLoader gameDataLoader, boolean blocking) {
        ModelDefinition modelDefinition = gameDataLoader.findModel(modelName);

        String atlasPath = "stuff/spines/" + modelDefinition.dir + "/" + modelDefinition.atlas;
        skeletonPath = "stuff/spines/" + modelDefinition.dir + "/" + modelDefinition.json;

        if (!gameDataLoader.assetManager.isLoaded(skeletonPath, SkeletonData.class)) {
            // The loader is set again on every load, so every SkeletonData asset goes through
            // SkeletonDataLoader with the model's scale and atlas.
            gameDataLoader.assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(new InternalFileHandleResolver()));
            SkeletonDataLoader.SkeletonDataLoaderParameter params = new SkeletonDataLoader.SkeletonDataLoaderParameter(atlasPath, modelDefinition.scale);
            gameDataLoader.assetManager.load(skeletonPath, SkeletonData.class, params);
            if (blocking) {
                System.out.println("loading " + modelName + " spine from disk");
                // finishLoading completes every queued asset, not just this one.
                gameDataLoader.assetManager.finishLoading();
            } else {
                System.out.println("preloading " + modelName + " spine from disk");
            }
        }

        // Without blocking, skeletonData stays unset even if the asset is already loaded.
        if (blocking) {
            skeletonData = gameDataLoader.assetManager.get(skeletonPath);
        }

        this.modelDefinition = modelDefinition;

        // Only modColorsL is checked for null, and the loop runs over its length, so modColorsD
        // must be non-null with at least as many entries.
        if (this.modelDefinition.modColorsL != null) {
            lightColors = new Color[this.modelDefinition.modColorsL.length];
            darkColors = new Color[this.modelDefinition.modColorsD.length];
            for (int i = 0; i < this.modelDefinition.modColorsL.length; i++) {
                lightColors[i] = Color.valueOf(this.modelDefinition.modColorsL[i]);
                darkColors[i] = Color.valueOf(this.modelDefinition.modColorsD[i]);
            }
        }
    }
}
