/*
 * Drives a hero entity's sprite clips and its timed status effects. Each frame, animate picks a
 * clip from the jump phase, push, movement and idle time, unless lockAnimation reports a transform
 * or status clip still running. think counts down the chicken, blink, confusion, blob and resize
 * timers and undoes each effect, restoring width and height from wIni and hIni. heroDied picks a
 * death clip and a whichDeath code from the killer's class. Other entities write the public flags
 * and countdowns directly, as Kiss does with confused.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.screens.GameScreen;
import com.valrarix.hellevator.lib.MyMath;

public class Hero extends EnemyHellEntity{

	/**
	 * Kept from initialize; animate, heroDied and the restore methods read its dead flag, assets
	 * and particles, so initialize must run first.
	 */
	GameScreen gameState;

	/**
	 * Zero until heroDied stores a DEATH_, CHICKEN_DEATH or SWALLOW code; a killer matching none
	 * of its checks leaves it unchanged.
	 */
	public int whichDeath = 0;
	
	public static final String HEADBANGER = "headbanger";
	public static final String HEADMONSTER = "headmonster";
	public static final String TRANSFORM = "transform";
	public static final float THRUST_TOTAL = 0.7f;
	
	/**
	 * Original size, written back to width and height whenever a chicken, mini or giant state
	 * ends, so it must be set before any of those.
	 */
	public float wIni;
	public float hIni;
	
	public float targetX,targetY;
	public float pickThrust = 0;
	
	/**
	 * Jump phase advanced by animate: JUMP_INICIAL goes to GOING_UP when the jump clip ends, then
	 * to ZEROPOINT; falling after the jump is spent sets GOINGDOWN.
	 */
	public int jumpState = 0;
	/**
	 * A resize countdown at or below this many seconds is the transform-back phase: lockAnimation
	 * locks during it, and think starts the TRANSFORM clip once the countdown drops below it.
	 */
	private static final float RESIZE_CD_END = 1.4f;
	
	public static final int JUMP_INICIAL = 0;
	public static final int GOING_UP = 1;
	public static final int ZEROPOINT = 2;
	public static final int GOINGDOWN = 3;
	public static final int HITGROUND = 4;

	public static final int DEATH_ACID = 1;
	public static final int DEATH_FALL = 2;
	public static final int DEATH_TOP = 3;
	public static final int DEATH_FIRE = 4;
	
	public static final int CHICKEN_DEATH = 5;
	
	public static final int SWALLOW = 6;
	/**
	 * Set only by a KILL_POLVO swallow death, to the entity playing the gulp clip.
	 */
	public EnemyHellEntity heroKiller;
	
	public boolean angel = false;
	
	/**
	 * Above 0.5 the hero counts as armored unless angel, and an angel jump shows the looping
	 * reborn clip.
	 */
	public float invincible = 0;
	
	public boolean chicken = false;
	public boolean blobbed = false;
	public boolean giant = false; 
	public boolean mini = false;
	public boolean growing = false;
	public boolean shrinking = false;
	public boolean confused = false;
	public boolean blinking = false;
	public boolean carried = false;
	
	/**
	 * Countdowns in seconds, reduced by delta in think; each effect ends at zero, except blob,
	 * which starts its end clip at 0.5.
	 */
	public float chickenCountdown = 0;
	public float resizeCountdown;
	public float blobCountDown = 0;
	public float confusedCountdown = 0;
	public float blinkingCountdown = 0;
	
	public float wingCount = 0;
	public float growthSpeed = 1f;
	
	public float slideLeft;
	public float slideRight;
	
	public float transportT;
	public float startX,startY;
	
	float idleTime=0;
	
	float downTime = 0; //tempo caindo
	
	@Override
	public void initialize(GameDataLoader assets, GameScreen gameState){
		
		this.gameState = gameState;
	}
	
	@Override
	public void animate(float delta){
		
		// While the game is flagged dead no clip is chosen here, so the current clip keeps
		// playing.
		if(gameState.dead){
			super.animate(delta);
			return;
		}
		
		if(sprite!=null){
			if(!lockAnimation(true)){
				
				// Being pushed wins over jumping and running, except during a dash.
				if(pushVx != 0 && !sprite.isCurrentAnim("dash")){
					changeToPushAnimation();
				}
				else if(jumping==JUMPING_UP || jumping ==JUMP_OUT){
					if(jumpState==JUMP_INICIAL){
						setJumpAnimation();
						animationSpeed = 1.0f;
						idleTime=0;
						// The jump clip plays once; only when it ends does going-up start and the
						// phase move on.
						if(sprite.animationFinished()){
							setGoingUpAnim();
							jumpState = GOING_UP;						
						}
					}
					
					if(jumpState==GOING_UP && sprite.animationFinished()){
						setZeropointAnimation();
						jumpState=ZEROPOINT;
						downTime = 0;
					}
				
				}else if(jumping==JUMP_EXAUSTED && falling){ //pulando para baixo
					setGoingDownAnim();
					jumpState = GOINGDOWN;
					downTime = 0;
				}else{
					
					boolean needAnim = true;
					// A landing clip whose name contains infloor plays out before run or idle may
					// replace it.
					if(sprite.getCurrAnimName().contains("infloor")){
						if(sprite.animationFinished()){
							needAnim = true;
						}else{
							needAnim = false;
						}
					}
					if(needAnim && jumping !=THRUSTING){
						if(vx!=0){
							sprite.changeAnimIfDiff(getRunAnim(),true);
							animationSpeed=1.6f;
							// Standing on a platform of kind 2 slows the run cycle from 1.6 to
							// 1.4.
							if(isInGosma()) animationSpeed=1.4f;
							idleTime = 0;
						}else{
							animationSpeed=1.0f;
							idleTime+=delta;
							// idleTime grows only while standing still outside jumps and pushes;
							// after 2 s a post-idle clip is chosen, otherwise plain or armored
							// idle is restored.
							if(idleTime>2.0f){
								setPostIdleAnimation();
							}else if(sprite.animation!=null && !sprite.animation.name.equals(isArmored()?"idlearmor":"idle")){
								String idleAnim = "idle";
								if(isArmored()) idleAnim="idlearmor";
								sprite.changeAnimIfDiff(idleAnim,true);
							}
						}
					}
				}
			}
			
			if(vx>0) sprite.flipX=false;
			else if(vx<0) sprite.flipX=true;
			
			super.animate(delta);
		}
		
		if(platformStand!=null){
			if(sprite.isCurrentAnim("run")){
				if(sprite.getFrameimageIdx()==31 || sprite.getFrameimageIdx()==38){
					
					// lastDustFrame limits a frame that lasts several updates to one burst;
					// alternating 31 and 38 still fire once each per pass.
					if(lastDustFrame!=sprite.getFrameimageIdx()){
						lastDustFrame = sprite.getFrameimageIdx();
						// The offset points toward travel: width 20 moving left gives offdx =
						// 20*0.2*-1 = -4.
						float offdx = width*0.2f*Math.signum(vx);
						gameState.particles.emitBurst(platformStand, this, gameState, offdx, 1, 4);
						
					}
					
				}
			}
		}
	}//animate
	
	int lastDustFrame = 0;
	
	public boolean canMove(){
		return !blobbed;
	}
	
	/**
	 * Mini heroes show the jump clip; otherwise the sprite faces against the push (pushVx > 0 sets
	 * flipX) and hitback starts unless a hit clip is already running.
	 */
	public void changeToPushAnimation(){
				
		if(mini) sprite.changeAnimIfDiff("jump", true);
		else if(!sprite.animation.name.startsWith("hit") ){
			if(pushVx>0) sprite.flipX=true;
			else sprite.flipX=false;
					
			sprite.changeAnimIfDiff("hitback", false);
		}
		idleTime=0;
	}
	
	public void setJumpAnimation(){
		if(chicken) sprite.changeAnimIfDiff("asas",true);
		else if(isArmored()) sprite.changeAnimIfDiff("jumparmor", false);
		else sprite.changeAnimIfDiff("jump", false);
	}
	
	public void setGoingUpAnim(){
		if(sprite.getModelDefinition().dir.equals(HEADMONSTER)){
			sprite.changeAnimIfDiff("air", false);
		}
		
		if(sprite.getModelDefinition().dir.equals(HEADBANGER)){
			if(isArmored()) 
				sprite.changeAnimIfDiff("airarmor",true);
			else if(isAngel()){
				// Reborn loops while invincible is above 0.5, then reborn2 plays once.
				if(invincible>0.5f){
					sprite.changeAnimIfDiff("reborn",true);	
				}else{
					sprite.changeAnimIfDiff("reborn2", false);
				}				
			}else{			
				sprite.changeAnimIfDiff("goingup", false);
			}			
		}
	}
	
	public void setZeropointAnimation(){
		if(sprite.getModelDefinition().dir.equals(HEADMONSTER)){
			sprite.changeAnimIfDiff("air", false);
		}
		
		if(sprite.getModelDefinition().dir.equals(HEADBANGER)){ 
			if(!isArmored()) sprite.changeAnimIfDiff("zeropoint", false);
		}
	}
	
	public void setGoingDownAnim(){
		if(chicken) sprite.changeAnimIfDiff("asas", true);
		
		if(sprite.getModelDefinition().dir.equals(HEADMONSTER)){
			sprite.changeAnimIfDiff("air", false);
		}
		
		if(sprite.getModelDefinition().dir.equals(HEADBANGER)){
			if(isArmored()) sprite.changeAnimIfDiff("goingdownarmor",true);
			else if (isAngel()){
				if(invincible>0.5f){
					animationSpeed=0.7f;
					sprite.changeAnimIfDiff("reborn",true);	
				}else{
					sprite.changeAnimIfDiff("reborn2", false);
				}								
			}else sprite.changeAnimIfDiff("goingdown",true);
		}		
	}
	
	public void setInfloorAnimation(){
		if(isArmored()){
			sprite.changeAnimIfDiff("infloorarmor", false);			
		}else if(sprite.getModelDefinition().dir.equals(HEADBANGER)||sprite.getModelDefinition().dir.equals(HEADMONSTER)){
			sprite.changeAnimIfDiff("infloor", false);
			
		}
		
	}
	
	public void setPostIdleAnimation(){
		if(sprite.getModelDefinition().dir.equals(HEADBANGER) && !isArmored() ){
			// Picks headbanging or idle2 at 50% each, and does not re-roll while either is
			// running.
			if(!sprite.animation.name.equals("headbanging") && !sprite.animation.name.equals("idle2")){
				if(MyMath.randomPct(0.5f)) sprite.changeAnimIfDiff("headbanging", true);
				else sprite.changeAnimIfDiff("idle2", true);
			}	
		}
		if(sprite.getModelDefinition().dir.equals(HEADMONSTER)){ 
			sprite.changeAnimIfDiff("idle2", true);
		}
		
	}
	
	public String getRunAnim(){
		// The armored run wins over the model; the headbanger branch is empty, so headbanger and
		// any other model get run.
		if(isArmored()) return "runmario";
		else if(sprite.getModelDefinition().dir.equals(HEADMONSTER)){
			return "walk";
		}
		else if(sprite.getModelDefinition().dir.equals(HEADBANGER)){
			
		}
		return "run"; 
	}
	
	public boolean isArmored(){
		return invincible>0.5f && !angel;
	}
	
	public boolean isAngel(){
		return angel;
	}
	
	public boolean isInGosma(){
		if(platformStand==null) return false;
		if(platformStand.platformKind==2) return true;
		return false;
	}
	
	public boolean transformingChicken(){
		return (chicken && sprite.isCurrentAnim(TRANSFORM) && !sprite.animationFinished());		
	}
	
	/**
	 * Transform, carry, growth and the armor or nanicolina clips always lock; deathToo adds blob
	 * and the last RESIZE_CD_END seconds of a giant or mini state.
	 */
	public boolean lockAnimation(boolean deathToo){
		if(transformingChicken() || carried||growing||
				sprite.isCurrentAnim("armor")
				||sprite.isCurrentAnim("nanicolina") ) return true;
		if(!deathToo) return false;
		
		if(blobbed || (giant&&resizeCountdown<=RESIZE_CD_END) || (mini&&resizeCountdown<=RESIZE_CD_END) ) return true;
		return false;
	}
	
	/**
	 * Chicken lowers the base to 52, then giant scales it by 0.7 and mini by 1.5: chicken plus
	 * mini gives 52*1.5 = 78, giant alone gives 65*0.7 = 45.5.
	 */
	public float getMoveSpeed(){
		float base = 65f;
		if(chicken) base = 52f;
		if(giant) base*=0.7f;
		if(mini) base*=1.5f;
		return base;
	}
	
	public void heroDied(PhysicalEntity killer){
		
		// A mini hero is first restored to the full headbanger sprite with the saw clip; the
		// checks below may replace that clip.
		if(mini){
			unshrink();
			sprite.changeAnimIfDiff("saw", false);
		}
		
		// A chicken death ignores the killer and returns before any killer check.
		if(chicken){
			whichDeath = CHICKEN_DEATH;
			animationSpeed = 1f;
			sprite.changeAnimIfDiff("dead",false);
			return;
		}
		
		
		
		if(killer instanceof InvisProjectile){
			InvisProjectile ip = (InvisProjectile) killer;
			if(ip.killType == InvisProjectile.KILL_POLVO){
				// On a swallow death the hero stops rendering, and the killer plays gulpbarizon
				// with stage 99.
				render = false;
				ip.killer.animationSpeed = 1f;
				ip.killer.sprite.setAnimation("gulpbarizon", false);
				ip.killer.stage = 99;
				whichDeath = SWALLOW;
				heroKiller = ip.killer;
			}
		}
		
		
		
		if(killer instanceof Rodador || killer instanceof ScytheInvisprojectile){
			whichDeath = DEATH_ACID;
			animationSpeed = 1f;
			sprite.changeAnimIfDiff("saw", false);
		}
		
		if(killer instanceof AcidSpit){
			whichDeath = DEATH_ACID;
			animationSpeed = 1f;
			sprite.changeAnimIfDiff("acid", false);
			
			gameState.assets.playSound("acid.ogg", 1.0f, MyMath.randomFloat(0.9f, 1.1f));
		}
		
		if(killer instanceof FireSpit || killer instanceof FlydemonFire ){
			whichDeath = DEATH_FIRE;
			animationSpeed = 1f;
			sprite.changeAnimIfDiff("burn", false);
			
			gameState.assets.playSound("burn.ogg", 1.0f, MyMath.randomFloat(0.66f, 1.1f) );
		}
		
		
		
		
		
	}
	
	public void unblob(){
		blobbed = false;
		blobCountDown = -1;
		loadSprite(HEADBANGER, gameState.assets);
		sprite.setAnimation("endblob",false);
	}
	
	public void unchicken(){
		chicken = false;
		chickenCountdown = -1;
		
		// The sprite is swapped back only if the chicken model is still loaded; the size is
		// restored either way.
		if(sprite.getModelDefinition().dir.equals("chickenheadbanger")){
			loadSprite(HEADBANGER, gameState.assets);
			sprite.setAnimation("idle",true);
		}
		
		width = wIni;
		height = hIni;
		
	}
	
	public void unshrink(){
		
		// Caps the countdown at RESIZE_CD_END: 5 becomes 1.4, while 0.8 stays 0.8.
		if(resizeCountdown>RESIZE_CD_END) resizeCountdown = RESIZE_CD_END;
		
		mini = false;
		shrinking = false;
		
		width = wIni;
		height = hIni;
		
		loadSprite(HEADBANGER,gameState.assets);
		sprite.changeAnimIfDiff("idle",true);
	}
	
	/**
	 * Restores the size and starts TRANSFORM on a headmonster model, but leaves giant set for
	 * think to clear.
	 */
	public void ungiant(){
		
		if(resizeCountdown>RESIZE_CD_END) resizeCountdown = RESIZE_CD_END;
		
		width = wIni;
		height = hIni;
		
		if(sprite.getModelDefinition().dir.equals(HEADMONSTER)){
			sprite.changeAnimIfDiff(TRANSFORM, false);
		}
	}
	
	@Override
	public void think(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> entities,
			Array<EnemyHellEntity> enemies) {
		
		String currAnim = sprite.getCurrAnimName();
		
		if("armor".equals(currAnim)){
			if(sprite.animationFinished()) sprite.changeAnimIfDiff("runmario", true);			
		}
		if("nanicolina".equals(currAnim)){
			if(sprite.animationFinished()) sprite.changeAnimIfDiff("idle", true);			
		}
		
		
		if(chicken){
			chickenCountdown-=delta;
			if(chickenCountdown<=0){
				unchicken();
			}	
		}
		
		// A blink with no positive countdown is left on; only a timed blink ends here.
		if(blinking && blinkingCountdown>0){
			blinkingCountdown-=delta;
			if(blinkingCountdown<=0) blinking = false;		
		}
		
		if(confused){
			confusedCountdown-=delta;
			if(confusedCountdown<=0) confused = false;
		}
		
		if(blobbed){
			blobCountDown-=delta;
			// In the last 0.5 s the endblob clip starts; unblob waits for that clip to finish, so
			// the timer can go below zero.
			if(blobCountDown<=0.5f){
				sprite.changeAnimIfDiff("endblob",false);
				if(sprite.animationFinished()) unblob();
			}
		}
		
		// Growth ends when the gigantolina clip finishes, or at once if another clip is current.
		if(growing){
			if(sprite.isCurrentAnim("gigantolina")){
				if(sprite.animationFinished()) growing = false;
			}else growing = false;
		}
		
		if(giant){
			resizeCountdown -=delta;
			
			if(resizeCountdown<RESIZE_CD_END){
				// hero is this same object (EntityPhysics passes the hero to its own think).
				if(hero.sprite.getModelDefinition().dir.equals(HEADMONSTER))
					hero.sprite.changeAnimIfDiff(TRANSFORM, false);
				
			}
				
			// Headmonster giants end when TRANSFORM finishes, which reloads the headbanger sprite
			// and keeps its facing; a headbanger model ends at 0.01 s with its size restored, and
			// any other model ends at 0.01 s without resizing.
			if(hero.sprite.isCurrentAnim(TRANSFORM) && hero.sprite.animationFinished()
					&& hero.sprite.getModelDefinition().dir.equals(HEADMONSTER)){
				giant = false;
				width = wIni;
				height = hIni;
				blinking = false;
				boolean flip = this.sprite.flipX;
				loadSprite(HEADBANGER, gameState.assets);
				sprite.flipX = flip;
				sprite.setAnimation("idle",true);					
				
			}else if(hero.sprite.getModelDefinition().dir.equals(HEADBANGER) && resizeCountdown<=0.01f){				
				giant = false;
				width = wIni;
				height = hIni;				
			}
			else if(resizeCountdown<=0.01f){
				giant=false;
			}
		}
		
		// Mini shares the same timer: below RESIZE_CD_END the TRANSFORM clip starts and unshrink
		// runs when it ends, so 1.5 s left plays the clip after just over 0.1 s.
		if(mini){
			this.resizeCountdown-=delta;
			if(resizeCountdown<RESIZE_CD_END){
				hero.sprite.changeAnimIfDiff(TRANSFORM, false);
				
				if(hero.sprite.isCurrentAnim(TRANSFORM) && hero.sprite.animationFinished()){
					unshrink();					
				}
			}
			
		}
		
		
		
		
	}//think

	
	
}
