/*
 * Runs a wandering enemy that, when the hero comes near, stops, plays a kiss animation and
 * launches a Kiss projectile half a second later. think decrements its timers every frame, keeps
 * ATTACKING until the kiss animation finishes, and otherwise cycles through the same timed
 * idle-or-walk decision. lookForHero is checked from both IDLING and WANDERING. After each attack
 * a 4 to 7 second cooldown blocks new detections.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class Diaba extends WalkerEnemy {

	public static int DECIDING = 0;
	public static int WANDERING = 1;
	public static int IDLING= 2;
	public static int ATTACKING= 3;
	
	private static float WALK_SPEED= 12f;
	private float attackCharge = 0;
	private float lookcharge;
	private float toNextAction = 0;
	private float TO_ATTACK = 3;
	float toShot = 0;
	
	GameScreen gs;
	

	private void goIdle(){
		animationSpeed = 1;
		sprite.changeAnimIfDiff("idle",true);
	}
	
	private void goWalk(){
		animationSpeed = 1;
		sprite.changeAnimIfDiff("walk",true);
	}
	
	private void lookForHero(PhysicalEntity hero,Array<PhysicalEntity> entities){
		// Detection runs at most once per 0.25 seconds and is skipped while the post-attack
		// cooldown is positive.
		if (this.lookcharge > 0) return;
		if (this.attackCharge > 0) return;
		lookcharge  = 0.25f;
		// Triggers when the hero is within 3.3 hero heights vertically and within 90 * scale
		// horizontally.
		if (Math.abs(this.y-hero.y)<(hero.height*3.3f)){
			if (  Math.abs(this.x-hero.x)<(GameScreen.scale*90)){
				this.stage = ATTACKING;
				vx = 0;
				this.sprite.changeAnimIfDiff("kiss", false);
				gs.assets.playSound("kiss.ogg", 1, MyMath.randomFloat(0.9f, 1.1f));
				// think spawns the projectile once this delay crosses zero, so the kiss leaves
				// partway into the animation.
				toShot =0.5f;
			}
		}
	}
	
	private void throwKiss(PhysicalEntity hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		
		Kiss kiss = new Kiss();
		kiss.initialize(gs.assets, gs);
		
		
		// The Kiss starts at the Diaba's x, 40% of the way up its height, as a 10 * scale square
		// with toDisappear 7, and is added to both lists that think passes in.
		kiss.x = this.x;
		kiss.y = this.y+this.height*0.4f;
		
		kiss.width= GameScreen.scale*10;
		kiss.height= GameScreen.scale*10;
		kiss. toDisappear = 7;
		kiss.killsOnCollision = false;
		enemies.add(kiss);
		entities.add(kiss);
	}

	@Override
	public void initialize(GameDataLoader gd,GameScreen gs) {
		loadSprite("diaba", gd);
		this.gs= gs;
		sprite.setAnimation("idle",false);
		animationSpeed = 1;
		pctParticle = 0.7f;
	}
	
	@Override
	public void think(float delta ,PhysicalEntity hero, Array<PhysicalEntity> entities,Array<EnemyHellEntity> enemies) {
		Rectangle platform = getPlatform(entities);
		super.think(delta, hero, entities,enemies);
		
		
		this.lookcharge-=delta;
		
		this.attackCharge-=delta;
		
		// ATTACKING is exempt, so an expired decision timer cannot cut the kiss short; only the
		// end of the kiss animation leaves that stage.
		if (this.toNextAction<0 && this.stage!=ATTACKING){
			this.stage= DECIDING;
		}
		
		if (this.stage == ATTACKING){
			if (toShot>0){
				toShot-=delta;
				if (toShot <=0){
					throwKiss(hero, entities, enemies);
				}
			}
			if (sprite.isCurrentAnim("kiss") && sprite.animationFinished()){
				this.stage = DECIDING;
				// The cooldown starts here and blocks lookForHero until it runs out.
				this.attackCharge = MyMath.randomFloat(4, 7);
			}
		}
		
		
		if (this.stage==DECIDING){
			this.goIdle();
			this.toNextAction  = MathUtils.random(0.7f, 1.9f);
			
			// random(10) gives 0 to 10, so 7 through 10 start a walk, 4 chances in 11.
			if (MathUtils.random(10)>6){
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
			if (this.direction==1 && this.x+width+this.vx*0.033f*GameScreen.scale > platform.x+platform.width*0.95f){
				this.stage = DECIDING;
				this.toNextAction = 0;
			}
			if (this.direction==-1 && this.x+this.vx*0.033f*GameScreen.scale < platform.x+platform.width*0.05f){
				this.stage = DECIDING;
				this.toNextAction = 0;
			}
			lookForHero(hero, entities);
		}
		
		if (this.stage== this.IDLING){
			this.toNextAction-=delta;
			this.vx =0;
			lookForHero(hero, entities);
		}
	}
}
