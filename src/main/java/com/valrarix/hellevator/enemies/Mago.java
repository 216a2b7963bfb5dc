/*
 * A floating enemy that flies to a point beside and above the hero, stops there, and fires one
 * projectile per attack clip. Its think method runs a stage machine. GOING_TO_TARGET re-aims on a
 * timer while lockingInTgt is set. Arriving within 11*scale switches to SHOT, and the finished
 * attack clip returns to GOING_TO_TARGET. Once timeToLive runs out, GOING_AWAY sends it off the
 * screen.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.Particle;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

/**
 * Esqueleto mago que flutua perto do hero e dispara bolas de fogo
 */
public class Mago extends EnemyHellEntity{

	int lockedDirection;
	
	private static final float TO_SHOT = 3;
	
	public float velocity = 55;
	public float recharge = 0;
	/**
	 * Seconds until the next re-aim; it starts at zero, so the first think aims at once.
	 */
	float toNextRecalc;
	float hoverT;
	
	public static final int GOING_TO_TARGET = 2;
	public static final int SHOT = 5;
	
	public static final int GOING_AWAY = 7;
	
	float moveAngle = 0;
	
	/**
	 * Lifetime of 30 to 60 s, rolled when the object is created. After that it flies off downward
	 * out of the screen.
	 */
	public float timeToLive = MathUtils.random(30f, 60f);
	
	float targetX,targetY; 
	GameScreen gameState;
	
	PhysicalEntity target;
	
	boolean lockingInTgt = false;
	
	float toNextShot = 0;

	
	@Override
	public void initialize(GameDataLoader assets, GameScreen gameState) {
		
		loadSprite("skeletonmage",assets);
		
		this.gameState = gameState;
		sprite.setAnimation("idle",true);
		
		flipAuto = false;
		stage = GOING_TO_TARGET;
		lockingInTgt = true;
		
		velocity += gameState.scaleX*2;
		
	}

	public void invokeMe(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> entities,
			Array<EnemyHellEntity> enemies) {
		
		
		
	}
	
	/** dispara uma bola de fogo com particulas */
	private void shootVomit(PhysicalEntity hero,
			Array<PhysicalEntity> entities,
			Array<EnemyHellEntity> enemies){

		
		MagoProjectile vomit = new MagoProjectile();
		vomit.initialize(gameState.assets, gameState);
		
		
		gameState.assets.playSound("fireball.ogg",0.7f,MyMath.randomFloat(0.9f, 1.1f));
		
		vomit.x = x;
		// The shot spawns 0.4 of the mage's height up, plus the current hover offset.
		vomit.y = y + height*0.4f+this.forceDy;
		
		vomit.width = 14*GameScreen.scale;
		vomit.height = 8*GameScreen.scale;
		
		
		vomit.toDisappear = 6f;
		vomit.rotation = -15;
		
		// -15 degrees points right and slightly down; when flipped, 195 mirrors it to the left and
		// the start shifts 0.3 widths right.
		if(sprite.flipX){ 
			vomit.rotation = 195;
			vomit.x += this.width*0.3f;
		}
		
		float overallAngle = vomit.rotation;
		
		float speed = 115+gameState.scaleY*3;
		
		// At scaleY 0 the speed is 115, so an unflipped shot gets vx = cos(-15)*115 ≈ 111 and vy ≈
		// -30 plus scaleX*15.
		vomit.vx = MyMath.cosDeg(overallAngle)*speed;
		vomit.vy = MyMath.sinDeg(overallAngle)*speed + gameState.scaleX*15;
		
		vomit.rotation +=180;
		
		// Ten particles trail the shot, each at 80 to 100% of its horizontal speed with a random
		// vertical drift and a square size.
		for(int i=0;i<10;i++){
			
			float r = 0.9137255f;
			float g = 0.50980395f;
			if(MyMath.randomPct(0.5f)) g = 0.627451f;
			
			Particle p = gameState.spawnExternal(r+MyMath.randomFloat(0.1f),g+MyMath.randomFloat(0.2f),MyMath.randomMaisMenosFloat(0.05f)+1);
			
			
			p.vx = vomit.vx*MyMath.randomFloat(0.8f, 1f);
			p.vy = MyMath.randomMaisMenosFloat(5f)*8;
			p.x = vomit.x;
			p.swayPhase = MyMath.randomFloat(1);
			p.drag = 0.3f;
			p.y = vomit.y + vomit.height/2 + MyMath.randomMaisMenosFloat(vomit.height/5f) ;
			p.width = p.height = p.width * MyMath.randomFloat(0.6f,1f);
		}
		
		
		entities.add(vomit);
		enemies.add(vomit);
		
	}

