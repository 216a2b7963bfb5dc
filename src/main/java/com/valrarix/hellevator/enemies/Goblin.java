/*
 * A walking enemy hops between elevator platforms, picks up items lying on its platform to raise
 * its coin count, and scatters that many coin items when it dies. think calls the parent logic
 * first and then runs a stage machine. DECIDING idles and then calls getGoblinDirection, which
 * picks a nearby platform and sets GO_FOR_JUMP, or sets WANDERING when none is found. GO_FOR_JUMP
 * leads to JUMPING, then JUMP_RUNNING, and back to DECIDING on landing. stage, direction,
 * targetElevator and toNextAction carry the machine across frames.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.physics.EntityPhysics;
import com.valrarix.hellevator.screens.GameScreen;

import java.util.LinkedList;

public class Goblin extends WalkerEnemy {

	private static float ATTACK_SPEED = 70;

	private static float JUMP_SPEED = 66;
	private static float RUN_SPEED = 33;
	
	protected static final int VER_MOVE_UP = 2,
			VER_MOVE_DOWN = 1;
	
	protected static final int HOR_MOVE_LEFT = 1,
			HOR_MOVE_RIGHT = 2;
	
	// ambos movimentos
	protected static final int VER_MOVE_ANY = 3,
			HOR_MOVE_ANY = 3;
	
	protected int verMove, horMove;
	
	public static int 
			WANDERING = 1,
			GO_FOR_JUMP = 2,
			JUMPING = 4,
			JUMP_RUNNING = 5,
			FALL = 6,
			GOING_FOR_ATTAC = 7,
			ATTACKING = 8,
			DECIDING = 0;
			
	
	private float attackCharge = 0, lookcharge = 0;
	
	private float toNextAction = 0, TO_ATTACK = 3f;
	
	public float destX = 1;
	
	float toNextJump = 1;
	
	GameScreen gameScreen;
	
	public Platform targetElevator; 
	
	protected LinkedList<Platform> candidates = new LinkedList<Platform>();
	
	public int coins=1;
	
	/**
	 * Turns toward p and sets destX about 1.2 of p's widths from p's x on the goblin's side,
	 * shifted by one scale unit.
	 */
	private void determineDest(PhysicalEntity p) {
		if(x>p.x) {
			direction = -1;
			destX =  p.x + p.width*1.2f + GameScreen.scale*1.0f;
		}
		else {
			direction = 1;
			destX = p.x - p.width*1.2f + GameScreen.scale*1.0f;
		}
	}
	
	/**
	 * Horizontal gap: positive when a lies right of b (b to its left), and negative when a lies
	 * left of b.
	 */
	private float distBetweenHellevatorsX(PhysicalEntity a, Platform b) {
		float x = 0;
		
		if(a.x>b.x) { x = a.x - b.x - b.width; }
		else { x = a.x + a.width - b.x; }
		
		return x;
	}
	
	/**
	 * Positive when b is lower than a, since y grows upward; verMove switches to down near the top
	 * of the world.
	 */
	private float distBetweenHellevatorsY(Platform a, Platform b) {
		return a.y - b.y;
	}
	
	private void goWalk() {
		animationSpeed = 1;
		sprite.changeAnimIfDiff("walk", true);
	}
	
	private void jump() {
		stage = JUMPING;
		sprite.changeAnimIfDiff("jump", true);
	}
	
	// verifica posicao bordas da tela para calcular ver,hor move
	// acha os candidatos dentro do range calculado
	// verifica se tem algum c item: vai dnv
	// se nao, escolhe a direcao pela posicao na plataforma
	
	protected void getGoblinDirection(Array<PhysicalEntity> entities) {
		if(platformStand==null)
			return;
		
		// Drops the target once it is reached, or when it has risen above 90% of world height.
		if(platformStand==targetElevator) {
			targetElevator = null;
		} else if(targetElevator!=null && targetElevator.y > GameScreen.worldHeight*0.9f) {
			targetElevator = null;
		}
		
		Platform lev = platformStand;
		// Position on the standing platform, from 0 at its left edge to 1 at its right, used only
		// when no candidate is found.
		float horPct = (x - lev.x) / lev.width;
		
		if(y > GameScreen.worldHeight * 0.74f) {
			verMove = VER_MOVE_DOWN;
		} else if(y >= GameScreen.worldHeight * 0.15f) {
			verMove =VER_MOVE_ANY;
		} else {
			verMove = VER_MOVE_UP;
		}
		
		if(x > GameScreen.worldWidth * 0.85f) {
			horMove = HOR_MOVE_LEFT;
		} else if(x>=GameScreen.worldWidth*0.15f) {
			horMove = HOR_MOVE_ANY;
		} else {
			horMove=HOR_MOVE_RIGHT;
		}
		
		candidates.clear();
		
		for(int c=0; c< entities.size; c++) {
			if(entities.get(c).isHellevator()) {
				Platform check = (Platform) entities.get(c);
				if(check == platformStand) continue;

				// Candidates must be on the allowed side: left of the goblin near the right
				// border, right of it near the left border.
				if(
						(horMove==HOR_MOVE_LEFT && x > check.x) ||
						(horMove==HOR_MOVE_RIGHT && x < check.x) ||
						horMove==HOR_MOVE_ANY
						) {} else {	continue; }
				
				float distX = distBetweenHellevatorsX(platformStand, check);  //positivo pra direita, pode ser negativo ou positivo
				float distY = distBetweenHellevatorsY(platformStand, check);
				
				float targetMARGEMpraDIREITAY = 0.5f;
				float targetMARGEMpraESQUERDAY = -0.1f;
				
				// pra descer
				if(verMove==VER_MOVE_DOWN) {
					targetMARGEMpraDIREITAY = 0.7f;
					targetMARGEMpraESQUERDAY = 0.01f;
				}
				
				float targetMARGEMpraDIREITAX = 0.20f;
				float targetMARGEMpraESQUERDAX = -0.20f; // negativo
				
				// Zeroing a margin rejects that side. Positive distX means the candidate is left
				// of the standing platform, so HOR_MOVE_RIGHT drops those; distX or distY of
				// exactly zero never passes.
				if(horMove==HOR_MOVE_RIGHT) {
					targetMARGEMpraDIREITAX = 0;
				}
				
				if(horMove==HOR_MOVE_LEFT) {
					targetMARGEMpraESQUERDAX = 0;
				}
				
				// Keeps platforms in a window. X is within 20% of world width on allowed sides. Y
				// is from 10% above to 50% below, or only below (up to 70%) when heading down.
				if(
						(
								(distX > 0 && distX < targetMARGEMpraDIREITAX * GameScreen.worldWidth) || 
								(distX < 0 && distX > targetMARGEMpraESQUERDAX * GameScreen.worldWidth)
						)
						&&
						(
								(distY > 0 && distY < targetMARGEMpraDIREITAY * GameScreen.worldHeight) || 
								(distY < 0 && distY > targetMARGEMpraESQUERDAY * GameScreen.worldHeight)
						)
						) {
					// JA ESTA NA MEDIDA, PODE IR
					
					float xPos = check.x;
					float yPos = check.y;
					if(x>xPos) xPos+=check.width;
					float dist = MyMath.dist(x,y,xPos,yPos);
					
					// Jump reach limit. For example, with scale 1 a lower platform within 75
					// units is kept. When heading down, distance is not checked.
					if(
							(distY > 0 && dist < 75*GameScreen.scale) || 
							(distY < 0 && dist < 62.5f*GameScreen.scale) ||
								verMove == VER_MOVE_DOWN
					) {
						candidates.add(check);
					}
				}
			}
		}
		
		stage=WANDERING;
		
		// escolhe aleatoriamente 
		if(candidates.size()>0) {
			int index = -1;
			
			// When several candidates hold an item, the last one wins; otherwise a random index is
			// taken.
			for(int c=0;c<candidates.size();c++) {
				if(candidates.get(c).hasItem())
					index=c;
			}
			
			if(index==-1)
				index = MyMath.randomInt(0, candidates.size()-1);
			
			targetElevator = candidates.get(index);
			
			stage = GO_FOR_JUMP;
			
			if(targetElevator.x < platformStand.x) { 
				direction = -1; 
				System.out.println("get dir Left");
			}
			else { 
				direction = 1;
				System.out.println("get dir Left");	
			}
		}
		else {
			if(horPct<0.2) {
				direction=1;
			} else if(horPct>0.8){
				direction=-1;
			} else {
				// mais pra dentro
				if(MathUtils.random(10)>5) {
					direction=1;
				}
				else {
					direction=-1;
				}
			}
		}
		
	}
	
	@Override
	public float getJumpSpeed() {
		if(stage==ATTACKING) {
			return EntityPhysics.jumpSpeed * 0.4f;
		} else
			return EntityPhysics.jumpSpeed * 0.7f;
	}
	
	boolean intentionalFall = false;
	
	@Override
	public void initialize(GameDataLoader assets, GameScreen screen) {
		loadSprite("goblin", assets);

		gameScreen=screen;
		
		sprite.setAnimation("walk", true);
		
		pushesOncollision=true;
		
		this.invokeSelfOnDeath = true;
	}

	@Override
	public void invokeMe(float delta, Hero h,
			Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		// Scatters one coin per item collected plus the starting one. Each spawns at mid-width and
		// a random height, with vx within ±30 and vy between 90 and 120.
		for(int c=0; c<coins; c++) {
			HellItem hel = new HellItem();
			
			hel.width = GameScreen.scale * 8;
			hel.height = GameScreen.scale * 8;
			hel.applyGravity = true;
			hel.itemType = 3;
			hel.initialize(gameScreen.assets, hel.platformStand,null);
			
			hel.x = x + width/2;
			hel.y = y + MyMath.randomFloat(height);
			
			hel.vx = MyMath.randomMaisMenosFloat(30);
			hel.vy = MyMath.randomFloat(90,120);
			
			hel.toBeTaken = MyMath.randomFloat(0.4f, 0.7f);
			
			entities.add(hel);
		}
	}

	@Override
	public void think(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {

		super.think(delta, hero, entities, enemies);
		Rectangle curr = getPlatform(entities);
		
		attackCharge-=delta;
		toNextJump-=delta;
		lookcharge-=delta;
		
		// Pushing is on only while airborne and moving with positive vy.
		if(this.platformStand==null && vy>0) {
			pushesOncollision=true;
		} else {
			pushesOncollision=false;
		}
		
		attackCharge-=delta;
		
		// An item on the current platform overrides the stage. The goblin runs toward it, and on
		// touching it removes the item, adds a coin and switches to DECIDING. Later stage blocks
		// may still overwrite vx.
		if(platformStand!=null && platformStand.hasItem()) {
			HellItem hel = platformStand.item;
			
			if(x + width/2 < hel.x) { direction = 1; }
			else direction=-1;
			
			if(this.overlaps(hel)) {
				sprite.changeAnimIfDiff("get", false);
				
				hel.delete=true;
				platformStand.item=null;
				coins++;
				
				vx = 0;
				
				gameScreen.assets.playSound("coingoblin.mp3", 0.7f, MyMath.randomFloat(0.93f,1.1f));
				
				stage = DECIDING;
			} else {
				vx = direction * RUN_SPEED;
			}
		}
		
		if(stage==ATTACKING && platformStand!=null) {
			stage=DECIDING;
		}
		
		// Waits for the pickup animation to finish. The startsWith check keeps the idle variant
		// from being re-rolled every frame.
		if(stage == DECIDING && (!sprite.isCurrentAnim("get") || sprite.animationFinished())) {
			toNextAction -= delta;
			
			if(toNextAction>0 ) {
				if(!sprite.getCurrAnimName().startsWith("idle")) {
					if(MyMath.randomPct(0.5f)) {
						sprite.changeAnimIfDiff("idle", true);
					} else {
						sprite.changeAnimIfDiff("idle2", true);	
					}
				}
			} else {
				// WANDERING is a fallback. getGoblinDirection replaces it with GO_FOR_JUMP when a
				// candidate exists, and returns without touching it when the goblin has no
				// platform.
				stage=WANDERING;
				getGoblinDirection(entities);
				toNextAction = MyMath.randomFloat(2,3);
			} 
		}
		
		if(stage == GO_FOR_JUMP) {
			goWalk();
			vx = RUN_SPEED * direction;
			
			// Jumps within 2% of the platform width from the edge it faces; JUMPING is then
			// handled later in this same call.
			if(direction==1 && x+width > curr.x+curr.width*0.98f) {
				jump();
			}
			
			if(direction==-1 && x < curr.x+curr.width*0.02f) {
				jump();
			}
			
		}
		
		if(stage == WANDERING) {
			goWalk();
			vx = RUN_SPEED * direction;
			
			// Looks ahead by vx*0.033*scale so it stops just short of the edge (5% margin on the
			// left, 2% on the right), then pauses for randomInt(0, 2) seconds in DECIDING.
			if(direction==1 && x+width + vx * 0.033f * GameScreen.scale > curr.x+curr.width*0.98f) {
				stage=DECIDING;
				toNextAction = MyMath.randomInt(0, 2);
				vx = 0;
			}
			
			if(this.direction==-1 && x + vx * 0.033f * GameScreen.scale < curr.x+curr.width*0.05f) {
				stage=DECIDING;
				toNextAction = MyMath.randomInt(0, 2);
				vx = 0;
			}
		}
		
		if(stage==JUMPING) {
			
			if(targetElevator==null) {
				stage = DECIDING;
				return;
			}
			
			int dir = 0;
			if(targetElevator.y < y) {
				dir = 0; // desce
			} else {
				dir=1;
			}
			
			float xPos = targetElevator.x;
			float yPos = targetElevator.y;
			if(x>xPos) xPos+=targetElevator.width;
			float dist = MyMath.dist(x,y, xPos, yPos);
			
			// parede fisica meio q no caminho se for pra baixo
			// entao decide jogar pra baixo e depois tenta prum lado
			if(dir==0) {
				// When the target is lower and spans the goblin's x, the goblin just falls instead
				// of jumping. FALL lasts until it is no longer on a platform.
				if(
						(targetElevator.x + targetElevator.width > x && targetElevator.x < x)
						) {
					stage=FALL;
					return;
				}
			}
			
			if(!falling && jumping==JUMP_EXAUSTED && platformStand!=null) {
				// Thrust starts at 0.17. Beyond 45 scale units it becomes dist/(250·scale), capped
				// at 0.3. For a dist of 60·scale this gives 0.24, or 0.156 going down; a dist of
				// 100·scale hits the 0.3 cap.
				jumpThrust = 0.17f;
				vx = JUMP_SPEED * direction;
				
				if(dist>GameScreen.scale*45)
					jumpThrust = dist/(GameScreen.scale*250);
				
				if(jumpThrust>0.3f)
					jumpThrust=0.3f;
				
				if(dir==0)
					jumpThrust = jumpThrust*0.65f;
				
				jumping=JUMPING_UP;
				platformStand=null;
				System.out.println("jumpup! "+ jumpThrust);
			}
			
			// Moves to JUMP_RUNNING even when no jump fired this frame.
			stage=JUMP_RUNNING;
		}
		
		if(stage == FALL && platformStand==null) {
			intentionalFall=true;
			stage=JUMP_RUNNING;
		}
		
		if(stage==JUMP_RUNNING) {
			if(platformStand!=null) {
				// caiu
				toNextAction = 0.12f;
				stage=DECIDING;
				intentionalFall=false;
			}
			else {
				if(targetElevator!=null) {
					// Steers toward the target's center only when vy equals maxFallSpeed exactly,
					// or after an intentional fall once vy is below half of it.
					if(vy==EntityPhysics.maxFallSpeed || (intentionalFall && vy<EntityPhysics.maxFallSpeed/2)) {
						// corrige a direcao para cair dentro do elevador
						if(x > targetElevator.x + targetElevator.width/2) {
							direction=-1;
						} else {
							direction=1;
						}
						vx = RUN_SPEED * direction;
					}
				}
			}
		}
		
		// flipX is true for direction 1 (or 0) and false for -1.
		sprite.flipX = direction != -1 ? true : false;
	}

}
