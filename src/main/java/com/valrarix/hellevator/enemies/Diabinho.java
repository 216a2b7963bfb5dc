/*
 * Controls a hopping enemy that wanders its platform, jumps between hellevator platforms and
 * lunges when it shares a platform with the hero. think tries the lunge first, then runs a stage
 * machine. DECIDING calls getDiabinhoDirection, which either picks a nearby target platform
 * (GO_FOR_JUMP) or a walking direction (WANDERING). GO_FOR_JUMP runs to the edge, JUMPING sets the
 * launch or switches to FALL, and JUMP_RUNNING steers in the air until landing returns to
 * DECIDING. targetElevator, attackCharge and the timers persist across frames and tie the stages
 * together.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.physics.EntityPhysics;
import com.valrarix.hellevator.screens.GameScreen;

import java.util.LinkedList;

public class Diabinho extends WalkerEnemy {

	public static int DECIDING = 0;
	public static int WANDERING = 1;
	public static int GO_FOR_JUMP= 2;
	public static int JUMPING= 4;
	public static int JUMP_RUNNING= 5; 
	public static int FALL= 6;
	public static int GOING_FOR_ATTAC= 7;
	public static int ATTACKING= 8;
	
	private static float RUN_SPEED= 33f;
	private static float ATTACK_SPEED= 70f;
	private static float JUMP_SPEED= 49f;
	
	protected static final int HOR_MOVE_ANY = 3;
	protected static final int HOR_MOVE_LEFT = 1;
	protected static final  int HOR_MOVE_RIGHT = 2;
	protected static final  int VER_MOVE_DOWN = 1;
	protected static final  int VER_MOVE_UP = 2;
	protected static final  int VER_MOVE_ANY = 3;

	private float attackCharge = 0;
	private float lookcharge = 0;
	private float toNextAction = 0;
	private float TO_ATTACK = 3;
	public float destX =1;
	float toNextJump = 1;
	
	GameScreen gs;
	protected int horMove;
	protected int verMove;

	/**
	 * Reused by every getDiabinhoDirection call and cleared before it is refilled.
	 */
	protected LinkedList<Platform> candidates  = new LinkedList<Platform>();

	public Platform targetElevator;
	
	/**
	 * Set when the enemy walks off an edge above its target, letting JUMP_RUNNING steer before top
	 * fall speed is reached.
	 */
	boolean intentionalFall= false;

	private void determineDest(PhysicalEntity hero){
		
		// Faces the hero and places destX beside it: with hero x 100, width 10 and scale 1, and
		// the enemy to the right, destX = 100 + 12 + 1 = 113.
		if (this.x > hero.x){
			direction = -1;
			this.destX = hero.x+1.2f*hero.width+1*GameScreen.scale; 
		}
		else{
			direction = 1;
			this.destX = hero.x-1.2f*hero.width+1*GameScreen.scale;
		}
	}
	

	/**
	 * This is the horizontal gap between the near edges. It is positive when the first rectangle
	 * lies right of dest, and negative when they overlap.
	 */
	private float distBetweenHellevatorsX(PhysicalEntity origin,Platform dest){
		if(origin.x> dest.x){
			return (origin.x-(dest.x+dest.width));
		}
		else{
			return origin.x+origin.width-dest.x;
		}
	}

	
	private float distBetweenHellevatorsY(Platform origin,Platform dest){
		return (origin.y-dest.y);
	}
	
	private void goWalk(){
		animationSpeed = 1;
		sprite.changeAnimIfDiff("walk",true);
	}
	
	private void jump(){
		// Only sets the stage and animation; the take-off itself happens in the JUMPING block of
		// think in the same frame.
		this.stage = JUMPING;
		System.out.println("ST Attack "+direction);
		animationSpeed = 1.7f;
		sprite.changeAnimIfDiff("jumpattack", true);
	}
	
	private void lookForHero(PhysicalEntity hero,Array<PhysicalEntity> entities){
		if (this.lookcharge > 0) return;
		if (this.attackCharge > 0) return;
		lookcharge  = 0.25f;
		getPlatform(entities);
		// Needs the hero within 2.34 hero heights vertically, the enemy's y above hero.y minus a
		// third of the hero's height, and the hero within 50 * scale horizontally; it then runs
		// toward the hero at RUN_SPEED with the walk animation at speed 1.5.
		if (Math.abs(this.y-hero.y)<(hero.height*2.34f) && this.y > hero.y-hero.height/3){
			if (  Math.abs(this.x-hero.x)<(GameScreen.scale*50)){
				this.stage = WANDERING;
				this.goWalk();
				animationSpeed = 1.5f;
				this.determineDest(hero);
				this.vx = this.RUN_SPEED* this.direction;
			}
		}
	}
	
	

	
	
	
	protected void getDiabinhoDirection( Array<PhysicalEntity> entities) {
		if (platformStand==null){
			return;
		}
		//se eu vin daquele elevator, nao entrar nele de novo
		if (platformStand == targetElevator){
			targetElevator = null;
		}
		else if (targetElevator!=null && targetElevator.y>GameScreen.worldHeight*0.9f){
			targetElevator = null;
		}
		float horPct = (x-platformStand.x)/platformStand.width;
		
		
		// Near the top or bottom of the world the search is limited to moving down or up, and near
		// either side wall it is limited to moving away from that wall.
		if (y>GameScreen.worldHeight*0.74f){
			this.verMove = VER_MOVE_DOWN;
		}
		else if (y<GameScreen.worldHeight*0.15f){
			this.verMove = VER_MOVE_UP;
		}
		else this.verMove = VER_MOVE_ANY;
		
		if (x>GameScreen.worldWidth*0.85f){
			this.horMove = HOR_MOVE_LEFT;
		}
		else if (x<GameScreen.worldWidth*0.15f){
			this.horMove = HOR_MOVE_RIGHT;
		}
		else this.horMove = HOR_MOVE_ANY;
		
		candidates.clear();
		
		for (int i=0;i<entities.size;i++){
			PhysicalEntity other = entities.get(i);
			
			if (other.isHellevator()==false){
				continue;
			}
			
			Platform otherH = (Platform)other;
			
			if (otherH == this.platformStand){
				continue;
			}
			
			// The empty branches accept the platform; only a platform on the wall side of a
			// limited move reaches continue.
			if (horMove==HOR_MOVE_LEFT && x> otherH.x){
				
			}
			else if (horMove==HOR_MOVE_RIGHT && x<otherH.x){
				
			}
			else if (horMove==this.HOR_MOVE_ANY){
				
			}
			else{
				
				continue;	
			}
			
			
			float distX = this.distBetweenHellevatorsX(platformStand, otherH);
			float distY = this.distBetweenHellevatorsY(platformStand, otherH);

			float checkY=-0.1f;
			float checkX=0.2f;
			float checkPosY=0.2f;
			if (this.verMove==this.VER_MOVE_DOWN){
				checkY=0.01f;
				checkPosY=0.7f;
			}
			
			
			if (horMove==HOR_MOVE_RIGHT){
				checkX=0;
			}
			float checkNegX = -0.2f;
			
			if (this.horMove==this.HOR_MOVE_LEFT){
				checkNegX=0;
			}
			
			// A candidate must lie within 20% of world width horizontally, leaving out the
			// wall-side direction. Vertically it may be up to 20% of world height below (70% when
			// moving down) or up to 10% above (nothing above when moving down).
			if ( ((distX>0 && distX< checkX*GameScreen.worldWidth) ||( distX<0 && distX> checkNegX*GameScreen.worldWidth ) )
					&& ((distY>0 && distY< checkPosY*GameScreen.worldHeight) ||( distY<0 && distY> checkY*GameScreen.worldHeight ) )){
				float xPos = otherH.x;
				float yPos = otherH.y;
				
				// Measures to the platform's nearer top corner, which is its right corner when the
				// enemy is to its right.
				if (this.x>xPos){
					xPos+=otherH.width;
				}
			
				
				float dist = MyMath.dist(x, y, xPos,yPos);
				// With positive distY the corner must be within 75 * scale, with negative distY
				// within 62.5 * scale; when moving down, any platform that passed the band test is
				// accepted.
				if (( distY>0&& dist<GameScreen.scale*75 )||( distY<0&&dist <GameScreen.scale*62.5f )|| this.verMove==this.VER_MOVE_DOWN ){ //tem que olhar o Y
					candidates.add(otherH);
				}
			}
		}
		
		this.stage = WANDERING;
		
		if (candidates.size()>0){
			// The candidate whose top centre is closest to the hero wins, and ties keep the
			// earlier candidate.
			float bestDist = 10*GameScreen.worldWidth;
			int best = 0;
			for (int i=0;i<candidates.size();i++){
				Rectangle  helev = candidates.get(i);	
				
				Rectangle hero = gs.hero;
				float dist= MyMath.dist(hero.x, hero.y, helev.x+helev.width/2, helev.y);
				if (dist <bestDist){
					bestDist = dist;
					best = i;
				}
			}
			targetElevator = candidates.get(best);
			this.stage = GO_FOR_JUMP;
			// Compares left edges, so GO_FOR_JUMP runs toward the side where the target lies.
			if (targetElevator.x <platformStand.x){
				direction = -1;
				System.out.println("get dir Left");
			}
			else{
				direction = 1;
				System.out.println("get dir Left");
			}
		}
		else {
			// With no candidate the enemy walks away from the nearer end of its platform; in the
			// middle 60% it goes right when random(10) gives 6 to 10, 5 chances in 11.
			if (horPct<0.2){
				direction = 1;
			}
			else if (horPct>0.8){
				direction = -1;
			}
			else{
				if (MathUtils.random(10)>5){
					direction = 1;
				}
				else direction  = -1;
			}
			
		}
		
	}


	@Override
	public float getJumpSpeed() {
		// A lunge uses 40% of the base jump speed, while platform hops use 70%.
		if (stage == ATTACKING){
			return EntityPhysics.jumpSpeed *0.4f;
		}
		return EntityPhysics.jumpSpeed *0.7f;
	}

	@Override
	public void initialize(GameDataLoader gd,GameScreen gs) {
		loadSprite("capetinha", gd);
		this.gs= gs;
		sprite.setAnimation("walk",true);
		this.pushesOncollision = true;
	}
	
	@Override
	public void think(float delta ,PhysicalEntity hero, Array<PhysicalEntity> entities,Array<EnemyHellEntity> enemies) {
		super.think(delta, hero, entities,enemies);
		Rectangle platform = getPlatform(entities);	
		
		this.attackCharge-=delta;
		this.toNextJump-=delta;
		this.lookcharge-=delta;
		
		// Pushing on collision is on only while the enemy is airborne with positive vy.
		if (this.platformStand==null && this.vy>0){
			this.pushesOncollision = true;
		}
		else this.pushesOncollision = false;
		
		// Standing on any platform forces the walk animation, which replaces jumpattack once the
		// enemy lands.
		if (this.platformStand!=null){
			sprite.changeAnimIfDiff("walk",true);
		}
		
		
		// The lunge fires only when the cooldown has expired, the stage is one of the three
		// listed, and the enemy stands on the hero's own platform.
		if (this.attackCharge<0 ){
			if (this.stage== WANDERING || this.stage == this.GO_FOR_JUMP|| this.stage == this.DECIDING){
				if (this.platformStand !=null && this.platformStand == hero.platformStand){
					if (this.x<hero.x){
						this.direction = 1;
					}
					else{
						this.direction = -1;
					}
					// The cooldown shrinks as gs.scaleY grows but never drops below 3.5: scaleY 1
					// gives 5, while scaleY 3 gives 3, which is raised to 3.5.
					this.attackCharge = 6- gs.scaleY;
					if (this.attackCharge< 3.5f){
						this.attackCharge = 3.5f;
					}
					
					this.vx = this.ATTACK_SPEED*direction;
					this.jumpThrust= 0.13f;
					this.jumping = JUMPING_UP;
					// Clearing platformStand makes the enemy airborne at once, so the ATTACKING
					// check below does not end the lunge in this frame.
					this.platformStand=null;
					this.stage  = this.ATTACKING;
					sprite.changeAnimIfDiff("jumpattack", true);
					
				}
			}
		}
		if (this.stage==this.ATTACKING){
			if (this.platformStand !=null){
				this.stage=this.DECIDING;
			}
		}
		
		// DECIDING lasts a single frame; if getDiabinhoDirection returns early because there is no
		// platform, the stage stays WANDERING.
		if (this.stage==this.DECIDING){
			this.toNextAction-=delta;
			System.out.println("tna "+this.toNextAction);
			this.stage= this.WANDERING;
			
			this.getDiabinhoDirection( entities);
			this.toNextAction = MyMath.randomFloat(2, 3);
		}
		
		if (this.stage ==this.GO_FOR_JUMP){
			this.vx = this.RUN_SPEED*direction;
			if (direction==1 && this.x+this.width>platform.x+platform.width*0.98f ){
				this.jump();
			}
			if (direction==-1 && this.x<platform.x+platform.width*0.02f ){
				this.jump();
			}
		}
		
		if (this.stage==this.WANDERING){
			this.goWalk();
			this.vx = this.RUN_SPEED * direction;
		
			if (direction==1 && this.x+this.width+this.vx*0.033f*GameScreen.scale >platform.x+platform.width*0.98f ){ //look ahead by the next step's movement
				
				this.direction=-1;
				this.stage= this.DECIDING;
			}
			if (direction==-1 && this.x+this.vx*0.033f*GameScreen.scale <platform.x+platform.width*0.05f ){
				
				this.direction=1;
				this.stage= this.DECIDING;
			}
		}
		
		if (this.stage == this.JUMPING){
			if (this.targetElevator==null){
				this.stage = this.DECIDING;
				return;
			}
			boolean up = true;
			if (this.targetElevator.y< this.y){
				up = false;
				
			}
			
			float xPos = targetElevator.x;
			float yPos = targetElevator.y;
						
			if (this.x>xPos){
				xPos+= targetElevator.width;
			}
		
			float dist =MyMath.dist(x, y, xPos, yPos);
			
			// When heading down and already inside the target's horizontal span, the enemy walks
			// off the edge instead of jumping.
			if (!up && (targetElevator.x+targetElevator.width>x && targetElevator.x<x)){
				this.stage=this.FALL;
				return;
			}
			
			// The launch happens only on a platform with the previous jump spent and not falling;
			// in every case the stage then moves to JUMP_RUNNING.
			if (this.falling == false && this.jumping == JUMP_EXAUSTED && this.platformStand!=null){
				this.jumpThrust = 0.17f;
				this.vx = JUMP_SPEED * direction;
				// Thrust grows with distance beyond 45 * scale, is capped at 0.30 and is cut by
				// 35% for downward hops: with scale 1, a distance of 60 gives 0.24, and 100 gives
				// 0.4, capped to 0.30, or 0.195 downward.
				if (dist> 45*GameScreen.scale){
					
					this.jumpThrust= dist/(250*GameScreen.scale);
					
				}
				if (this.jumpThrust > 0.30f){
					this.jumpThrust = 0.30f;
				}
				if (up==false){
					this.jumpThrust *=0.65f;
				}
				this.jumping= JUMPING_UP;
				this.platformStand = null;
				System.out.println("jumpup! "+this.jumpThrust);
			}
			this.stage= JUMP_RUNNING;
			System.out.println("att running    jt:"+this.jumpThrust+" up:"+up+" dist:"+ dist);
		}
		
		if (this.stage== this.FALL){
			// FALL waits until the enemy has left the platform, then hands over to air steering.
			if (this.platformStand==null){
				this.intentionalFall = true;
				this.stage=this.JUMP_RUNNING;
			}
		}
		
		if (this.stage==this.JUMP_RUNNING){
			if (this.platformStand!=null){
				// Landing returns to DECIDING and clears the intentional-fall flag for the next
				// hop.
				this.toNextAction = 0.12f;
				this.stage = this.DECIDING;
				this.intentionalFall = false;
			}
			else{
				if (this.targetElevator!=null ){
					
					// Air steering starts once vy equals maxFallSpeed exactly, or sooner for an
					// intentional fall while vy is below half of it; the enemy then heads toward
					// the target's horizontal centre at RUN_SPEED.
					if (this.vy==EntityPhysics.maxFallSpeed || (this.intentionalFall && this.vy < EntityPhysics.maxFallSpeed/2 ) ){
						if (this.x>this.targetElevator.x+this.targetElevator.width/2){
							this.direction = -1;
						}
						else{
							 this.direction = 1;
						}
						this.vx = RUN_SPEED*this.direction;
					}
				}
				
			}
			
		}

		
		// flipX is true whenever direction is not -1, so a sprite moving right is mirrored.
		sprite.flipX = (direction != -1);
	}
}