	@Override
	public void think(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> entities,
			Array<EnemyHellEntity> enemies) {

		hoverT+=delta;
		
		// The hover offset swings between -7 and +7 scale units with a period of 2π/3 ≈ 2.1 s.
		forceDy = (float) Math.cos(hoverT*3f)*7f*GameScreen.scale;
		
		toNextRecalc-=delta;
		timeToLive-=delta;
		
		// Expiry is checked only in GOING_TO_TARGET, so an attack in progress finishes first; the
		// exit angle of 250 to 290 degrees points downward.
		if(GOING_TO_TARGET==stage && timeToLive<0){
			stage = GOING_AWAY;
			dieOutOfScreen = true;
			
			float angle = MyMath.randomFloat(250, 290);
			
			vx = velocity*MyMath.cosDeg(angle);
			vy = velocity*MyMath.sinDeg(angle);
			
			lockingInTgt = false;
		}
		
		
		// Re-aims every 0.4 s near either edge, or every 2 s in the middle half, where the side is
		// chosen at random.
		if(lockingInTgt && toNextRecalc<0){
			
			toNextRecalc = 0.4f;
			
			
			// The standoff is 26 to 28% of the world width, away from the nearer edge: with
			// worldWidth 400 and hero.x 350, targetX ≈ 350 - 108 = 242.
			float acceptableDist = MyMath.randomFloat(0.26f, 0.28f);
			
			if(hero.x>GameScreen.worldWidth*0.75f){
				targetX = hero.x - GameScreen.worldWidth*acceptableDist;
			}
			else if(hero.x<GameScreen.worldWidth*0.25f){
				targetX = hero.x + GameScreen.worldWidth*acceptableDist;
			}else{ //setor central
				if(MyMath.randomPct(0.5f)){
					targetX = hero.x + GameScreen.worldWidth*acceptableDist;
				}else{
					targetX = hero.x - GameScreen.worldWidth*acceptableDist;
				}
				toNextRecalc = 2f;
			}
			
			targetY = hero.y + hero.height*1.9f + gameState.scaleX*GameScreen.scale;
			
			//mirar para o hero
			moveAngle = MyMath.atan2deg(targetY-y,targetX - x);
			vx = velocity*MyMath.cosDeg(moveAngle);
			vy = velocity*MyMath.sinDeg(moveAngle);
			
			if(x<hero.x) sprite.flipX = false;
			else sprite.flipX = true;
			
			sprite.changeAnimIfDiff("walk",true);
			
		}else if(GOING_TO_TARGET == stage && Math.abs(targetX-x)<11*GameScreen.scale && 
				Math.abs(targetY-y)<11*GameScreen.scale){ 
			
			// Arrival is checked only on frames without a re-aim; the mage then stops, drifts up
			// at 15*scaleX and plays attack at 1.5 speed.
			lockingInTgt = false;
			
			
			this.stage = SHOT;
			shott = 0;
			
			vx = 0;
			vy = 15*gameState.scaleX;
			animationSpeed = 1.5f;
			sprite.changeAnimIfDiff("attack",false);
			
		}
		
		if(this.stage==SHOT){
			// The shot fires once, about 0.95 s into the attack; -1 marks it as already fired, and
			// each attack starts the count again from 0.
			if(shott>0.95f && shott!=-1){
				shott=-1;
				this.shootVomit(hero,entities,enemies);
			}
			else shott += delta;
			
			// The finished attack clip hands control back to targeting; the walk clip returns on
			// the next re-aim.
			if(sprite.isCurrentAnim("attack") && sprite.animationFinished()){
				this.stage = GOING_TO_TARGET;
				lockingInTgt = true;
				
				// toNextShot is assigned but never read.
				this.toNextShot = MyMath.randomFloat(2f, 4f) - gameState.scaleY;
				
				sprite.changeAnimIfDiff("idle",true);
				
			}
		}
		
	}//think
	float shott = 0;//tempo que esta atirando
	
	
}
