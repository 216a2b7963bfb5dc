/*
 * Drum enemy on a fixed rhythm: wait, slam, slam, quick slam, with beat seconds between steps,
 * then repeat. Each of the two slams bounces the hero through the screen's physics and plays a
 * sound. The quick slam only plays its animation and sound. Because the stage checks run in
 * sequence, reaching a new stage acts on it in the same frame.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class Tambor extends EnemyHellEntity {
	public static final int ST_WAIT 		= 0;
	public static final int ST_SLAM01 		= 1;
	public static final int ST_SLAM02 		= 2;
	public static final int ST_QUICKSLAM 	= 3;
	boolean slammed01 = false;
	boolean slammed02 = false;
	boolean quickslam = false;
	/**
	 * Starts at -1, so the first wait lasts beat + 1 s (2.05 s).
	 */
	float t;
	float beat = 1.05f;
	GameScreen screen;
	
	@Override
	public void initialize(GameDataLoader assets, GameScreen screen) {
		loadSprite("demonsound", assets);
		if (sprite.isCurrentAnim("quick") && sprite.animationFinished()) {
			sprite.setAnimation("idle", false);
		}
		
		this.animationSpeed = 1;
		this.screen = screen;
		this.stage = ST_WAIT;
		t = -1;
		
	}
	
	@Override
	public void think(float deltaTime, PhysicalEntity hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		t += deltaTime;
		if (ST_WAIT == stage) {
			sprite.changeAnimIfDiff("idle", false);
			if (t > beat) {
				stage = ST_SLAM01;
				t = 0;
			}
		}
		
		if (ST_SLAM01 == stage) {
			// The slammed flags make each slam fire once per cycle; they are cleared only when the
			// cycle returns to ST_WAIT.
			if (!slammed01) {
				screen.physics.bounceHero(screen.hero);
				slammed01 = true;
				sprite.setAnimation("slam", false);
				screen.assets.playSound("slam.mp3", 1, MyMath.randomFloat(0.97f, 1.02f));
			} else if (t > beat) {
				stage = ST_SLAM02;
				t = 0;
			}
		}
		
		if (ST_SLAM02 == stage) {
			if (!slammed02) {
				screen.physics.bounceHero(screen.hero);
				slammed02 = true;
				sprite.setAnimation("slam", false);
				screen.assets.playSound("slam.mp3", 1, MyMath.randomFloat(0.97f, 1.02f));
			} else if (t > beat) {
				stage = ST_QUICKSLAM;
				t = 0;
			}
		}
		
		if (ST_QUICKSLAM == stage) {
			if (!quickslam) {
				quickslam = true;
				sprite.setAnimation("quick", false);
				// Slows the quick animation to 0.81 until the cycle resets it to 1.
				animationSpeed = 0.81f;
				screen.assets.playSound("quickslam.mp3", 0.8f, MyMath.randomFloat(0.97f, 1.02f));
			} else if (t > beat) {
				t = 0;
				animationSpeed = 1;
				slammed02 = false;
				slammed01 = false;
				quickslam = false;
				stage = ST_WAIT;
			}
		}
		
	}
	
	
}
