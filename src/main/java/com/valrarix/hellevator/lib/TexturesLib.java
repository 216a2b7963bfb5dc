/*
 * Gives named access to textures and regions. getTexture turns a name into a path, adding .png
 * and, unless the name contains "stuff", the stuff/imgs/ prefix, then loads it through the asset
 * manager. getTextureRegion builds and caches regions from TextureDefinitions, creating a
 * full-texture definition for unknown names. The pixel helpers read pixels by preparing
 * TextureData and consuming its Pixmap, and createRoundRegion combines
 * extractPixmapFromTextureRegion, the "circle" region and roundPixmap into a new circular texture.
 * unloadTexture applies the same path rules to unload a texture and drop its cached region.
 */
package com.valrarix.hellevator.lib;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.valrarix.hellevator.dao.TextureDefinition;

import java.util.HashMap;

/**
 * Caches texture regions by name and RGBA pixel arrays by texture, loading textures through the
 * asset manager.
 */
public class TexturesLib {
    /**
     * Static scratch rectangle, overwritten by each roundPixmap call.
     */
    static Rectangle temp = new Rectangle();

    /**
     * Regions keyed by the name given to getTextureRegion.
     */
    private HashMap<String, TextureRegion> textureRegions = new HashMap<String, TextureRegion>();
    /**
     * Pixel arrays keyed by Texture object; filled by putPixmapOnMap and never cleared here.
     */
    private HashMap<Texture, int[]> pixmaps = new HashMap<Texture, int[]>();

    AssetManager assetManager;

    /**
     * Definitions by name; getTextureRegion adds a default one for any name it has not seen.
     */
    public HashMap<String, TextureDefinition> textureDefinitions;

    public TexturesLib(AssetManager assetManager) {
        this.assetManager = assetManager;
        textureDefinitions = new HashMap<String, TextureDefinition>();
    }


    /**
     * Only square images are cut. A non-square input is returned unchanged, so the caller must not
     * dispose it before using the result.
     */
    public static Pixmap  roundPixmap(Pixmap textureImage, Pixmap cmask )
    {
        // sz is the larger side; it is only used further when both sides are equal.
        int sz = textureImage.getWidth();
        if (textureImage.getHeight() > sz) sz = textureImage.getHeight();

        Pixmap roundPixmap = new Pixmap(textureImage.getWidth(), textureImage.getHeight(), Pixmap.Format.RGBA8888);
        // Color 0 fills the new pixmap with transparent black, so pixels outside the circle stay
        // clear.
        roundPixmap.setColor(0);
        roundPixmap.fill();


        //Square inscribed in the circle, copied with a single PixMap.drawPixmap
        float centre = sz / 2f;
        float radiusSquared = centre * centre;
        float widthMargin = centre - MyMath.cosDeg(45) * centre;
        temp.x = widthMargin;
        temp.y = widthMargin;
        temp.width  = sz - (widthMargin * 2);
        temp.height = temp.width;

        if(sz != textureImage.getHeight()) {
            roundPixmap.dispose();
            return textureImage;
        }

        roundPixmap.drawPixmap(textureImage,
                (int)temp.x,(int) temp.y,
                (int)temp.x,(int) temp.y,
                (int)temp.width,(int) temp.height);

        //Fill the rest of the circle pixel by pixel, skipping a slightly
        //shrunk square so the square's edge pixels are drawn again.
        temp.x += 2;
        temp.y += 2;
        temp.width -= 4;
        temp.height -= 4;
        // Example: for sz 100, centre is 50 and radiusSquared 2500; pixel (10, 50) has a distance
        // squared of 1600 and is copied, while corner pixel (5, 5) has 4050 and stays clear.
        for(int i = 0; i < sz; i++) {
            for(int j = 0; j < sz; j++) {
                if(!temp.contains(i,j)) {
                    double dx = centre - i;
                    double dy = centre - j;
                    if( dx*dx + dy*dy < radiusSquared) {
                        roundPixmap.drawPixel(i, j, textureImage.getPixel(i,j));
                    }
                }
            }
        }

        // The mask is blended over the circular image with SourceOver, scaled from its own size to
        // sz by sz, so its opaque parts cover the picture.
        cmask.setBlending(Pixmap.Blending.SourceOver);
        roundPixmap.setBlending(Pixmap.Blending.SourceOver);

        roundPixmap.setColor(1,0,0,1);
        roundPixmap.drawPixmap(cmask,0, 0, cmask.getWidth(), cmask.getHeight(), 0,0, sz,sz );
        return roundPixmap;
    }


    public TextureRegion createRegion(Texture tex, float x, float y, float w, float h) {
        return new TextureRegion(tex, (int) x, (int) y, (int) w, (int) h);
    }

    /**
     * cmask is disposed only when the texture data says the consumed pixmap should be, pix only
     * when roundPixmap returned a new pixmap, and maskedPx once uploaded. The returned region
     * holds a new Texture that is neither cached nor tracked here.
     */
    public TextureRegion createRoundRegion(TextureRegion tex) {
        Pixmap pix = extractPixmapFromTextureRegion(tex);

        TextureRegion mask = getTextureRegion("circle");

        // The circle texture's data is prepared before consumePixmap, which needs prepared data.
        mask.getTexture().getTextureData().prepare();


        Pixmap cmask = mask.getTexture().getTextureData().consumePixmap();
        Pixmap maskedPx =roundPixmap(pix, cmask);


        if (mask.getTexture().getTextureData().disposePixmap()) cmask.dispose();
        if (maskedPx != pix) pix.dispose();

        Texture texi = new Texture( maskedPx );
        maskedPx.dispose();

        return new TextureRegion(texi);
    }

    /**
     * Only empties the region map; textures, definitions and cached pixel arrays are left as they
     * are.
     */
    public void dispose() {
        textureRegions.clear();
    }

