/*
 * Draws one platform per call by tiling its current sprite frame across its width at a
 * camera-relative position, then runs any behavior actor that sits on it. render animates the
 * platform and computes its screen y. It then draws the platform either normally or as a faint
 * hint, flags finished triggered platforms for deletion, and updates and draws the behavior.
 * drawTiled recomputes tileWidth, tileHeight and tileScale as a side effect. render reads
 * tileHeight before that recomputation, so it uses the value left by the previous call, which is 0
 * on the first call.
 */
package com.valrarix.hellevator.rendering;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valrarix.hellevator.JuliosActor;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.WorldRenderer;
import com.valrarix.hellevator.enemies.Hero;
import com.valrarix.hellevator.physics.EntityPhysics;
import com.valrarix.hellevator.screens.GameScreen;

public class GroundRenderer {
    TextureRegion groundTexture;
    float tileWidth;
    float tileHeight;
    float tileScale;
    WorldRenderer worldRenderer;

    public GroundRenderer(WorldRenderer worldRenderer) {
        this.tileScale = 0;
        this.groundTexture = worldRenderer.textures.getTextureRegion("chao1");
        this.worldRenderer = worldRenderer;
    }

    public void render(float delta, SpriteBatch spriteBatch, Platform ch) {
        // Platforms of kind 3 are not animated
        if(ch.platformKind != 3) {
            ch.animate(delta);
        }

        // dx is the horizontal camera scroll; drawTiled subtracts it from every tile x.
        float dx = this.worldRenderer.cameraFollower.cameraX;
        float cameraY = this.worldRenderer.cameraFollower.getShakenY();
        // The per-platform spacing factors are created once, on first render; drawTiled indexes
        // them.
        if (ch.randomFloats == null) {
            ch.initializeRandomFloats();
        }
        TextureRegion frame = ch.sprite.currFrame();
        float scale = ch.sprite.getModelDefinition().scale;
        // Screen y of the tile top: platform top minus tile height, shifted by camera scroll and
        // the platform's own dy in screen scale.
        float ry = ((ch.y - this.tileHeight + ch.height - cameraY) + (ch.dy * GameScreen.scale));
        // Off the bottom of the screen the platform is only hinted at, faintly at the screen edge,
        // while the hero is horizontally near it, falling fast, and the camera is scrolled up.
        if (ry < -this.tileHeight) {
            Hero hero = this.worldRenderer.context.hero;
            float rx = hero.x;
            // The horizontal window runs from half a width left of the platform to half a width
            // past its right edge. For example, x 100 and width 200 give 0 to 400.
            if (rx > ch.x - ch.width / 2 && rx < ch.x + ch.width * 1.5f && hero.vy < (EntityPhysics.maxFallSpeed * 0.75f)) {
                if (cameraY > 0) {
                    spriteBatch.setColor(1, 1, 1, 0.3f);
                    // Drawn at y = -0.3 × tileHeight, so only a sliver of the tile shows at the
                    // bottom edge.
                    drawTiled(spriteBatch, ch, dx, 0, frame, scale, -this.tileHeight * 0.3f);
                    spriteBatch.setColor(1, 1, 1, 1);
                }
            }

        } else {
            drawTiled(spriteBatch, ch, dx, 0, frame, scale, ry);
        }
        // A triggered platform is removed once its sprite animation has finished.
        if (ch.triggered && ch.sprite.animationFinished()) {
            ch.delete = true;
        }
        if(ch.behavior != null) {
            JuliosActor behavior = ch.behavior;
            behavior.animate(delta);
            // When updateState returns true, the behavior is detached. The local reference still
            // positions and draws it this frame.
            if( behavior.updateState(delta, this.worldRenderer.context)) {
                ch.behavior= null;
            }
            // The behavior is centered horizontally on the platform and stands on its top edge.
            behavior.x = (ch.x + (ch.width / 2)) - (behavior.width / 2);
            behavior.y = ch.y + ch.height ;
            this.worldRenderer.drawSprite(spriteBatch, behavior);
        }
    }

    /**
     * In single-image mode, one image is stretched to baseWidth, keeping its aspect ratio plus 3
     * screen units of height, and drawn at originX. Otherwise each tile is 24 × GameScreen.scale ×
     * model scale wide, and each next tile steps by tileWidth × randomFloats[j], so factors below
     * 1 overlap. The last tile is clamped to end at ch.width. For example, width 100, tile 48 and
     * factors 0.8 draw tiles at 0, 38.4 and then at a clamped 52.
     */
    public void drawTiled(SpriteBatch spriteBatch, Platform ch, float dx, float ox, TextureRegion sprite, float scale, float ry) {
        if(ch.onlyOneImage) {
            this.tileWidth = ch.baseWidth;
            this.tileScale = this.tileWidth / sprite.getRegionWidth();
            this.tileHeight = (this.tileScale * sprite.getRegionHeight()) + (GameScreen.scale * 3);
            spriteBatch.draw(sprite, ch.originX - dx, ry, this.tileWidth, this.tileHeight);
        }
        else {
            boolean abort = false;
            int j = 0;
            this.tileWidth = (GameScreen.scale * 24) * scale;
            this.tileScale = this.tileWidth / sprite.getRegionWidth();
            this.tileHeight = (this.tileScale * sprite.getRegionHeight());
            if(ch.platformKind == 1) {
                this.tileHeight += (GameScreen.scale * 1.5f);
            }

            spriteBatch.draw(sprite, ch.x + ox - dx, ry, this.tileWidth, this.tileHeight);
            while (!abort) {
                ox = ox + (this.tileWidth * ch.randomFloats[j]);

                if (ox + this.tileWidth > ch.width) {
                    ox = ch.width - this.tileWidth;
                    abort = true;
                }
                spriteBatch.draw(sprite, ch.x + ox - dx, ry, this.tileWidth, this.tileHeight);
                j++;
            }
        }
    }
}
