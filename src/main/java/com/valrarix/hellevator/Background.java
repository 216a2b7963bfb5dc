/*
 * Draws the scrolling backdrop: a gradient, a faint sky, four parallax layers, a row of animated
 * fires along the world's bottom edge, and a front layer with a spike strip at the top. The
 * constructor lays out the fires once. renderBackground runs each frame: it spawns rising smoke
 * through the GameScreen's particle system, draws the layers, asks the particle system to draw
 * layer 0, then draws the fires on top. renderSpike separately draws the front layer and the
 * spike, scrolled faster than the camera.
 */
package com.valrarix.hellevator;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valrarix.hellevator.screens.GameScreen;
import com.valrarix.hellevator.lib.MyMath;

import java.util.LinkedList;

public class Background {
    GameScreen game;
    /**
     * Fires are kept in left-to-right order of placement; rendering walks the list backwards.
     */
    LinkedList<AnimatedActor> fires = new LinkedList<>();
    GameDataLoader assets;
    TextureRegion gradientRegion;
    TextureRegion skyRegion;
    TextureRegion plan5Region;
    AnimatedActor spikeEntity;
    TextureRegion plan4Region;
    TextureRegion plan3Region;
    TextureRegion plan2Region;
    TextureRegion plan1Region;
    float phase = 0.0F;
    /**
     * Seconds until the next smoke puff; it starts at 0, so the first frame spawns one.
     */
    float spawnTimer;

    public Background(GameDataLoader assets, GameScreen game) {
        this.game = game;
        this.assets = assets;
        this.gradientRegion = assets.textures.getTextureRegion("gradiente");
        this.skyRegion = assets.textures.getTextureRegion("sky");
        this.plan5Region = assets.textures.getTextureRegion("plan5");
        this.plan4Region = assets.textures.getTextureRegion("plan4");
        this.plan3Region = assets.textures.getTextureRegion("plan3");
        this.plan2Region = assets.textures.getTextureRegion("plan2");
        this.plan1Region = assets.textures.getTextureRegion("plan1");
        this.spikeEntity = new AnimatedActor();
        this.spikeEntity.loadSprite("spike", assets);
        this.phase = MyMath.randomFloat(5.0F);
        // Left edge for the next fire. Each fire advances it by its drawn width, and the loop
        // returns once it passes worldWidth, so the last fire may overhang the right edge.
        float currX = 0.0F;

        // fill the bottom edge of the world with fires, side by side
        while(true) {
            AnimatedActor fire = new AnimatedActor();
            // randomInt(0, 1) indexes the two-element array, choosing between the two fire
            // sprites.
            fire.loadSprite(new String[]{"fire", "fire2"}[MyMath.randomInt(0.0F, 1.0F)], assets);
            fire.sprite.setAnimation("burn", true);
            // A random start frame keeps neighbouring fires out of step.
            fire.sprite.setrandomFrame();
            fire.x = currX;
            fire.height = GameScreen.worldHeight * 0.1F;
            // Each fire is sunk below y=0 by 17 to 35 percent of its height, so part of it sits
            // under the world's bottom edge.
            fire.y = -fire.height * MyMath.randomFloat(0.17F, 0.35F);
            this.fires.add(fire);
            fire.animationSpeed = MyMath.randomFloat(0.8F, 1.2F);
            float scale = fire.height / fire.sprite.currFrame().getRegionHeight();
            // Example: worldHeight 1000 gives a height of 100, and a 40x50 frame gives a scale of
            // 2, so with model scale 1 the next fire starts 80 units further right.
            currX += scale * fire.sprite.currFrame().getRegionWidth() * fire.sprite.getModelDefinition().scale;
            if (currX > GameScreen.worldWidth) {
                return;
            }
        }
    }

    public Particle spawnSmoke() {
        return this.createSmoke(true);
    }

    /**
     * behindFires picks layer 0 (spawnParticle), else layer 1 (spawnExternal); both get the same
     * slightly jittered tint.
     */
    public Particle createSmoke(boolean behindFires) {
        float r;
        float g;
        float b;
        Particle p1;
        // grey, red or orange tint
        if (MyMath.randomPct(0.25F)) {
            // Grey uses one random value for all three channels.
            r = g = b = MyMath.randomFloat(0.05F, 0.3F);
        } else if (MyMath.randomPct(0.5F)) {
            r = 0.9372549F;
            g = 0.05490196F;
            b = 0.0F;
        } else {
            r = 0.92941177F;
            g = 0.6F;
            b = 0.12156863F;
        }

        if (behindFires) {
            p1 = this.game.spawnParticle(r + MyMath.randomFloat(0.04F), g + MyMath.randomFloat(0.02F), b + MyMath.randomFloat(0.02F));
        } else {
            p1 = this.game.spawnExternal(r + MyMath.randomFloat(0.04F), g + MyMath.randomFloat(0.02F), b + MyMath.randomFloat(0.02F));
        }

        // Smoke starts on the bottom edge, spread across the middle 96 percent of the width.
        p1.y = 0.0F;
        p1.x = MyMath.randomFloat(GameScreen.worldWidth * 0.02F, GameScreen.worldWidth * 0.98F);
        // Width is scaled from the new particle's current width and height is forced equal to
        // it, so smoke stays square.
        p1.width = p1.height = p1.width * MyMath.randomFloat(0.6F, 0.9F);
        p1.gravityEnabled = false;
        p1.lifetime = MyMath.randomFloat(4.0F, 6.0F);
        p1.vy = MyMath.randomFloat(5.0F, 12.0F);
        p1.motionMode = 1;
        p1.swayAmplitude = MyMath.randomFloat(0.3F, 3.0F);
        p1.swayPhase = MyMath.randomFloat(0.0F, 2.0F);
        // baseX copies the final x; it has to follow the x assignment or it would keep the
        // particle's earlier x.
        p1.baseX = p1.x;
        return p1;
    }

