/*
 * A gravity-free projectile that re-aims at the hero every 0.1 s and is flagged to disappear and
 * invoke itself on collision. invokeMe then plays a sound and sets the hero confused for 6 to 11
 * s.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

/** projetil que persegue o hero e o deixa confuso */
public class Kiss extends EnemyHellEntity{

	GameScreen gameState;
	
	float toNextParticle;
	
	float toAngle = 0;

	@Override
	public void initialize(GameDataLoader assets, GameScreen gameState) {
		
		
		loadSprite("shot", assets);
		sprite.setAnimation("kiss", true);
		this.gameState = gameState;
		applyGravity = false;
		
		disappearsOnCollision = true;
		invokeSelfOnCollision = true;
		
		canBeChicken = false;
		givesPoint = false;
	}

	@Override
	public void invokeMe(float delta, Hero hero,
			Array<PhysicalEntity> entities,
			Array<EnemyHellEntity> enemies) {
		
		gameState.assets.playSound("blubb.ogg", 1.0f, MyMath.randomFloat(0.9f, 1.1f));
		
		hero.confused = true;
		// A new hit overwrites any running confusion timer rather than adding to it.
		hero.confusedCountdown = MyMath.randomFloat(6, 11);
		
	}

	@Override
	public void think(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> entities,
			Array<EnemyHellEntity> enemies) {
		
		toAngle-=delta;
		
		if(toAngle<0){
			// Aims at the horizontal centre of the hero, 88% of the way up its height.
			float heroX = hero.x + hero.width/2;
			float heroY = hero.y + hero.height*0.88f;
			
			float angle = MyMath.atan2deg(heroY-y,heroX-x);
			// Speed grows with scaleY and the vertical part is boosted 1.6 times, so at scaleY 0 a
			// straight-up aim gives vy = 16*1.6 = 25.6.
			float v = 16 + gameState.scaleY*2;
			
			vx = MyMath.cosDeg(angle)*v;
			vy = MyMath.sinDeg(angle)*v*1.6f;
			
			toAngle = 0.1f;
		}
		
	}

	
	
}
