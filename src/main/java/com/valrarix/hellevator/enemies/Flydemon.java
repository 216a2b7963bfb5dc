/*
 * A flying enemy run as a state machine. It hovers toward a point above and beside the hero, winds
 * up, dives at the hero, then recovers and repeats. When its lifetime runs out it heads off
 * screen. The fields stage, lockingInTgt and the countdowns carry state between calls to think.
 * invokeMe, called by EnemyCollision on contact, stops further pushes for the current dive.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class Flydemon extends EnemyHellEntity {

	private static final float TO_SHOT = 3f;

	private static final float ATTACKVEL = 130f;

	public static final int GOING_TO_TARGET = 2;

	public static final int PREPATTACK = 4;

	public static final int SHOT = 5;

	public static final int GOING_AWAY = 7;

	GameScreen gameScreen;

	public float recharge = 0;

	public float velocity = 55;

	float moveAngle = 0;

	float toRandomRecalc;

	float tgtx, tgty;
	float hoverT;

	/**
	 * Lifetime runs out only while the stage is GOING_TO_TARGET.
	 */
	public float timeToLive = MathUtils.random(30f, 60f);

	float diveVx;
 
	PhysicalEntity target;

	float toNextHit;
	
	float toNextRecalc;

	float dir;
			
	public Flydemon() {
	}

	boolean lockingInTgt = false;
	
	@Override
	public void initialize(GameDataLoader gameDataLoader, GameScreen gameScreen) {
		loadSprite("flydemon", gameDataLoader);
		this.gameScreen = gameScreen;
		sprite.setAnimation("fly" , true);
		this.flipAuto = false;
		
		stage = GOING_TO_TARGET;
		lockingInTgt = true;
		
		invokeSelfOnCollision = true;
			
		velocity+= gameScreen.scaleX * 2;
			
	}

	
	@Override
	public void invokeMe(float delta, Hero hero, Array<PhysicalEntity> allLoadedEntities,
			Array<EnemyHellEntity> enemiesArray) {
		pushesOncollision = false;
	}

	@Override
	public void think(float delta, PhysicalEntity player, Array<PhysicalEntity> allLoadedEntities,
			Array<EnemyHellEntity> enemiesArray) {
		hoverT += delta;


		toNextHit -= delta;
		// Bobs on a cosine with amplitude GameScreen.scale, completing one cycle about every 1.26
		// seconds (2π/5).
		forceDy =  (float) Math.cos(hoverT * 5) * 1 * GameScreen.scale;


		toNextRecalc -= delta;
		
		// target recalculation
		toRandomRecalc -= delta;

		timeToLive-=delta;
		
		if (GOING_TO_TARGET==stage && timeToLive<0) { 
			stage = GOING_AWAY;
			dieOutOfScreen = true;
		    float shotAngle = MyMath.randomFloat(250f,290f);
			vx = velocity * MyMath.cosDeg(shotAngle);
		    vy = velocity * MyMath.sinDeg(shotAngle);
		    lockingInTgt = false;
		}


		if (vx > 0) {
			sprite.flipX = false;
		} else if (vx < 0) {
			sprite.flipX = true;
		} else {
			if (x < player.x) {
				sprite.flipX = false;
			} else {
				sprite.flipX = true;
			}
		}

		// Every 0.4 seconds the target is placed 19–23% of the world width to one side of the
		// hero. When the hero is in an outer quarter, the target goes toward the centre: a hero at
		// 80 of a width of 100 gives about 59. Otherwise the side is picked at random at most
		// every 4 seconds, and tgtx is kept between picks.
		if (lockingInTgt && toNextRecalc < 0) {
			toNextRecalc = 0.4f;
			float offset = MyMath.randomFloat(0.19f, 0.23f);
			if (player.x > 0.75f * GameScreen.worldWidth) {
				tgtx = player.x - GameScreen.worldWidth * offset;
			} else if (player.x < 0.25f * GameScreen.worldWidth) {
				tgtx = player.x + GameScreen.worldWidth * offset;
			} else if (toRandomRecalc < 0) {
				if (MyMath.randomPct(0.5f)) {
					tgtx = player.x + GameScreen.worldWidth * offset;
				} else {
					tgtx = player.x - GameScreen.worldWidth * offset;
				}
				toRandomRecalc = 4;
			} 

			tgty = player.y+ player.height* 1.9f +  GameScreen.scale*gameScreen.scaleX;
			
			moveAngle = MyMath.atan2deg(tgty - y, tgtx - x);

			vx = velocity * MyMath.cosDeg(moveAngle);
			vy = velocity * MyMath.sinDeg(moveAngle);
			sprite.changeAnimIfDiff("fly", true);
			
		} else if (GOING_TO_TARGET==stage && 
				Math.abs(tgtx - x)<5*GameScreen.scale && Math.abs(tgty - y)<3*GameScreen.scale) {
			{
				// Near the target, it measures the angle to the hero from 1.5 heights below
				// itself. An angle under 180, or between 235 and 305, sends it back to
				// repositioning. Any other angle starts a 0.67-second wind-up, counted in the
				// inherited field t.
				float yRel = player.y - y - height*1.5f;
				float xRel = player.x + width/2 - (x + width/2);
				float angle = MyMath.atan2deg(yRel,xRel);
				System.out.println("angle:"+angle);
				if (angle<180 || (angle>235 && angle<305) ) {
					// reached! change position
					stage = GOING_TO_TARGET;
					toNextRecalc = 0.2f;
					lockingInTgt = true;
				} else { // attack from here
					lockingInTgt = false; // lock angle for the shot
					stage = PREPATTACK;
					t = 0.67f;
					vx = 0;
					vy = 15*gameScreen.scaleX;
					animationSpeed = 1.5f;
				}
			} 
			
		} 

		if (stage == PREPATTACK) {	
			t -= delta;
			if (t < 0) {
				gameScreen.assets.playSound("flydemon.mp3",1,MyMath.randomFloat(0.93f, 1.5f));
				sprite.changeAnimIfDiff("attack", false);
				stage = SHOT;
				pushesOncollision = true;
				float yRel = player.y - y - height*1.5f;
				float xRel = player.x + width/2 - (x + width/2f);
				float angle = MyMath.atan2deg(yRel,xRel);
				
				vy = MyMath.sinDeg(angle) * 52f;
				diveVx = MyMath.cosDeg(angle) * ATTACKVEL;
				dir = 1f;
				if (player.x < x)
					dir = -1;
			}
		}
		if (stage == SHOT) {
			appliedImpulsevx = 0.7f;
			appliedImpulsevy = 0.2f;
			// vx is reset from diveVx every frame, so the factors don't compound. A diveVx of 130
			// becomes 117 once vy is positive and about 94 once vy passes 10.
			vx = diveVx;
			vy += 27f * delta;
			if (vy > 0) {
				vx *= 0.9f;
			}
			if (vy > 10) {
				sprite.changeAnimIfDiff("fly", true);		
				pushesOncollision = false;
				vy += 10f * delta;
				vx *= 0.8f;
			}
			// A dive starting with vy of −52 passes 10 after about 2.3 seconds at 27 per second.
			// It then reaches 25 about 0.4 seconds later at 37 per second, which ends the dive.
			if (vy >= 25) { 

				stage = GOING_TO_TARGET;
				lockingInTgt = true;
			}
		}
	}
}
