/*
 * Invisible, gravity-free projectile that kills on contact, disappears on collision and gives no
 * points. It has no behavior of its own: position, velocity, size and lifetime all come from
 * whoever spawns it.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.screens.GameScreen;

public class ScytheInvisprojectile extends EnemyHellEntity {
	
	GameScreen screen;
	
	@Override
	public void initialize(GameDataLoader assets, GameScreen screen) {
		loadSprite("shot", assets);
		sprite.setAnimation("mage", true);
		this.screen = screen;
		applyGravity = false;
		killsOnCollision = true;
		disappearsOnCollision = true;
		canBeChicken = false;
		invokeSelfOnCollision = false;
		render = false;
		givesPoint = false;
	}

	
	@Override
	public void think(float deltaTime, PhysicalEntity hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		
	}

	
}
