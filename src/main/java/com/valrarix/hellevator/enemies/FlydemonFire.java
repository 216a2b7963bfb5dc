/*
 * A flying enemy circles an aim point above and to one side of the target, swoops at the target
 * when the angle allows, and then climbs back to circling. When its lifetime runs out, it heads
 * off-screen. think drives all of this from the stage field, with lockingInTgt deciding whether
 * the velocity is re-aimed. Timers kept across frames pace each step. initialize must run before
 * think, because it sets gameScreen and the sprite.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.Particle;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class FlydemonFire extends EnemyHellEntity {
	
	public float recharge = 0; 
	public float velocity = 55;
	float moveAngle = 0;
	
	/**
	 * Lifetime in seconds, drawn once per instance between 30 and 60. If it runs out during
	 * GOING_TO_TARGET, think sends the demon away.
	 */
	public float timeToLive = MathUtils.random(30f,60f);
	
	boolean lockingInTgt = false;
	private static final float TO_SHOT = 3.0f;
	public static final int PREPATTACK = 4, SHOT = 5, 
			GOING_AWAY = 7,
			GOING_TO_TARGET = 2;
	float toNextRecalc, toRandomRecalc;
	
	float toParticle = 0;
	float hoverT;
	float dir;
	private static final float ATTACKVEL = 130; // x vel
	float diveVx;
	
	PhysicalEntity target;
	float tgtx,tgty;
	
	GameScreen gameScreen;
	
	@Override
	public void initialize(GameDataLoader assets, GameScreen screen) {
		loadSprite("flydemonfire", assets);

		gameScreen = screen;
		
		sprite.setAnimation("fly", true);
		
		flipAuto = false;
		
		stage = GOING_TO_TARGET;
		
		lockingInTgt = true;
		
		killsOnCollision = false;
		
		velocity += screen.scaleX*2;
	}

	public void invokeMe(float delta, PhysicalEntity target,
			Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {}

	@Override
	public void think(float delta, PhysicalEntity target,
			Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		hoverT += delta;
		
		forceDy = (float) Math.cos(hoverT*5)*1 * GameScreen.scale;
		
		toNextRecalc-=delta; 
		toRandomRecalc-=delta;
		timeToLive-=delta;
		
		if(stage == GOING_TO_TARGET && timeToLive<0) {
			stage=GOING_AWAY;
			dieOutOfScreen = true;
			
			// Angles from 250 to 290 degrees point roughly along negative y, so vy is near
			// -velocity. Clearing lockingInTgt keeps any later retargeting from overriding this.
			float ang = MyMath.randomFloat(250,290);
			
			vx = velocity * MyMath.cosDeg(ang);
			vy = velocity * MyMath.sinDeg(ang);
			
			lockingInTgt = false;
		}
		
		// default case - fora das funcoes, no AI sempre roda
		if(vx > 0) { sprite.flipX = false; } 
		else if(vx < 0) { sprite.flipX = true; }
		else {
			if(x < target.x) {
				sprite.flipX = false;
			}
			else { sprite.flipX = true; }
		}
		
		// Retargets every 0.4 s. Near a side edge, the aim point is set 19–23% of world width
		// toward the middle. In the middle band, a side is picked at random only every 4 s;
		// otherwise tgtx keeps its earlier value.
		if(lockingInTgt && toNextRecalc<0) {
			toNextRecalc = 0.4f;
			
			float dx = MyMath.randomFloat(0.19f,0.23f);
			
			if(target.x > GameScreen.worldWidth*0.75f) {
				tgtx = target.x - dx * GameScreen.worldWidth;
			} else if(target.x < GameScreen.worldWidth*0.25f) {
				tgtx = target.x + dx * GameScreen.worldWidth;
			} else {
				if(toRandomRecalc < 0) {
					if(MyMath.randomPct(0.5f)) {
						tgtx = target.x + dx * GameScreen.worldWidth;
					}
					else {
						tgtx = target.x - dx * GameScreen.worldWidth;
					}
					toRandomRecalc = 4;
				}
			}
				
			tgty = target.y + target.height*1.9f + GameScreen.scale * gameScreen.scaleX;
			
			moveAngle = MyMath.atan2deg(tgty - y, tgtx - x);
			
			vx = velocity * MyMath.cosDeg(moveAngle);
			vy = velocity * MyMath.sinDeg(moveAngle);
			
			sprite.changeAnimIfDiff("fly", true);
		}
		else {
			if(GOING_TO_TARGET == stage) {
				// perto do target: decide se ataca
				if(Math.abs(tgtx - x) < GameScreen.scale*5 && Math.abs(tgty - y) < GameScreen.scale*3) {
					// posicao angular plage relativa ao demonio:
					float diffY = target.y - y - (height*1.5f);
					float diffX = (target.x + width/2) - (x + width/2);
					
					float angle = MyMath.atan2deg(diffY, diffX);
					
					System.out.println("angle:"+angle);
					
					// Angles below 180 or from 235 to 305 keep it repositioning, and toNextRecalc
					// = -1 forces a fresh aim on the next frame. Other angles start a 0.67 s
					// wind-up with a slow vertical drift.
					if(angle < 180 || (angle > 235 && angle < 305)) {
						stage=GOING_TO_TARGET; 
						toNextRecalc=-1;
						
						lockingInTgt = true;
					} else {
						lockingInTgt = false;
						stage = PREPATTACK;
						
						t = 0.67f;
						
						vx = 0;
						vy = 15*gameScreen.scaleX;
						animationSpeed = 1.5f;
					}
				}
			}
		}
		
		if(stage == PREPATTACK) {
			t-=delta;
			
			// para hora do ataque
			if(t<0) {
				gameScreen.assets.playSound("flydemon.mp3",1,MyMath.randomFloat(0.93f,1.5f));
				
				sprite.changeAnimIfDiff("attack", false);
				stage=SHOT;
				
				float diffY = target.y - y - (height*1.5f);
				float diffX = (target.x + width/2) - (x + width/2);
				
				float angle = MyMath.atan2deg(diffY, diffX);
				
				vy = 52*MyMath.sinDeg(angle);
				// diveVx is stored because SHOT resets vx from it on every frame.
				diveVx = ATTACKVEL*MyMath.cosDeg(angle);
				
				dir = 1;
				System.out.println("vy:"+vy);
				if(target.x < x) {
					dir = -1;
				}
			}
		}
		
		toParticle-=delta;
		if(toParticle<0) {
			toParticle = MyMath.randomFloat(0.1f,0.23f);
			
			Particle p = gameScreen.worldRenderer.backdrop.createSmoke(false);
			
			p.y = y + forceDy + height*0.87f + MyMath.randomMaisMenosFloat(0.05f)*height;
			
			// right
			p.x = x + height*1.34f + MyMath.randomMaisMenosFloat(0.05f)*height;
			
			p.baseX = p.x;
			p.vy = MyMath.randomFloat(12,33);
			p.lifetime = MyMath.randomFloat(0.4f,0.6f);
			
			if(sprite.flipX) {
				p.x = x - height*0.1f;
				p.baseX = p.x;
			}
		}
		
		if(stage==SHOT) {
			// This second decrement makes smoke appear about twice as often while diving.
			toParticle-=delta;
			
			killsOnCollision = true;
			
			vx = diveVx;
			
			// vy climbs 27 per second. From a straight-down dive at -52, it crosses 0 after about
			// 1.9 s. Above 10, the extra 10/s gives 37/s, so 25 is reached about 0.4 s later and
			// circling resumes.
			vy += delta*(150-123);
			
			// Since vx is reset to diveVx each frame, these factors give 0.9× and then 0.72× of
			// it, not a compounding decay.
			if(vy>0)
				vx *= 0.9f;
			
			if(vy>10) {
				sprite.changeAnimIfDiff("fly", true);
				killsOnCollision = false;// desativa dano pra subir
				
				vy += delta*10;
				vx *= 0.8f;
			}
			
			if(vy>=25) {
				stage = GOING_TO_TARGET;
				lockingInTgt = true;
			}
		}
	}
}
