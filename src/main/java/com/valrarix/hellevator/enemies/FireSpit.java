/*
 * A fireball without gravity that trails particles while it flies. When it touches a platform it
 * may splash, then removes itself from both entity lists. It vanishes on hitting the hero, can't
 * become a chicken and gives no point.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.Particle;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class FireSpit extends EnemyHellEntity {

	/**
	 * Countdown to the next trail particle. It starts at 0, so the first call to think spawns one.
	 */
	float toNextParticle;
	GameScreen gameScreen;
	
	@Override
	public void initialize(GameDataLoader gameDataLoader, GameScreen gameScreen) {
		loadSprite("shot", gameDataLoader);
		sprite.setAnimation("fireball", true);
		this.gameScreen = gameScreen;
		this.applyGravity = false;
		disappearsOnCollision = true;
		canBeChicken = false;
		givesPoint  = false;
	} 

	@Override
	public void think(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> allLoadedEntities,
			Array<EnemyHellEntity> enemiesArray) {

		toNextParticle -= delta;
		
		// Each frame picks one of two values at even odds for the second color argument. The trail
		// and splash particles both use it.
		float g = 0.21568628f;
		
		if (MyMath.randomPct(0.5f))
			g = 0.78039217f;
		
		if (toNextParticle <= 0) {
			Particle p = gameScreen.spawnExternal(0.78039217f + MyMath.randomFloat(0.1f), g + MyMath.randomFloat(0.2f),
					0.21568628f + MyMath.randomMaisMenosFloat(0.05f));
			p.vx = vx * 0.45f + MyMath.randomMaisMenosFloat(3f);
			p.vy = vy * 0.1f + MyMath.randomMaisMenosFloat(0.9f);
			p.alpha = 1f;
			p.gravityScale = 1f;
			p.x = x + width/2 + MyMath.randomMaisMenosFloat(width/3);
			p.y = y + height/2 + MyMath.randomMaisMenosFloat(height/3);
			p.lifetime = MyMath.randomFloat(0.36f, 0.66f);
			toNextParticle = MyMath.randomFloat(0.05f, 0.12f);
		}

		// On landing with negative vy, the shot throws 13 splash particles back with 1.2 times its
		// vy reversed. In either case it removes itself at once, by identity, from both arrays
		// rather than through the delete flag.
		if (landedOnPlatform) {
			if (vy<0) {
				for (int i = 0; i < 13; i++) {
					Particle p = gameScreen.spawnExternal(0.78039217f + MyMath.randomFloat(0.1f), g + MyMath.randomFloat(0.2f),
							0.21568628f + MyMath.randomMaisMenosFloat(0.05f));
					p.alpha = 1f;
					p.gravityScale = 2f;
					p.vx = vx * 0.3f + MyMath.randomMaisMenosFloat(5f);
					p.vy = -vy * 1.2f + MyMath.randomMaisMenosFloat(1f);
					p.x = x + width/2 + MyMath.randomMaisMenosFloat(width/3);
					p.y = y + height/5;
					p.lifetime = MyMath.randomFloat(0.5f, 1.3f);
				}
			}
			allLoadedEntities.removeValue(this, true);
			enemiesArray.removeValue(this, true);
		}
	}

}
