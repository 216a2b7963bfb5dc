/*
 * Handles the hero touching enemies and items. collide walks the shared entity list once per call.
 * For each enemy the hero overlaps, it either smashes the enemy (the hero is thrusting or
 * invincible) or applies damage, knockback and the enemy's invocation hooks. pushHero turns an
 * enemy's push and impulse values into knockback on the hero. explodeEntity breaks a smashed
 * entity's current frame into colored particles sampled from its texture pixels. Shared game state
 * such as dead, score, sounds and particles lives on the GameScreen.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.Particle;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.lib.SpriteAnimation;
import com.valrarix.hellevator.lib.aseprite.AseFrame;
import com.valrarix.hellevator.lib.aseprite.AseFrameBounds;
import com.valrarix.hellevator.screens.GameScreen;

public class EnemyCollision {
	GameScreen gameScreen;

	public EnemyCollision(GameScreen gameScreen) {
		super();
		this.gameScreen = gameScreen;
	}

	/**
	 * The horizontal push takes the sign of the enemy's vx, so an enemy with vx of 0 gives pushVx
	 * 0. The vertical push applies only when the enemy has pushInAir set, or, by operator
	 * precedence, when the hero's jump is exhausted and it isn't already falling.
	 */
	private void pushHero(Hero hero, EnemyHellEntity enemy) {
		hero.impulseX = enemy.appliedImpulsevx;
		hero.pushVx = Math.signum(enemy.vx) * enemy.appliedPushVx;
		if (enemy.pushInAir || hero.jumping==PhysicalEntity.JUMP_EXAUSTED && !hero.falling) {  
			hero.jumpThrust = 0f;
			hero.falling = true;
			hero.pushVy = enemy.appliedPushVy;
			hero.impulseY = enemy.appliedImpulsevy;
		}
		// A giant hero gets a fifth of each value, so the default appliedPushVx of 93 becomes
		// 18.6.
		if (hero.giant) {
			hero.pushVx*=0.2f;
			hero.pushVy*=0.2f;
			hero.impulseY*=0.2f;
			hero.impulseX*=0.2f;
		}
		if (enemy.disappearsOnCollision) {
			enemy.delete = true;
		}
	}

	/**
	 * Returns false on every path. Its effect comes only through the entity, hero and GameScreen
	 * fields it changes.
	 */
	public boolean collide(float delta, Array<PhysicalEntity> allLoadedEntities,
			Array<EnemyHellEntity> enemiesArray, Hero hero) {
		if (hero.blinking) {
			return false;
		}
		// Check Collision
		for (int i = allLoadedEntities.size - 1; i >= 0; i--) {
			// Walking from the last index down means that any entries appended during this pass,
			// for example by invokeMe, sit past the starting index and aren't visited until the
			// next call.
			PhysicalEntity entity = allLoadedEntities.get(i);

			if (entity.type == PhysicalEntity.TYPE_ENEMY) {
				if (hero.blinking) {
					return false;
				}
				EnemyHellEntity enemy = (EnemyHellEntity) entity;

				// hero smashes enemies while invincible or in jump state 5
				boolean invincible = (hero.jumping == PhysicalEntity.THRUSTING || hero.invincible > 0);

				if (hero.overlaps(enemy)) {
					if (invincible) {
						enemy.delete = true;
						if (enemy.invokeSelfOnDeath) {
							enemy.invokeMe(delta, hero, allLoadedEntities, enemiesArray);
						}
						// The sound, the score and the particle burst need an entity with a sprite
						// or texture, since explodeEntity samples its pixels. An enemy that isn't
						// rendered is still deleted.
						if (entity.render) {
							if (entity.sprite != null || entity.texture != null) {
								gameScreen.assets.playSound("shatter.ogg", 1f,  MyMath.randomFloat(0.9f, 1.1f));
								if (enemy.givesPoint)
									gameScreen.score++;
								explodeEntity(hero, enemy);
							}
						}
					} else { // Die
						// Damage is absorbed in this order: a giant hero shrinks and blinks for
						// resizeCountdown; otherwise a hero with wings loses all of them, blinks
						// for 2 seconds and is pushed; only then does the hero die. While the hero
						// blinks, the next call returns at once.
						if (enemy.killsOnCollision && !gameScreen.dead) {
							if (hero.giant) {
								hero.ungiant();
								hero.blinking = true;
								hero.blinkingCountdown = hero.resizeCountdown;
							} else if (hero.wingCount>0) {
								gameScreen.worldRenderer.launchWing();
								hero.wingCount=0;
								hero.blinking = true;
								hero.blinkingCountdown = 2f;
								pushHero(hero, enemy);
							} else {
								gameScreen.dead = true;
								hero.heroDied(enemy);
							}
						}
					}

					if (enemy.disappearsOnCollision) {
						enemy.delete = true;
					}
					// Push hero if needed
					if (!invincible && enemy.pushesOncollision && !gameScreen.dead) {
						// When the enemy's parent is a Charlinho, the parent's hitConnected flag
						// records the hit and a poke sound plays.
						EnemyHellEntity parent = enemy.parentEnemy;
						if (parent instanceof Charlinho) {
							((Charlinho) parent).hitConnected = true;
							gameScreen.assets.playSound("poke.ogg", 0.5f, MyMath.randomFloat(0.9f, 1.1f));
						}
						pushHero(hero, enemy);
					}
					// Self invocation on collision
					if (enemy.invokeSelfOnCollision && !invincible && !gameScreen.dead) {
						// This runs after pushHero, so an invokeMe that clears pushesOncollision
						// still lets this contact push the hero once.
						enemy.invokeMe(delta, hero, allLoadedEntities, enemiesArray);
					}		
				}

				// parent invocation on collision
				if (enemy.invokeParentOnCollision) {
					// This step isn't gated by invincibility, and it dereferences parentEnemy, so
					// an enemy with invokeParentOnCollision set needs a parent.
					if (hero.overlaps(enemy) && !gameScreen.dead) {
						enemy.parentEnemy.invokeMe(delta, hero, allLoadedEntities, enemiesArray);
						enemy.delete = true;
					}
				}
				
			} else if (entity.type == PhysicalEntity.TYPE_ITEM) {
				HellItem item= (HellItem)entity;
				
				// A taken item stays until its sprite animation finishes. This reads entity.sprite
				// without a null check.
				if (item.taken && entity.sprite.animationFinished()) {
					entity.delete = true;
				}
				
				if (!item.taken && item.toBeTaken < 0 && hero.overlaps(entity) && !gameScreen.dead) {
					gameScreen.levelSpawner.itemManager.collectItem(item, delta, allLoadedEntities, enemiesArray, hero);
				}
			}
		}
		return false;
	}
	
	/**
	 * Frame geometry comes from the sprite's current Aseprite frame, which gives its offset and
	 * size within the texture. Without a sprite it comes from the plain texture region, and a
	 * Platform uses its own width instead.
	 */
	public void explodeEntity(PhysicalEntity killer, PhysicalEntity e) {  
		int []pixs=null;
		
		AseFrame aseframe = null ;
		float modelScale = 1;
		int xOff = 0;
		int yOff = 0;
		float width = 0;
		float height = 0;
		float modelX = 0;
		
		TextureRegion region = null;
		
		if (e.sprite != null) {
			aseframe = e.sprite.getCurrAseframe();
			region = e.sprite.currFrame();
			modelScale = e.sprite.getModelDefinition().scale;

			width = aseframe.frame.w;
			height = aseframe.frame.h;
			
			modelX = e.sprite.getModelDefinition().x * GameScreen.scale + e.forceDx;
			yOff = (int) aseframe.frame.y;
			xOff = (int) aseframe.frame.x;
		} else {
			region = e.texture;
			width = region.getRegionWidth();
			height = region.getRegionHeight();
			modelX = e.forceDx;
			if(e instanceof Platform)
				width = e.width;
		}
		
		pixs = gameScreen.assets.textures.getPixmap(region.getTexture());

		if(pixs==null)
			return;
		
		int texw = region.getTexture().getWidth();

		float frameWidth = region.getRegionWidth();
		float frameHeight = region.getRegionHeight();

		// pixFactor maps source pixels to world units by height. With an entity 32 high and a
		// 16-pixel frame it is 2, so at modelScale 1 a 16-pixel-wide frame spans 32 units and
		// partSize is 2.
		float pixFactor = e.height / frameHeight ; 		

		float totalWidth = frameWidth * pixFactor * modelScale;
		
		float partSize = totalWidth / width; 
		float partSizeh = (e.height * modelScale) / height;
		
		boolean flipped = false;
		float modelY = 0;

		if (e.sprite != null) {
			flipped = e.sprite.flipX;
			if (e.sprite.getModelDefinition().flipped) {
				flipped = !flipped;
			}
			modelY = -e.sprite.getModelDefinition().y * pixFactor * e.sprite.getModelDefinition().scale;
		}

		// start centres the scaled frame on the entity: with totalWidth 32 and e.width 32 it
		// equals modelX.
		float start = modelX - totalWidth/2 + e.width/2;
		
		int count = 0;
		
		for (int ii = 0; ii < width; ii++) {
			for (int jj = 0; jj < height; jj++) {
				// only a sparse subset of pixels becomes particles
				count++;
				// Within each run of 30 pixels, only counts sharing no factor with 30 survive (1,
				// 7, 11, 13, 17, 19, 23 and 29), so 8 of every 30 pixels can become particles.
				if (count % 2 == 0 || count % 3 == 0 || count % 5 == 0)
					continue;

				if (e.pctParticle < 1) {
					if (MyMath.randomPct(e.pctParticle)) {
						continue;
					}
				}
				
				int x = xOff + ii;
				int y = yOff + jj;
				// The pixel array is row-major by texture width, so the frame offset is added
				// before indexing.
				int col = pixs[x + y*texw];

				// Skips zero pixels and any pixel whose low byte is 25 or less, which is under a
				// tenth of 255.
				if (col==0 || (col & 0xff)/255f < 0.1f) {
					continue;
				}

				Particle particle = gameScreen.particles.spawnColored(col);

				// A flipped frame mirrors each column as frame.w minus ii. Rows use height minus
				// jj, so the top pixel row lands highest.
				if (e.sprite != null && flipped) {
					particle.x = e.x + start + partSize * ((aseframe.frame.w - ii));
				} else {
					particle.x = e.x + start + partSize * ii;
				}
				particle.alpha = MyMath.randomFloat(0, 2);
				particle.y = e.y + e.forceDy + partSizeh * ((height - jj)) + modelY;
				particle.lifetime = MyMath.randomFloat(0.4f, 1);
				particle.gravityScale = MyMath.randomFloat(7, 12);
				particle.width *= 0.7f;
				particle.height *= 0.7f;

				if (killer != null)
					particle.vx = killer.vx * 0.10f + MyMath.randomMaisMenosFloat(27f);
				else {
					particle.vx = MyMath.randomMaisMenosFloat(28f)+0.1f;
				}
				particle.vy = MyMath.randomFloat(64)+10;
			}
		}
	}
}