    /**
     * Draws plan1 at 1.2 times the world width, starting a tenth of the width left of the origin
     * and scrolling at 1.1 times the camera offset; its height keeps the region's aspect ratio.
     */
    public void renderSpike(SpriteBatch batch, Camera cam, float dt) {
        TextureRegion p1 = this.plan1Region;
        float scaleW = GameScreen.worldWidth * 1.2F;
        float sx = -GameScreen.worldWidth * 0.1F - cam.cameraX * 1.1F;
        float sy = -cam.getShakenY() * 1.1F;
        float ratio = p1.getRegionHeight();
        batch.draw(p1, sx, sy, scaleW, scaleW / p1.getRegionWidth() * ratio);
        this.spikeEntity.animate(dt);

        // The spike frame is stretched to world width with its aspect kept, and placed so its top
        // edge lines up with worldHeight in camera space.
        TextureRegion sprite = this.spikeEntity.sprite.getCurrentFrame().img;
        float scale = GameScreen.worldWidth / sprite.getRegionWidth();
        // scaleW is reused here as the spike's drawn height.
        scaleW = scale * sprite.getRegionHeight();
        batch.draw(sprite, -cam.cameraX, GameScreen.worldHeight - cam.getShakenY() - scaleW, GameScreen.worldWidth, scaleW);
    }

    public void renderBackground(SpriteBatch batch, Camera cam, float dt, WorldRenderer rend) {
        // Smoke spawns every 0.07 to 0.13 seconds; a long frame still spawns only one puff.
        this.spawnTimer -= dt;
        if (this.spawnTimer <= 0.0F) {
            this.spawnSmoke();
            this.spawnTimer = MyMath.randomFloat(0.07F, 0.13F);
        }

        float x = 0.0F - (cam.cameraX);
        float y = -cam.getShakenY();
        // The gradient scrolls one-to-one with the camera.
        batch.draw(this.gradientRegion, x, y, GameScreen.worldWidth, GameScreen.worldHeight);
        this.skyRegion.getRegionHeight();
        this.skyRegion.getRegionWidth();
        // The sky is drawn at about a third opacity, fixed horizontally, and moves vertically at
        // 0.3 of the camera offset.
        batch.setColor(1.0F, 1.0F, 1.0F, 0.32941177F);
        TextureRegion p5 = this.skyRegion;
        float sx = 0.0F - cam.getShakenY() * 0.3F;
        float sy = GameScreen.worldWidth;
        float ratio2 = p5.getRegionHeight();
        batch.draw(p5, 0.0F, sx, sy, GameScreen.worldWidth / p5.getRegionWidth() * ratio2);
        // Colour is reset to opaque white before the parallax layers; without this they would
        // inherit the sky's transparency.
        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        p5 = this.plan5Region;
        // Farther layers use smaller factors: plan5 0.5, plan4 0.6, plan3 0.7 and plan2 0.9 of the
        // camera offset, each stretched to world width.
        sx = 0.0F - cam.cameraX * 0.5F;
        sy = -cam.getShakenY() * 0.5F;
        ratio2 = p5.getRegionHeight();
        batch.draw(p5, sx, sy, GameScreen.worldWidth, GameScreen.worldWidth / p5.getRegionWidth() * ratio2);
        p5 = this.plan4Region;
        sx = 0.0F - cam.cameraX * 0.6F;
        sy = -cam.getShakenY() * 0.6F;
        ratio2 = p5.getRegionHeight();
        batch.draw(p5, sx, sy, GameScreen.worldWidth, GameScreen.worldWidth / p5.getRegionWidth() * ratio2);
        p5 = this.plan3Region;
        sx = 0.0F - cam.cameraX * 0.7F;
        sy = -cam.getShakenY() * 0.7F;
        ratio2 = p5.getRegionHeight();
        batch.draw(p5, sx, sy, GameScreen.worldWidth, GameScreen.worldWidth / p5.getRegionWidth() * ratio2);
        p5 = this.plan2Region;
        sx = 0.0F - cam.cameraX * 0.9F;
        sy = -cam.getShakenY() * 0.9F;
        ratio2 = p5.getRegionHeight();
        batch.draw(p5, sx, sy, GameScreen.worldWidth, GameScreen.worldWidth / p5.getRegionWidth() * ratio2);
        this.phase -= dt;
        // Layer 0 particles are drawn after the backdrop and before the fires, so fires cover
        // them.
        this.game.particles.render(batch, cam, 0);

        // Walking backwards draws the rightmost fire first, so each fire is painted over its right
        // neighbour.
        for(int i = this.fires.size() - 1; i >= 0; --i) {
            AnimatedActor fire = this.fires.get(i);
            fire.animate(dt);
            rend.drawSprite(batch, fire, false);
        }

    }
}