    /**
     * consumePixmap is called after making sure the data is prepared; the source pixmap is
     * disposed here when the texture data hands it over.
     */
    public Pixmap extractPixmapFromTextureRegion(TextureRegion textureRegion) {
        TextureData textureData = textureRegion.getTexture().getTextureData();
        if (!textureData.isPrepared()) {
            textureData.prepare();
        }
        Pixmap pixmap = new Pixmap(textureRegion.getRegionWidth(), textureRegion.getRegionHeight(), textureData.getFormat());
        Pixmap source = textureData.consumePixmap();
        pixmap.drawPixmap(source,
                0, // The target x-coordinate (top left corner)
                0, // The target y-coordinate (top left corner)
                textureRegion.getRegionX(), // The source x-coordinate (top left corner)
                textureRegion.getRegionY(), // The source y-coordinate (top left corner)
                textureRegion.getRegionWidth(), // The width of the area from the other Pixmap in pixels
                textureRegion.getRegionHeight() // The height of the area from the other Pixmap in pixels
        );
        if (textureData.disposePixmap()) source.dispose();
        return pixmap;
    }

    /**
     * Builds the array on the first request for a texture and returns the cached one afterwards.
     */
    public int[] getPixmap(Texture texture) {
        int[] result = pixmaps.get(texture);
        if (result == null) {
            putPixmapOnMap(texture);
            result = pixmaps.get(texture);
        }
        return result;
    }

    /**
     * Returns a cached region under name if one exists, otherwise a new region that is not stored,
     * so repeated calls create new objects.
     */
    public TextureRegion getRegion(String name, Texture tex, float x, float y, float w, float h) {
        TextureRegion result = textureRegions.get(name);

        if (result == null) {
            result = new TextureRegion(tex, (int) x, (int) y, (int) w, (int) h);
        }
        return result;
    }

    public Texture getTexture(String name) {
        return getTexture(name, true);
    }

    /**
     * Example: "hero" loads stuff/imgs/hero.png and "stuff/ui/btn" loads stuff/ui/btn.png. A
     * non-blocking call only queues the load and returns null; a blocking one runs finishLoading,
     * which completes every queued asset.
     */
    public Texture getTexture(String name, boolean blocking) {
        Texture result = null;

        if (!name.endsWith(".png")) {
            name += ".png";
        }

        if (name.contains("stuff")) {
            String path = name;
            if (!assetManager.isLoaded(path, Texture.class)) {
                assetManager.load(path, Texture.class);
                if (blocking) {
                    assetManager.finishLoading();
                } else {
                    System.out.println("preloading "+ path);
                }
            }

            if (blocking) {
                result = assetManager.get(path, Texture.class);
            }
        } else {
            if (!assetManager.isLoaded("stuff/imgs/" + name, Texture.class)) {
                assetManager.load("stuff/imgs/" + name, Texture.class);
                if (blocking) {
                    assetManager.finishLoading();
                } else {
                    System.out.println("preloading stuff/imgs/" + name);
                }
            }

            if (blocking) {
                result = assetManager.get("stuff/imgs/" + name, Texture.class);
            }
        }

        // Every returned texture gets Nearest filtering for both minification and magnification,
        // set again on each call.
        if (result != null) {
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                result.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            } else {
                result.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
            }
        }

        return result;
    }

    /**
     * The default definition's texture is the name plus .png, resolved by getTexture. A width of 0
     * means the whole texture, and its size is written back into the definition. Loading here is
     * always blocking.
     */
    public TextureRegion getTextureRegion(final String name) {
        TextureDefinition td = textureDefinitions.get(name);
        if (td == null) {
            td = new TextureDefinition();
            td.texture = name + ".png";
            td.name = name;
            textureDefinitions.put(td.name, td);
        }
        TextureRegion result = textureRegions.get(name);

        if (result == null) {
            Texture resource = getTexture(td.texture);
            if (td.w == 0f) {
                td.w = resource.getWidth();
                td.h = resource.getHeight();
            }
            result = new TextureRegion(resource, (int) td.x, (int) td.y, (int) td.w, (int) td.h);
            textureRegions.put(name, result);
        }

        return result;
    }

    /**
     * Stores pixels as row-major RGBA8888 ints, with index x + y * width; for example (3, 2) on
     * a width of 10 gives 23. An existing entry is overwritten after the message is printed.
     */
    public void putPixmapOnMap(Texture tex) {
        if (pixmaps.get(tex) != null) {
            System.out.println("Already exists pixamp " + tex.getTextureData().toString());
        }

        // Prepare comes before consumePixmap, and the consumed pixmap is disposed here after
        // copying.
        tex.getTextureData().prepare();
        Pixmap pix = tex.getTextureData().consumePixmap();
        int[] pixmap = new int[pix.getWidth() * pix.getHeight()];

        for (int x = 0; x < tex.getWidth(); x++) {
            for (int y = 0; y < tex.getHeight(); y++) {
                pixmap[x + (y * tex.getWidth())] = pix.getPixel(x, y);
            }
        }

        pix.dispose();
        pixmaps.put(tex, pixmap);
    }

    /**
     * Uses the same path rules as getTexture, so "hero" unloads stuff/imgs/hero.png. The region is
     * removed under the raw name, which matches getTextureRegion's key only when the same name was
     * used there; the pixel array cache is not touched.
     */
    public void unloadTexture(String name) {
        String path = name;
        if (!path.contains("stuff")) {
            path = "stuff/imgs/" + path;
        }
        if (!path.endsWith(".png")) {
            path += ".png";
        }
        if (assetManager.isLoaded(path, Texture.class)) {
            assetManager.unload(path);
        }

        textureRegions.remove(name);
    }
}
