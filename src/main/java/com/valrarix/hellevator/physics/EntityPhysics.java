/*
 * Advances every physical entity in fixed sub-steps of at most 0.016 s. Each step walks the entity
 * array from the end and does several things: it moves a carried hero along a straight line and
 * removes off-screen or flagged entities, then runs enemy and hero thinking, and finally resolves
 * impulses, platform lifetimes, hero modifiers, jump phases, gravity and landing on platform tops.
 * updateJump drives the hero's jump phases from input (exhausted, then up, then out), while
 * cancelJump and bounceHero push the hero into later phases. gosmaTimer is shared by updateJump,
 * cancelJump and the landing code. feetOverlap reuses two scratch rectangles held in fields.
 */
package com.valrarix.hellevator.physics;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.enemies.EnemyHellEntity;
import com.valrarix.hellevator.enemies.Hero;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class EntityPhysics {
	/**
	 * Countdown between hero trail particles while invincible; it is re-armed to a random 0.01 to
	 * 0.03 s after each spawn.
	 */
	private float sparkleTimer = 0;
	/**
	 * Time updateJump has accumulated while the hero is in gosma; a jump only starts once it
	 * reaches 0.114 s, and landing or cancelJump zeroes it.
	 */
	float gosmaTimer = 0;
	/**
	 * Scratch rectangles overwritten on every feetOverlap call, so no allocation happens per
	 * platform check.
	 */
	private Rectangle platformTopBounds = new Rectangle(), feetBounds = new Rectangle();
	GameScreen game;

	/**
	 * Speeds are in world units per second and are multiplied by GameScreen.scale only when
	 * positions are integrated; maxFallSpeed is negative because y grows upward.
	 */
	public static float gravity = 300.8f, maxFallSpeed = -120f, jumpTime = 0.25f,
			jumpSpeed = 162f, platformHitHeight = 23;

	public EntityPhysics(GameScreen game) {
		this.game = game;
	}

	/**
	 * Models momentum on kind 3 platforms. Input builds speed on its side at moveSpeed per second,
	 * capped at moveSpeed, while the opposite side decays; with no input or with stop, both sides
	 * decay at a rate of 40% of moveSpeed. The net value replaces the input speed. Example: with
	 * moveSpeed 100 and delta 0.016, pressing right from rest gives slideRight 1.6, so full speed
	 * takes one second.
	 */
	public float applySlide(float xSpeed, Hero p, float deltaTime, boolean stop) {
		float moveSpeed = p.getMoveSpeed();
		if (xSpeed > 0) {
			if (p.slideLeft > 0) {
				p.slideLeft = MyMath.reduceToZero(p.slideLeft, moveSpeed, deltaTime);
			}
			if (p.slideRight < moveSpeed) {
				p.slideRight += deltaTime * moveSpeed;
				if (p.slideRight > moveSpeed) {
					p.slideRight = moveSpeed;
				}
			}
		}
		if (xSpeed < 0) {
			if (p.slideRight > 0) {
				p.slideRight = MyMath.reduceToZero(p.slideRight, moveSpeed, deltaTime);
			}
			if (p.slideLeft < moveSpeed) {
				p.slideLeft += deltaTime * moveSpeed;
				if (p.slideLeft > moveSpeed) {
					p.slideLeft = moveSpeed;
				}
			}
		}
		if ((xSpeed == 0) || stop) {
			p.slideRight = MyMath.reduceToZero(p.slideRight, moveSpeed * 0.4f, deltaTime);
			p.slideLeft = MyMath.reduceToZero(p.slideLeft, moveSpeed * 0.4f, deltaTime);
		}
		return -p.slideLeft + p.slideRight;
	}
	public void updateEntities(float deltaTime, Hero hero, Array<PhysicalEntity> entities,
			Array<EnemyHellEntity> enemies, GameScreen gs) {
		// BEGIN by changing scales
		gs.scaleX = gs.scaleX + 0.005f * deltaTime;
		gs.scaleY = gs.scaleY + 0.013f * deltaTime;
		if (gs.scaleX > 3.32f) {
			gs.scaleX = 3.32f;
		}

		// Slices the frame into steps: a frame of 0.04 s runs steps of 0.016, 0.016 and 0.008.
		while (deltaTime > 0) {
			float delta = 0.016f;
			// update in little steps
			if (deltaTime <= 0.016f) {
				delta = deltaTime;
				deltaTime = 0;
			} else {
				deltaTime = deltaTime - 0.016f;
			}

			// Walking backwards means a removeValue at index i does not shift the entities still
			// to be visited.
			for (int i = entities.size - 1; i >= 0; i--) {
				PhysicalEntity pe = entities.get(i);

				// A carried hero is interpolated over one second of transportT. For example, at
				// transportT 0.5 from x 0 to x 100 it sits at x 50; it skips all other physics
				// until it arrives.
				if (pe == hero && hero.carried) {
					hero.transportT += delta;
					if (hero.transportT >= 1) {
						hero.x = hero.targetX;
						hero.y = hero.targetY;
						hero.vy = 0;
						hero.jumpThrust = 0;
						hero.carried = false;
						hero.blinking = false;
						if (!hero.blobbed)
							hero.sprite.changeAnimIfDiff("idle", true);
					} else {
						hero.x = hero.startX + (hero.targetX - hero.startX) * hero.transportT;
						hero.y = hero.startY + (hero.targetY - hero.startY) * hero.transportT;
						continue;
					}
				}

				// An entity removed here still finishes the rest of this iteration's update.
				if ((pe.y > GameScreen.worldHeight && pe.dieOutOfScreen) || (pe.delete)) {
					entities.removeValue(pe, true);
					if (pe.type == PhysicalEntity.TYPE_ENEMY) {
						enemies.removeValue((EnemyHellEntity) pe, true);
					}
				}
				// Only enemies and items are culled below the screen, once they are a full height
				// under y 0.
				if (pe.y < -pe.height && pe.dieOutOfScreen && (pe.type == PhysicalEntity.TYPE_ENEMY || pe.type == PhysicalEntity.TYPE_ITEM)) {
					entities.removeValue(pe, true);
					if (pe.type == PhysicalEntity.TYPE_ENEMY) {
						enemies.removeValue((EnemyHellEntity) pe, true);
					}
				}

				// Items drift to a stop horizontally at a rate of 12 while their pickup delay
				// counts down.
				if (pe.type == PhysicalEntity.TYPE_ITEM) {
					((HellItem) pe).toBeTaken -= delta;
					pe.vx = MyMath.reduceToZero(pe.vx, 12f, delta);
				}

				// Enemy thinking and vanishing are frozen while demonPlayed is set.
				if (pe.type == PhysicalEntity.TYPE_ENEMY && !gs.demonPlayed) { // enemies have AI
					EnemyHellEntity ene = (EnemyHellEntity) pe;
					ene.think(delta, hero, entities, enemies);

					// make these enemies disappear
					if (ene.toDisappear > 0) {
						ene.toDisappear -= delta;
						if (ene.toDisappear <= 0) {
							entities.removeValue(pe, true);
							enemies.removeValue(ene, true);
						}
					}
				}

				if (!pe.suspendPhysics) {
					// Per-step velocities: an active impulse overrides vx or vy for its duration
					// without overwriting the stored velocity.
					float stepVx = pe.vx, stepVy = pe.vy;
					if (pe.impulseX > 0) {
						pe.impulseX -= delta;
						stepVx = pe.pushVx;
						if (pe.impulseX <= 0) {
							pe.pushVx = 0;
						}
					}
					if (pe.impulseY > 0) {
						pe.impulseY -= delta;
						stepVy = pe.pushVy;
						if (pe.impulseY <= 0) {
							pe.pushVy = 0;
						}
					}

					// Platforms rise faster as scaleX grows. A lifetime of -1 means no expiry; on
					// expiry the platform is flagged for deletion and exploded, and the delete
					// check removes it on a later step.
					if (pe.isHellevator()) {
						Platform pla = (Platform) pe;
						stepVy = stepVy * gs.scaleX;
						if (pla.lifetime != -1) {
							pla.lifetime -= delta;
							if (pla.lifetime < 0) {
								pla.delete = true;
								gs.collision.explodeEntity(null, pla);
								gs.assets.playSound("platpop.ogg", 1, MyMath.randomFloat(0.9f, 1.1f));
							}
						}
						pla.move(delta);
					}
					
					if(hero == pe) {
						hero.think(delta, hero, entities, enemies);			
						if(hero.isInGosma()) {
							// Gosma cuts horizontal speed to 42%.
							stepVx = stepVx * 0.42f;
						}
					// Invincibility spawns trail particles; when it runs out it stops the music
					// and ends angel mode.
					if (hero.invincible > 0) {
						hero.invincible -= delta;
						sparkleTimer -= delta;
						if (sparkleTimer < 0) {
							sparkleTimer = MyMath.randomFloat(0.01f, 0.03f);
							gs.particles.spawnHeroTrail(hero);
						}
						if (hero.invincible <= 0) {
							game.assets.stopMusic();
							if (hero.isAngel())
								hero.angel = false;
						}

					}
					
						
						// While the animation is locked, the hero drifts up at scaleX * 15 with no
						// horizontal motion.
						if (hero.lockAnimation(false)) {
							stepVy = gs.scaleX * 15f;
							stepVx = 0;
						}
						if (hero.chicken && hero.falling) {
							stepVx = stepVx * 1.2f;
						}
						// On kind 3 the slide model replaces input speed. In the air, leftover
						// slide decays at 130 per second, is clamped to the move speed, and also
						// replaces input, so landing on another platform kind keeps input
						// unchanged.
						if (hero.platformStand != null && hero.platformStand.platformKind == 3) {
							stepVx = applySlide(stepVx, hero, delta, false);
						} else {
							if (hero.platformStand == null) {
								hero.slideRight = MyMath.reduceToZero(hero.slideRight, 130, delta);
								hero.slideLeft = MyMath.reduceToZero(hero.slideLeft, 130, delta);
								stepVx = -hero.slideLeft + hero.slideRight;
								stepVx = MyMath.clamp(stepVx, - hero.getMoveSpeed(), hero.getMoveSpeed());
							}
						}
					
						// comer ITEM
						if (hero.jumping == PhysicalEntity.THRUSTING) {
							hero.vy = gs.scaleX * 15f;
							stepVx = 110f;
							if (hero.sprite.flipX)
								stepVx = -110f;
							hero.pickThrust -= delta;
							if (hero.sprite.animationFinished()) {
								hero.jumping = PhysicalEntity.JUMP_OUT;
								hero.jumpThrust = 0;
							}
						}
					}

					// Only outward motion at the world edges is blocked; the position itself is
					// never clamped.
					if (pe == hero) {// limits heros position
						if (hero.x <= 0 && stepVx < 0)
							stepVx = 0;
						if (hero.x + hero.width > GameScreen.worldWidth && stepVx > 0) {
							stepVx = 0;
						}
					}

					pe.y = pe.y + stepVy * delta * GameScreen.scale;
					pe.x = pe.x + stepVx * delta * GameScreen.scale;
					// The supporting platform's displacement is added so riders move with it.
					if (pe.platformStand != null) {
						pe.x += pe.platformStand.displacement;
					}
					
					// deletes platforms above the world and flags their children to delete
					if (pe.type == PhysicalEntity.TYPE_HELLEVATOR && pe.y > GameScreen.worldHeight) {
						if (pe.childEntity != null) {
							pe.childEntity.delete = true;
						}
						// Removed by identity, since a deleted platform may already be gone.
						entities.removeValue(pe, true);

					}

					// Set during active jump phases to skip both gravity and the landing search
					// for this step.
					boolean applyFlyingGravity = false;

					// Non-hero thrust is spent here; while JUMPING_UP the vertical speed stays at
					// a constant jump speed.
					if (pe.jumping == PhysicalEntity.JUMPING_UP) {
						// the hero's thrust is consumed in updateJump
						if (pe != hero) {
							pe.jumpThrust -= delta;
							if (pe.jumpThrust <= 0) {
								pe.jumping = PhysicalEntity.JUMP_EXAUSTED;
							}
						}
						pe.vy = pe.getJumpSpeed();
						applyFlyingGravity = true;
					} else if (pe.jumping == PhysicalEntity.JUMP_OUT) {
						pe.jumpThrust -= delta;
						applyFlyingGravity = true;
						if (pe.jumpThrust <= 0) {
							pe.jumping = PhysicalEntity.JUMP_EXAUSTED;
							applyFlyingGravity = false;
						}
						pe.vy = jumpSpeed * (pe.jumpThrust / (jumpTime));
					}

					// APPLY GRAVITY TO EACH THING---------------------------
					if (pe.applyGravity && !applyFlyingGravity) {

						float localMaxGrav = maxFallSpeed;
						float localGravity = gravity;

						// Hero modifiers multiply and can stack: chicken gives 150.4 gravity and a
						// cap of -72, giant gives 451.2 and -144.
						if (pe.falling) {// GRAVITY ENGINE
							if (pe == hero) {
								if(hero.chicken) {
									localGravity *= 0.5f;
									localMaxGrav *= 0.6f;
								}
								if(hero.giant) {
									localGravity *= 1.5f;
									localMaxGrav *= 1.2f;
								}
								if(hero.mini) {
									localGravity *= 0.8f;
									localMaxGrav *= 0.85f;
								}
							}
							pe.vy = pe.vy - localGravity * delta;

							if (pe.vy < localMaxGrav) {
								pe.vy = localMaxGrav;
							}
						}

						// Every step re-derives falling from scratch; only a successful landing
						// clears it.
						boolean isPeFalling = true;

						if (pe.jumping != PhysicalEntity.THRUSTING) {
							// see for platforms to fall onto
							for (int i2 = 0; i2 < entities.size; i2++) {
								PhysicalEntity pl = entities.get(i2);

								if (pl.type == PhysicalEntity.TYPE_HELLEVATOR) {// check only platforms
									Platform pplat = (Platform) pl;
									// No landing while being pushed upward, such as by bounceHero.
									if (pe.pushVy <= 0) {// feet needs to be up
										if (pe.jumping != PhysicalEntity.JUMPING_UP
												&& pe.jumping != PhysicalEntity.JUMP_OUT) {
											if (feetOverlap(pl, pe)) {

												// Snaps the feet onto the platform top and refills
												// the thrust, so a jump can start from here.
												pe.y = pl.y + pl.height;

												pe.jumpThrust = jumpTime;
												pe.landedOnPlatform = true;
												isPeFalling = false;

												pe.platformStand = pplat;

												if (pe == hero) {
													if(pplat.behavior != null){
														pplat.behavior.startBonus();
													}
													if (pplat.platformKind == 1 && !pplat.triggered) {
														pplat.triggered = true;
														pplat.sprite.changeAnimIfDiff("anim3", false);
													}
													// Landing effects run only on the first contact
													// step, while falling is still true from the
													// previous step.
													if (pe.falling) {
														if (pplat.platformKind == 3) {
															if (hero.vx > 0)
																hero.slideRight = 65;
															if (hero.vx < 0)
																hero.slideLeft = 65;
														}
														if (!gs.dead && !hero.lockAnimation(true)) {
															hero.setInfloorAnimation();
															hero.animationSpeed = 3;
														}
														gosmaTimer = 0;
														hero.pickThrust = Hero.THRUST_TOTAL;
														gs.assets.playSound("step.ogg", .76f, MyMath.randomFloat(0.88f, 1.11f));
														gs.particles.emitBurst(pplat, hero, gs, 0);// particle generator
													}

												} else {
													if (pe.falling) {
														if (pe.type == PhysicalEntity.TYPE_ITEM) {
															HellItem item = (HellItem) pe;
															// A platform keeps the first item that lands on it.
															if (pplat.item == null) {
																pplat.item = item;
															}
														}
													}

												}
												pe.vy = 0;
											}
										}
									}

								}
							}
						}
						pe.falling = isPeFalling; // true: no platform below, keep falling

						if (pe.falling) {
							pe.platformStand = null;
						}

					}
				}

			}
		}
	}

	/**
	 * Shakes the camera on every call. It knocks the hero up only when alive, not invincible and
	 * standing on a platform, with pushVy 70 for 0.23 s; the positive push also suppresses landing
	 * meanwhile.
	 */
	public void bounceHero(Hero hero) {
		game.worldRenderer.cameraFollower.shake();

		if (!game.dead) {
			if (hero.invincible <= 0) {
				if (hero.jumping == PhysicalEntity.JUMP_EXAUSTED && !hero.falling) {// hero touches block
					if (hero.platformStand != null) {
						hero.pickThrust = 0;
						hero.jumpThrust = 0;
						hero.falling = true;
						hero.pushVy =  70;
						hero.impulseY = 0.23f;
					}
				}

			}
		}
	}

	/**
	 * Switching to JUMP_OUT with full thrust makes the descent ease from jump speed instead of
	 * dropping at once.
	 */
	public void cancelJump(PhysicalEntity pe) {
		gosmaTimer = 0;
		if (pe.jumping == PhysicalEntity.JUMPING_UP) {
			pe.jumping = PhysicalEntity.JUMP_OUT;
			pe.jumpThrust = jumpTime;
		}
	}

	/**
	 * True when a thin strip at the bottom of pe overlaps a band from 91% of pl's height, a tenth
	 * of it tall. With pl.height 20, the band starts at y + 18.2.
	 */
	public boolean feetOverlap(Rectangle pl, Rectangle pe) {
		platformTopBounds.x = pl.x;
		platformTopBounds.y = pl.y + pl.height * 0.91f;
		platformTopBounds.width = pl.width;
		platformTopBounds.height = pl.height * 0.09999997f;
		feetBounds.x = pe.x;
		feetBounds.y = pe.y;
		feetBounds.width = pe.width;
		// The strip is 23 * 0.12 = 2.76 world units tall, times the scale.
		feetBounds.height = platformHitHeight * 0.12f * GameScreen.scale;
		// collision between the top slice of the first rectangle and a thin strip at the bottom of the second

		return feetBounds.overlaps(platformTopBounds);
	}

	/**
	 * Returns true only on the step a jump starts. Thrust is jumpTime scaled by the form modifiers
	 * plus scaleX * 0.02. For example, a chicken at scaleX 3.32 gets 0.25 * 0.7 + 0.0664 = 0.2414
	 * s.
	 */
	public boolean updateJump(Hero p, float deltaTime) {
		if(game.dead) {
			return false;
		}

		if (p.isInGosma()) {
			gosmaTimer += deltaTime;
			// In gosma, jump input must be held for 0.114 s before it counts.
			if(gosmaTimer < 0.114f) {
				return false;
			}
		}
		if (!p.falling && p.jumping == PhysicalEntity.JUMP_EXAUSTED) {
			p.jumpThrust = jumpTime;
			if(p.chicken) {
				p.jumpThrust *= 0.7f;
			}
			if(p.giant) {
				p.jumpThrust *= 0.6f;
			}
			if(p.mini) {
				p.jumpThrust *= 1.4f;
			}
			p.jumpThrust = p.jumpThrust + game.scaleX * 0.02f;
			p.jumping = PhysicalEntity.JUMPING_UP;
			p.platformStand = null;
			p.jumpState = 0;
			return true;

		} else if (p.jumping == PhysicalEntity.JUMPING_UP) {// continues growing
			// Thrust is held, not spent, while the animation is locked.
			if (!p.lockAnimation(false)) {
				p.jumpThrust = p.jumpThrust - deltaTime;
			}
			if (p.jumpThrust < 0) {
				// Exhausted thrust forces a release, so holding the key cannot extend the jump.
				game.jumpReleased = false;

				p.jumping = PhysicalEntity.JUMP_OUT;
				p.jumpThrust = jumpTime;
			}
		} else if (p.jumping == PhysicalEntity.JUMP_OUT) {
			if (p.jumpThrust < 0) {
				p.jumping = PhysicalEntity.JUMP_EXAUSTED;
			}
		}
		return false;
	}

}
