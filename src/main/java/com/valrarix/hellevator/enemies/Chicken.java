/*
 * Drives a passive walker that plays its spawn animation, then alternates between standing still
 * and short walks on its platform. think runs each frame after the base walker update: it handles
 * landing and the end of spawning, then a timer-driven DECIDING stage picks IDLING or WANDERING,
 * and WANDERING turns back near the platform's edges. goIdle and goWalk change the animation only
 * after spawning has finished and while the chicken is not falling, so the spawn and jump
 * animations are never cut short.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

/**
 * Chicken wanders along its platform and idles between timed decisions. It never attacks: RUNNING
 * only sets the facing, and nothing sets stage to RUNNING.
 */
public class Chicken extends WalkerEnemy {

	public static int DECIDING = 0;
	public static int WANDERING = 1;
	public static int IDLING= 2;
	public static int RUNNING = 3;
	
	private static float RUN_SPEED= 33f;
	private static float WALK_SPEED= 12f;
	
	private float attackCharge = 0;
	private float toNextAction = 0;
	private float TO_ATTACK = 3;
	public float destX =1;
	public boolean hitConnected = false;
	
	float fromLastHit = 0;
	
	boolean finishedSpawing  = false;
	boolean wasFalling = false;
	GameScreen gs;
	
	private void goIdle(){
		if (!finishedSpawing) return;
		if (falling) return;
		animationSpeed = 1;
		String idle = "idle"; 
		// Both "idle" and "idle2" start with "idle", so a chicken that is already idling keeps its
		// current variant; a new variant is picked with even odds only when coming from another
		// animation.
		if (!sprite.animation.name.startsWith(idle)){
			if (MyMath.randomPct(0.5f)){
				idle = "idle2";
			}
			sprite.changeAnimIfDiff(idle,true);
		}
	}
	
	private void goWalk(){
		if (!finishedSpawing) return;
		if (falling) return;
		animationSpeed = 1;
		sprite.changeAnimIfDiff("run",true);
	}

	@Override
	public void initialize(GameDataLoader gd,GameScreen gs) {
		loadSprite("chicken", gd);
		this.gs= gs;
		sprite.setAnimation("spawn",false);
		animationSpeed = 2;
		pctParticle = 0.7f;
	}
	
	@Override
	public void think(float delta ,PhysicalEntity hero, Array<PhysicalEntity> entities,Array<EnemyHellEntity> enemies) {
		Rectangle platform = getPlatform(entities);
		super.think(delta, hero, entities,enemies);
		
		// Landing is detected as falling dropping from true to false between frames, using
		// wasFalling saved at the end of the previous think.
		if (wasFalling && falling == false){
			this.goIdle();
		}
		
		fromLastHit+= delta;
		
		if (sprite.isCurrentAnim("spawn") ){
			if (sprite.animationFinished()){
				finishedSpawing  = true;
				animationSpeed = 1;
				this.goIdle();
			}
		}
		if (falling && finishedSpawing){
			sprite.changeAnimIfDiff("jump",true);
		}
		
		
		if (this.toNextAction<0){
			this.stage= DECIDING;
		}
		
		
		if (this.stage==DECIDING){
			this.goIdle();
			this.toNextAction  = MathUtils.random(1f, 2.2f);
			
			// MathUtils.random(10) returns 0 to 10 inclusive, so only 8, 9 or 10 start a walk, 3
			// chances in 11.
			if (MathUtils.random(10)>7){
				this.stage = WANDERING;
				
					getDirection(entities);
			}
			else {
				this.stage = IDLING;
			}
		}
		
		
		if (this.stage== WANDERING){
			this.goWalk();
			this.toNextAction-=delta;
			this.vx = WALK_SPEED * direction;
			sprite.flipX = (direction != 1);
			// Looks ahead by one step: with WALK_SPEED 12 and scale 1 the chicken turns back about
			// 0.4 units before crossing 95% of the platform width; the left check uses the 5%
			// mark.
			if (this.direction==1 && this.x+width+this.vx*0.033f*GameScreen.scale > platform.x+platform.width*0.95f){
				this.stage = DECIDING;
				this.toNextAction = 0;
			}
			if (this.direction==-1 && this.x+this.vx*0.033f*GameScreen.scale < platform.x+platform.width*0.05f){
				this.stage = DECIDING;
				this.toNextAction = 0;
			}
		}
		
		if (this.stage== this.IDLING){
			this.toNextAction-=delta;
			this.vx =0;
			
		}
		
		if (this.stage==RUNNING){
			sprite.flipX = (direction != 1);
		}

		this.wasFalling = falling;
	}
}
