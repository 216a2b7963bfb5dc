/*
 * Applies item pickups to the hero and the world. collectItem marks the item taken, then branches
 * on itemType and, for surprise boxes, on surpriseType to change score, dash charges, hero form,
 * platforms or enemies. Each hero transformation first calls resetHeroEffects, so forms and
 * invincibility never stack. Platform lifetimes set here are counted down and exploded by the
 * physics step. tick advances the spawn timers.
 */
package com.valrarix.hellevator.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.Particle;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.dao.EnemyDefinition;
import com.valrarix.hellevator.dao.ItemDefinition;
import com.valrarix.hellevator.enemies.Chicken;
import com.valrarix.hellevator.enemies.EnemyHellEntity;
import com.valrarix.hellevator.enemies.Hero;
import com.valrarix.hellevator.enemies.Polvo;
import com.valrarix.hellevator.enemies.Rodador;
import com.valrarix.hellevator.enemies.Tambor;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

import java.util.LinkedList;

public class ItemManager {
	public float baseDelay = 0.1f, maxDelay = 3.0f, elapsedTime = 0f;
	private float timeLeft = 3.0f;
	private LinkedList<ItemDefinition> itemDefinitionList, itemDefinitions = new LinkedList<>();
	GameScreen game;
	
	public ItemManager(LinkedList<ItemDefinition> itemDefinitions, GameScreen game) {
		this.game = game;
		this.itemDefinitionList = itemDefinitions;
	}
	
	/**
	 * Accumulates elapsed time, counts timeLeft down and grows maxDelay by 0.002 per second.
	 */
	public void tick(float delta) {
		elapsedTime += delta;
		maxDelay += 0.002f * delta;
		timeLeft -= delta;
	}

	/**
	 * Reverts every form and ends invincibility, restoring the base sprite and size. A dash in
	 * progress becomes JUMP_OUT with zero thrust, so it ends on the next physics step.
	 */
	public void resetHeroEffects(Hero hero) {
		hero.ungiant();
		hero.unshrink();
		hero.unchicken();
		hero.resizeCountdown = 0;
		hero.loadSprite("headbanger", this.game.assets);
		hero.chicken = false;
		hero.mini = false;
		// Ending the armour (or the angel's rebirth) early ends what its countdown would end.
		game.assets.stopMusic();
		hero.angel = false;
		hero.invincible = 0;
		hero.blinking = false;
		if(hero.jumping == PhysicalEntity.THRUSTING) {
			hero.jumping = PhysicalEntity.JUMP_OUT;
			hero.jumpThrust = 0;
		}
	}
	
