/*
 * Creates, moves and draws small square tinted particles held in three lists: smoke and spark
 * lists owned here, and an external list supplied by the caller. Each spawn method builds a
 * Particle sized from particleScale times GameScreen.scale and appends it to one list. update and
 * render both take a group number (1 for external, 0 for smoke, any other value for sparks) and
 * step or draw that list. Every particle is drawn as the single "blank" texture region tinted with
 * its colour and offset by the camera follower. update removes a particle once its lifetime
 * reaches zero.
 */
package com.valrarix.hellevator;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.enemies.Hero;
import com.valrarix.hellevator.lib.FastMath;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class ParticleSystem {
	Array<Particle> smokeParticles = new Array<Particle>();
	Array<Particle> sparkParticles = new Array<Particle>();
	Array<Particle> externalParticles;
	TextureRegion blankRegion;
	/**
	 * Base edge length of a particle before GameScreen.scale is applied; it is static, so changing
	 * it affects later spawns from every instance.
	 */
	public static float particleScale = 1.4f;
	GameScreen context;
	
	public ParticleSystem(Array<Particle> externalParticles, GameDataLoader assets, GameScreen context) {
		this.externalParticles = externalParticles;
		blankRegion = assets.textures.getTextureRegion("blank");
		this.context = context;
	}	
	/**
	 * Adds a plain coloured particle to the smoke list, which is drawn with group 0.
	 */
	public Particle spawnParticle(float r, float g, float b) {
		Particle particle = new Particle();
		particle.width = particle.height = particleScale * GameScreen.scale;
		particle.red = r;
		particle.green = g;
		particle.blue = b;
		smokeParticles.add(particle);
		return particle;
	}
	/**
	 * Reads a packed int colour with red in the top byte, then green, then blue, and ignores the
	 * low byte. For example, 0xFF800000 gives red 1.0, green 128/255 (about 0.5) and blue 0.
	 */
	public Particle spawnColored(int particleColor) {
		Particle particle = new Particle();
		particle.width = particle.height = particleScale * GameScreen.scale;
		// The unsigned shift keeps red in the range 0 to 255 when the top bit is set; a signed
		// shift would make it negative.
		particle.red = ((particleColor & 0xFF000000) >>> 24)  / 255.0f;
		particle.green = ((particleColor & 0x00FF0000) >>> 16) / 255.0f;
		particle.blue = ((particleColor & 0x0000FF00) >>> 8) / 255.0f;
		externalParticles.add(particle);
		return particle;
	}
	public Particle spawnHeroTrail(Hero hero) {
		Particle particle = new Particle();
		particle.width = particle.height = particleScale * GameScreen.scale;
		
		// Picks one of two fixed tints or a random near-white colour whose channels each fall
		// between 0.90 and 1.0.
		if (MyMath.randomPct(0.5f)) {
			particle.red = 148 / 255.0f;
			particle.green = 1.0f;
			particle.blue = 224 / 255.0f;
		}
		else {
			if (MyMath.randomPct(0.5f)) {
				particle.red = 89 / 255.0f;
				particle.green = 220 / 255.0f;
				particle.blue = 182 / 255.0f;
			}
			else {
				particle.red = MyMath.randomFloat(0.90f, 1.0f);
				particle.green = MyMath.randomFloat(0.90f, 1.0f);
				particle.blue = MyMath.randomFloat(0.90f, 1.0f);
			}
		}
		
		
		particle.gravityEnabled = false;
		particle.width = particle.height = particle.width * MyMath.randomFloat(0.7f, 1.0f);
		particle.gravityEnabled = false;
		particle.lifetime = MyMath.randomFloat(0.3f, 0.7f);
		float s = Math.signum(hero.vx);
		float extra = 0;
		// Only a falling hero feeds its speed into the trail. At hero vy = -100 the extra is -30,
		// so the 45–62 base becomes 15–32 and the particle rises more slowly.
		if (hero.vy < 0) {
			extra = hero.vy * (0.3f);
		}
		particle.vy = MyMath.randomFloat(45f, 62f) + extra;
		
		particle.vx = MyMath.randomMaisMenosFloat(1.0f) + hero.vx * 0.4f;
		particle.drag = 1.0f;
		// Mode 2 in update moves x by vx, keeps baseX equal to x, and then applies drag.
		particle.motionMode = 2;
		// Spreads x from 0.2 widths left of the hero to 1.2 widths right of it, then shifts it by
		// 4 scaled units using the sign of the hero's vx.
		particle.baseX = particle.x = hero.x - hero.width*0.2f + MyMath.randomFloat(hero.width*1.4f) + s * GameScreen.scale * 4;
		particle.y = hero.y + MyMath.randomFloat(-0.2f, 0.9f) * hero.height;
		sparkParticles.add(particle);
		return particle;
	}
	/**
	 * Gravity-driven dust that starts inside the middle of an entity. Mode 0 in update applies
	 * drag before moving the particle.
	 */
	public Particle spawnDust(PhysicalEntity e) {
		Particle particle = new Particle();
		particle.width = particle.height = particleScale * GameScreen.scale;
		particle.red = MyMath.randomFloat(0.8f, 1.0f);
		particle.green = MyMath.randomFloat(0.8f, 1.0f);
		particle.blue = MyMath.randomFloat(0.8f, 1.0f);
		particle.gravityEnabled = true;
		particle.width = particle.height = particle.width * MyMath.randomFloat(0.7f, 1.0f);
		particle.lifetime = MyMath.randomFloat(0.6f, 1.4f);
		particle.vy = MyMath.randomFloat(22f, 36f) + context.scaleX * 3;
		particle.vx = MyMath.randomMaisMenosFloat(18.0f);
		particle.drag = 1.0f;
		particle.gravityScale = 2.4f;
		particle.motionMode = 0;
		particle.baseX = particle.x = e.x + e.width*MyMath.randomFloat(0.25f, 0.75f);
		particle.y = e.y + MyMath.randomFloat(0.22f, 0.52f) * e.height;
		sparkParticles.add(particle);
		return particle;
	}
	/**
	 * Default burst of 3 to 5 particles.
	 */
	public void emitBurst(Platform aPlatform, PhysicalEntity e, GameScreen context, float x) {
		emitBurst(aPlatform, e, context, x, 3, 5);
	}
	/**
	 * Sprays particles into the external list from an entity's base, with a palette chosen by
	 * platformKind. Kind 2 adds two particles and a greener tint, kind 0 sometimes swaps to green,
	 * kind 3 uses blue-white shades, and any kind can produce a grey particle.
	 */
	public void emitBurst(Platform aPlatform, PhysicalEntity e, GameScreen context, float x, int min, int max) {
		int particles = MyMath.randomInt(min, max);
		if (aPlatform.platformKind == 2) {
			particles += 2;
		}
		for (int nn = 0; nn < particles; nn++) {
			float r = 0.2784314f + MyMath.randomFloat(0.3f);
			float g = 0.07450981f + MyMath.randomFloat(0.2f);
			float b = 0.07450981f + MyMath.randomFloat(0.2f);
			if (aPlatform.platformKind == 0) {
				if (MyMath.randomPct(0.35f)) {
					r = 0.07450981f + MyMath.randomFloat(0.3f);
					g = 0.2784314f + MyMath.randomFloat(0.3f);
				}
			}
			if (aPlatform.platformKind == 2) {
				r = 0.07450981f + MyMath.randomFloat(0.3f);
				g = 0.39215687f + MyMath.randomFloat(0.3f);
			}
			if (aPlatform.platformKind == 3) {
				if (MyMath.randomPct(0.3f)) {
					r = 0.85f;
					g = 0.95f;
					b = 1.0f;
				}
				else {
					if (MyMath.randomPct(0.3f)) {
						r = 0.79f;
						g = 0.92f;
						b = 0.99f;
					}
					else {
						r = 1.0f;
						g = 1.0f;
						b = 1.0f;
					}
				}
				
			}
			if (MyMath.randomPct(0.1f)) {
				r = MyMath.randomFloat(0.2f, 0.35f);
				g = b = r;
			}
			Particle particle = spawnExternal(r, g, b);
			// x is an offset added to the entity's centre, with a scatter of up to a quarter of
			// its width on either side.
			particle.x = e.x + x + e.width / 2 + MyMath.randomMaisMenosFloat(e.width / 4);
			particle.y = e.y;
			particle.vx = MyMath.randomMaisMenosFloat(10f) + e.vx * MyMath.randomFloat(0.0f, 0.25f);
			particle.vy = MyMath.randomFloat(12f) + 20 + context.scaleX * 6;
			particle.lifetime = MyMath.randomFloat(0.23f, 0.67f);
			particle.gravityScale = 7f;
		}
		// The ice sound plays once per burst, not once per particle, with a randomised pitch.
		if (aPlatform.platformKind == 3) {
		  context.assets.playSound("ice.mp3", 0.66f, MyMath.randomFloat(0.9f, 1.1f));
		}
	}
	
	/**
	 * Steps one group by frameTime. Gravity and position changes are scaled by GameScreen.scale.
	 */
	public void update(float frameTime, int which) {
		Array<Particle> groupToRender = null;
		if (which == 1) {
			groupToRender = externalParticles;
		}
		else {
			if (which == 0) {
				groupToRender = smokeParticles;
			}
			else {
				groupToRender = sparkParticles;
			}
		}
		// Iterates backwards so that removing an expired particle does not shift the particles
		// still to be visited.
		for (int i = groupToRender.size-1; i >= 0; i--) {
			Particle p = groupToRender.get(i);
			if (p.gravityEnabled) {
				// Gravity pulls vy down, and the result is clamped so that the particle never
				// falls faster than Particle.minFallSpeed.
				p.vy -= Particle.gravity * p.gravityScale * frameTime;
				if (p.vy < Particle.minFallSpeed)
					p.vy = Particle.minFallSpeed;
			}

			if (p.motionMode == 2) {
				p.x += p.vx * frameTime * GameScreen.scale;
				p.baseX = p.x;
				
				p.vx = MyMath.reduceToZero(p.vx, p.drag, frameTime);
			}
			// Mode 1 ignores vx and sways x around baseX along a sine wave. Its amplitude is
			// scaled by GameScreen.scale.
			if (p.motionMode == 1) {
				p.swayPhase += p.swaySpeed * frameTime;
				p.swayOffset = p.swayAmplitude * FastMath.sin(p.swayPhase) * GameScreen.scale;
				p.x = p.baseX + p.swayOffset;
			}
			
			if (p.motionMode == 0) {
				p.vx = MyMath.reduceToZero(p.vx, p.drag, frameTime);
				p.x += p.vx * frameTime * GameScreen.scale;
			}
			p.y += p.vy * frameTime * GameScreen.scale;			
			
			p.lifetime -= frameTime;
			if (p.lifetime <= 0) {
				groupToRender.removeIndex(i);
			}
		}
	}
	public void render(SpriteBatch spriteBatch, Camera cameraFollower, int which) {
		Array<Particle> groupToRender = null;
		if (which == 1) {
			groupToRender = externalParticles;
		}
		else {
			if (which == 0) {
				groupToRender = smokeParticles;
			}
			else {
				groupToRender = sparkParticles;
			}
		}
		for (int i = groupToRender.size-1; i >= 0; i--) {
			Particle p = groupToRender.get(i);
			spriteBatch.setColor(p.red, p.green, p.blue, p.alpha);
			spriteBatch.draw(blankRegion, p.x-cameraFollower.cameraX, p.y - cameraFollower.getShakenY(), p.width, p.height);
		}
		// Resets the batch tint so that later draws are not coloured by the last particle.
		spriteBatch.setColor(1, 1, 1, 1);
	}
	/**
	 * Same as spawnParticle, but the particle goes to the external list, which is drawn with group
	 * 1.
	 */
	public Particle spawnExternal(float r, float g, float b) {
		Particle particle = new Particle();
		particle.width = particle.height = particleScale * GameScreen.scale;
		particle.red = r;
		particle.green = g;
		particle.blue = b;
		externalParticles.add(particle);
		return particle;
	}
	
}
