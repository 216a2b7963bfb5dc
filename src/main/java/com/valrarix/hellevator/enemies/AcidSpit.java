/*
 * Self-propelled acid projectile that moves without gravity, disappears on collision and gives no
 * points. Each think call leaves a green particle trail at random intervals. When it lands on a
 * platform it bursts into a splash if it was moving down, then removes itself from both entity
 * lists.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Particle;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class AcidSpit extends EnemyHellEntity {
	
	/**
	 * Seconds until the next trail particle. It starts at 0, so the first think call spawns one at
	 * once.
	 */
	float toNextParticle;
	GameScreen gs;

	@Override
	public void initialize(GameDataLoader assets, GameScreen gs) {
		loadSprite("shot", assets);
		sprite.setAnimation("acid", true);
		this.gs=gs;
		applyGravity=false;
		disappearsOnCollision=true;
		canBeChicken=false;
		givesPoint=false;
	}

	@Override
	public void think(float delta, PhysicalEntity hero,
			Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		toNextParticle -= delta;
		if (toNextParticle<=0) {
			Particle p = gs.spawnExternal(
					0.17254902f + MyMath.randomFloat(0.1f),
					0.6431373f + MyMath.randomFloat(0.2f),
					0.21568628f + MyMath.randomMaisMenosFloat(0.05f)
					);
			// Trail particles keep 45% of the spit's horizontal speed and 10% of its vertical
			// speed. The next one comes 0.05–0.12 s later.
			p.vx = 0.45f*vx + MyMath.randomMaisMenosFloat(3);
			p.vy= 0.10f*vy + MyMath.randomMaisMenosFloat(0.7f);
			p.alpha = 1;
			p.gravityScale = 2;
			p.x = x+width/2f+MyMath.randomMaisMenosFloat(width/3f);
			p.y = y +height/2f+ MyMath.randomMaisMenosFloat(height/3f);	
			p.lifetime = MyMath.randomFloat(0.36f, 0.66f);
			toNextParticle = MyMath.randomFloat(0.05f, 0.12f);
		}
		// The splash of 13 droplets only happens when vy is negative. The removal with identity
		// comparison happens on any landing.
		if (landedOnPlatform) {
			if (vy<0) {
				int particles = 13;
				for (int i=0;i<particles;++i) {

					Particle obs = gs.spawnExternal(
							0.17254902f + MyMath.randomFloat(0.1f),
							0.6431373f + MyMath.randomFloat(0.2f),
							0.21568628f + MyMath.randomMaisMenosFloat(0.05f)
							);					
					obs.alpha = 1;
					obs.gravityScale = 2;
					obs.vx = vx*0.3f+MyMath.randomMaisMenosFloat(5);
					// Negating vy throws droplets back the other way. For example, vy = -10 gives
					// a droplet vy of 12 plus jitter.
					obs.vy=-vy*1.2f+MyMath.randomMaisMenosFloat(1);	
					obs.x = x+width/2+ MyMath.randomMaisMenosFloat(width/3);
					obs.y = y +height/5f;	
					obs.lifetime = MyMath.randomFloat(0.5f, 1.3f);
				}
			}
			entities.removeValue(this, true);
			enemies.removeValue(this, true);
		}
		
		
	}

}
