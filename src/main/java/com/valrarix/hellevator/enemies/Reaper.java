/*
 * Flying enemy that drifts sideways across the world, turning near each edge, and attacks when the
 * hero comes close. think runs a state machine on stage: wander, a short pause, a straight-line
 * dive to a point beside the hero, a double scythe shot, then an idle laugh before wandering
 * again. The shared timer t is reset at each timed transition. renderMe only draws fading
 * afterimages left behind during the dive. initialize must run before think or renderMe, since
 * both use the screen it stores.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.AnimatedActor;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.WorldRenderer;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

import java.util.LinkedList;

public class Reaper extends EnemyHellEntity {
	
	public static final int WANDER = 0;
	public static final int DECIDE_DIR = -1;
	public static final int GOING_TO_TARGET = 2;
	public static final int SHOT = 5;
	public static final int LAUGH = 7;
	public static final int PREPATTACK = 8;
	
	private static final float TO_SHOT = 3;
	public float recharge = 0;
	public float velocity = 13f;
	public float attackVelocity = 109f;
	public float timeToLive;
	/**
	 * Time spent in SHOT; set to -1 once the scythes are fired, so they fire only once per attack.
	 */
	float shott;
	float toNextShot = 0;
	boolean laughed = false;
	private float lookcharge;
	float hoverT;
	PhysicalEntity target;
	float dir;
	GameScreen screen;
	float attackangle;
	float tgtx;
	float tgty;
	private LinkedList<AnimatedActor> shadows = new LinkedList<AnimatedActor>();
	float nextShadow = 0;
	
	public Reaper() {
		timeToLive = MathUtils.random(30.0f, 60.0f);
	}
	
	
	/**
	 * Throttled to one check every 0.25 s through lookcharge, and skipped entirely while the hero
	 * is falling.
	 */
	private void lookForHero(PhysicalEntity hero, Array<PhysicalEntity> entities) {
		if (this.lookcharge > 0) {
			return;
		}
		if (hero.falling) {
			return;
		}
		lookcharge = 0.25f;
		// Squared distances avoid a square root; the threshold means within 100*scale units, so
		// with scale 2 the hero must be closer than 200.
		if (MyMath.distPow2(this, hero) < 10000*GameScreen.scale*GameScreen.scale) {
			stage = PREPATTACK;
			System.out.println("perpattack");
			t = 0;
		}
		
	}

	/**
	 * Spawns two projectiles stacked 12*scale apart vertically, each moving at 95 along its
	 * rotation plus an extra 15*scaleX vertically. Facing right gives rotation 0, so vx = 95; when
	 * flipped, rotation 180 gives vx = -95. Rotation gets 180 added only after the velocity is
	 * computed, so the turn changes the stored angle, not the motion. Each projectile goes into
	 * both enemies and entities.
	 */
	private void shootVomit(PhysicalEntity hero,
			Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		screen.assets.playSound("scythe.mp3", 0.9f, MyMath.randomFloat(0.9f, 1.1f));
		for(int i = 0; i < 2; i++) {
			ScytheInvisprojectile p = new ScytheInvisprojectile();
			p.initialize(screen.assets, screen);
			p.x = x + height*0.56f;
			p.y = y + height*0.24f + this.forceDy - i*GameScreen.scale*12f;
			p.width = 14*GameScreen.scale;
			p.height = 8*GameScreen.scale;
			p.toDisappear = 0.3f;
			p.rotation = 0;
			
			if(sprite.flipX) {
				p.rotation = 180;
				p.x = x - height*0.00f;
			}
			
			p.vx = MyMath.cosDeg(p.rotation)*95f;
			p.vy = MyMath.sinDeg(p.rotation)*95f + screen.scaleX*15f;
			p.rotation+= 180;
			enemies.add(p);
			entities.add(p);
		}
		
	}


	@Override
	public void initialize(GameDataLoader assets, GameScreen screen) {
		loadSprite("reaper", assets);
		this.screen = screen;
		sprite.setAnimation("idle", true);
		stage = DECIDE_DIR;
		// Adds 2*scaleX to the base speed on every initialize call.
		velocity += screen.scaleX*2;
	}

	@Override
	public void renderMe(SpriteBatch sb, float deltaTime, WorldRenderer wr) {
		// During a dive an afterimage is queued every 0.08 s. Its t starts at 0.8 and counts down
		// as its alpha.
		if (this.stage == GOING_TO_TARGET) {
			this.nextShadow -= deltaTime;
			if (this.nextShadow < 0) {
				AnimatedActor t = new AnimatedActor();
				t.loadSprite("reaper", screen.assets);
				t.sprite.setAnimation("idle", true);
				t.sprite.setrandomFrame();
				t.width = this.width;
				t.height = this.height;
				t.x = this.x;
				t.y = this.y + this.forceDy;
				t.t = 0.8f;
				t.sprite.flipX = this.sprite.flipX;
				this.shadows.add(this.shadows.size(), t);
				this.nextShadow = 0.08f;
			}
			
		}
		
		// Walks backwards so remove(i) does not shift the entries still to be visited.
		for(int i = this.shadows.size()-1; i >=0; i--) {
			AnimatedActor t = this.shadows.get(i);
			t.t -= deltaTime;
			float alpha = t.t;
			if(alpha < 0) {
				alpha = 0;
			}
			sb.setColor(1, 1, 1, alpha);
			this.screen.worldRenderer.drawSprite(sb, t);
			if(t.t < 0) {
				this.shadows.remove(i);
			}
		}
		// Restores full opacity so later draws in the batch are not faded.
		sb.setColor(1, 1, 1, 1);
		
		
	}
	
	@Override
	public void think(float deltaTime, PhysicalEntity hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		hoverT += deltaTime;
		t += deltaTime;
		// Hover bob of amplitude 2*scale with a period of pi seconds, applied as a draw offset
		// rather than through y.
		this.forceDy = (float) Math.cos(hoverT*2)*2*GameScreen.scale;
		lookcharge -= deltaTime;
		if (y > GameScreen.worldHeight*1.1f) {
			dieOutOfScreen = true;
		}
		timeToLive -= deltaTime;

		// Heads toward the farther side: from the left half it goes right, otherwise left.
		if (DECIDE_DIR == stage) {
			if (x < GameScreen.worldWidth/2) {
				dir = DIR_RIGHT;
			} else {
				dir = DIR_LEFT;
			}
			stage = WANDER;
		}
		if (stage == WANDER) {
			vx = dir*velocity;
			vy = 15*screen.scaleX / 2;
			// Past 95% or 5% of the world width it goes back to DECIDE_DIR, which then picks the
			// opposite side. With worldWidth 100, x = 96 leads to DIR_LEFT.
			if (dir == DIR_RIGHT && vx > 0 && x > GameScreen.worldWidth * 0.95f) {
				stage = DECIDE_DIR;
			} else if (dir == DIR_LEFT && vx < 0 && x < GameScreen.worldWidth * 0.05 ) {
				stage = DECIDE_DIR;
			} else {
				lookForHero(hero, entities);
			}
		}
		
		if (stage == PREPATTACK) {
			vx = 0;
			vy = screen.scaleX*15;
			// t also advances at the top of think, so in this stage it grows twice per frame and
			// 0.85 is reached after about 0.43 s.
			t += deltaTime;
			if(t >= 0.85f) {
				// If the reaper is off screen it drops the dive and delays the search by 0.2 s.
				if (isVisible(screen)) {
					stage = GOING_TO_TARGET;
					
					// Aims at a spot on the near side of the hero, offset by the reaper's own
					// width.
					if (hero.x + hero.width/2 > x + width/2) {
						tgtx = hero.x - width*1.2f;
					} else {
						tgtx = hero.x + width*0.4f;
					}
					
					tgty = hero.y + 15*screen.scaleX*GameScreen.scale*0.5f;
					// The angle is fixed here, so the dive follows one straight line at constant
					// speed.
					attackangle = MyMath.atan2deg(tgty - y, tgtx - x);
				} else {
					System.out.println("not visible, giving up");
					lookcharge = 0.2f;
					stage = WANDER;
				}
			}
		} else if (GOING_TO_TARGET == stage) {
			float attackSpeed = attackVelocity + screen.scaleY*1.5f + screen.scaleX;
			vx = MyMath.cosDeg(attackangle)*attackSpeed;
			vy = MyMath.sinDeg(attackangle)*attackSpeed;
			
			// Arrival needs x within 2*scale and y within 1*scale of the target point.
			if ( Math.abs(tgtx - x) < GameScreen.scale*2 && Math.abs(tgty - y) < GameScreen.scale*1) {
				stage = SHOT;
				shott = 0;
				vx = 0;
				vy = screen.scaleX*15;
				animationSpeed = 1;
				sprite.changeAnimIfDiff("attack", false);
			}
		}
		
		if (stage == SHOT) {
			if (hero.x + hero.width/2 > x + width/2) {
				sprite.flipX = false;
			} else {
				sprite.flipX = true;
			}
			if (shott > 0.1f && shott != -1) {
				shott = -1;
				shootVomit(hero, entities, enemies);
			} else {
				shott += deltaTime;
			}
			// The attack animation is non-looping, so its end marks the end of the attack.
			if (sprite.isCurrentAnim("attack") && sprite.animationFinished()) {
				stage = LAUGH;
				t = 0;
				laughed = false;
				toNextShot = MyMath.randomFloat(2, 4) - screen.scaleY;
				sprite.changeAnimIfDiff("idle", true);
			}
		}
		
		if (stage == LAUGH) {
			vx = 0;
			vy = screen.scaleX*15;
			// At 1.3 s the laugh sound plays with a 50% chance, and the laughed flag limits it to
			// one try. At 2 s the reaper wanders again, waiting 1 to 2 s before its next search.
			if (t > 1.3f && !laughed) {
				laughed = true;
				if (MyMath.randomPct(0.5f)) {
					screen.assets.playSound("reaper.mp3", 1, MyMath.randomFloat(0.95f, 1.1f));
				}
			}
			
			if (t > 2) {
				stage = WANDER;
				lookcharge = MyMath.randomFloat(1, 2);
			}
		}
		
		// while attacking or laughing the reaper keeps facing the hero
		if (stage != LAUGH && stage != SHOT) {
			// A zero vx leaves the facing unchanged.
			if (vx < 0) {
				sprite.flipX = true;
			}
			if (vx > 0) {
				sprite.flipX = false;
			}
		}
		
	}

}