	/**
	 * The type checks are independent ifs. Items without a sprite are deleted at once; pick and
	 * surprise items keep theirs to play an animation.
	 */
	public void collectItem(HellItem pe, float deltaTime, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies, Hero hero) {
		pe.taken = true;
		if(pe.sprite == null) {
			pe.delete = true;
			game.assets.playSoundAtVolume("get.wav", 1);
		}
		if(pe.itemType == HellItem.TYPE_WINGS) {
			pe.delete = true;
			// Sets wingCount to 120.
			hero.wingCount = 6f * 20;
			game.assets.playSoundAtVolume("angelwings.mp3", 1);
		}
		
		if(pe.itemType == HellItem.TYPE_COIN) {
			game.score ++;
			pe.delete = true;
			game.assets.playSoundAtVolume("coin.ogg", .64f);
			// Clears any platform reference to this coin so the platform can take a new item.
			for(int i=0;i < entities.size;i++) {
				PhysicalEntity pl = entities.get(i);
				if(pl.isHellevator()) {
					Platform pla = (Platform) pl;
					if(pla.item == pe) {
						pla.item = null;
					}
				}
			}
			// Three to five short-lived dust particles, tinted pale yellow.
			int blastCount = MyMath.randomInt(3f, 5f);
			for(int i = 0; i < blastCount; i++) {
				Particle par = game.particles.spawnDust(pe);
				par.red = 1;
				par.green = 0.9098039f;
				par.blue = 0.6f;
				par.lifetime = MyMath.randomFloat(0.2f, 0.7f);
			}

		}

		if (pe.itemType == HellItem.TYPE_PICK) {
			game.dashCharges++;
			pe.sprite.changeAnimIfDiff("point", false);
			game.assets.playSoundAtVolume("get.wav", 1);
		}

		if (pe.itemType == HellItem.TYPE_SURPRISE) {
			pe.sprite.changeAnimIfDiff("open", false);
			
			
			if(pe.surpriseType == HellItem.RAIN_COIN) {
				
				
				// Lays 32 coins centred in 33 slots: with worldWidth 330, spacing is 10 and coins
				// fall from x 5, 15 up to 315, just below the top of the camera view.
				float spacing = GameScreen.worldWidth / 33;
				
				game.assets.playSoundAtVolume("jackpot.ogg", 1);
				System.out.println("scroll " + game.worldRenderer.cameraFollower.getShakenY());
				for (int i = 0; i < 32; i++) {
					HellItem coin = new HellItem();
					coin.applyGravity = true;
					coin.x = i * spacing + spacing * 0.5f;
					coin.itemType = HellItem.TYPE_COIN;
					coin.initialize(game.assets, null, game.levelSpawner.idBag);
					coin.y = Gdx.graphics.getHeight() * 0.98f + this.game.worldRenderer.cameraFollower.getShakenY();
					entities.add(coin);
				}
			}
			
			
			if(pe.surpriseType == HellItem.S_VANISH_HELLEVATORS) {
				int platCount = 0;
				for (int i = 0; i < entities.size; i++) {
					PhysicalEntity pl = entities.get(i);
					if (pl.isHellevator()) {
						if (pl.childEntity == null) {// skip platforms carrying an entity
							platCount++;	
							// Every third free platform, or about 6% of the others at random, pops
							// after platCount * 0.05 s, so the third goes at 0.15 s and the sixth
							// at 0.3 s.
							if(platCount %3 == 0 || MyMath.randomPct(0.06f)) {
								((Platform) pl).lifetime = platCount * 0.05f;
							}
							
						}
					}
				}
			}

			
			if (pe.surpriseType == HellItem.MINI) {
				resetHeroEffects(hero);
				hero.shrinking = true;
				hero.resizeCountdown = MyMath.randomFloat(13f, 17.5f);
				hero.mini = true;
				hero.loadSprite("headmario", this.game.assets);
				hero.sprite.setAnimation("nanicolina", false);
				game.assets.playSound("growup.ogg", 1, 0.85f);
				// Hitbox shrinks to 55% of its initial size.
				hero.width = hero.wIni * 0.55f;
				hero.height = hero.hIni * 0.55f;
			}
			
			if (pe.surpriseType == HellItem.BIGGIE) {
				resetHeroEffects(hero);
				hero.growing = true;
				hero.resizeCountdown = MyMath.randomFloat(13f, 18f);
				hero.giant = true;
				// Hitbox grows to 170% width and 117% height.
				hero.width = hero.wIni * 1.7f;
				hero.height = hero.hIni * 1.17f;
				hero.loadSprite("headmonster", this.game.assets);
				hero.sprite.setAnimation("gigantolina", false);
				game.assets.playSound("growup.ogg", 1, 0.85f);
			}
			
			if(pe.surpriseType == HellItem.MARIO_STAR) {
				resetHeroEffects(hero);
				hero.confused = false;
				hero.sprite.setAnimation("armor", false);
				// The music started here is stopped by the physics step when the 14 s countdown
				// ends.
				hero.invincible = 14;
				game.assets.playMusicTrack("invincible.ogg", true, game.game, false);
			}
			if (pe.surpriseType == HellItem.CRAZY_HELLEVATORS) {
				// Breaks apart every platform except those carrying a Rodador, Tambor or Polvo.
				game.levelSpawner.burstTimer = MyMath.randomFloat(9f, 13f);
				
				for(int i=0;i < entities.size;i++) {
					PhysicalEntity pl = entities.get(i);
					if(pl.isHellevator()) {
						Platform plat = (Platform) pl;
						if(plat.childEntity != null) {
							if(plat.childEntity instanceof Rodador
									|| plat.childEntity instanceof Tambor
									|| plat.childEntity instanceof Polvo) {
								// these children stay as they are
							}else {
								plat.breakApart();
							}
						}else {
							plat.breakApart();
						}
					}
				}
			}
			if (pe.surpriseType == HellItem.ME_CHICKEN) {
				resetHeroEffects(hero);
				hero.chicken = true;
				hero.chickenCountdown = (20 + MyMath.randomFloat(6));
				hero.blobbed = false;
				hero.blobCountDown = -1;
				hero.loadSprite("chickenheadbanger", this.game.assets);
				hero.sprite.setAnimation("transform", false);
				// The hitbox becomes a 12 by 12 square in world units times the scale.
				hero.width = GameScreen.scale* 12;
				hero.height = GameScreen.scale * 12;
				game.assets.playSound("chicken.ogg", 1, 0.85f);
			}

			if (pe.surpriseType == HellItem.OTHERS_CHICKEN) {
				game.assets.playSoundAtVolume("chicken.ogg", 1);
				EnemyDefinition chickenDefinition = game.assets.getEnemyDefinition("Chicken");
				// Iterates backwards so chickens appended at the end are never visited. Each
				// replaced enemy is only flagged and is removed on the next physics step.
				for (int i = entities.size - 1; i >= 0; i--) {
					PhysicalEntity entity = entities.get(i);
					if (!entity.isEnemy()) {
						continue;
					}
					if (entity instanceof Chicken) {
						continue;
					}
					entity.delete = true;
					// The chicken spawns on the same parent platform, one chicken height above the
					// replaced enemy.
					EnemyHellEntity enemy = game.levelSpawner.createEnemy(((EnemyHellEntity) entity).parentPlatform, chickenDefinition);
					enemy.x = entity.x;
					enemy.y = entity.y + enemy.height;
					entities.add(enemy);		
					enemies.add(enemy);		
					 int blastCount = MyMath.randomInt(4f, 8f);
					 for(int i2 = 0; i2 < blastCount; i2++) {
						 game.particles.spawnDust(entity);
					 }
				}

			}
		}
	}
	
}
