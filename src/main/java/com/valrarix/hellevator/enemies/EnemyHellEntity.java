/*
 * Base type for enemies. The constructor sets the enemy entity type, and the class holds the flags
 * and push values that EnemyCollision reads on contact. Subclasses supply the per-frame think
 * logic and may override initialize and invokeMe, which do nothing by default.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.dao.EnemyDefinition;
import com.valrarix.hellevator.screens.GameScreen;

public abstract class EnemyHellEntity extends PhysicalEntity {

	/**
	 * Down shares -1 with left, and up shares 1 with right.
	 */
	public static final int DIR_DOWN = -1;
	public static final int DIR_LEFT = -1;
	public static final int DIR_RIGHT = 1;
	public static final int DIR_UP = 1;

	boolean flipAuto = true;

	public boolean disappearsOnCollision = false;
	public boolean killsOnCollision = false;
	public boolean pushesOncollision = false;
	public PhysicalEntity parentPlatform = null;
	/**
	 * EnemyCollision reads this for invokeParentOnCollision and to detect a Charlinho parent.
	 */
	public EnemyHellEntity parentEnemy = null;
	public boolean invokeParentOnCollision = false;
	public boolean invokeSelfOnCollision = false;
	public boolean invokeSelfOnDeath = false;
	public boolean canBeChicken = true;

	public EnemyDefinition enemyDefinition;

	public int stage;

	public int subtype; // may be used for specific details

	/**
	 * These defaults are read by pushHero, and a subclass may change them, as Flydemon does during
	 * a dive.
	 */
	public float appliedPushVx=93f;
	public float appliedPushVy=40f; 
	public float appliedImpulsevx= 0.35f; 
	public float appliedImpulsevy = 0.12f; 
	public boolean pushInAir = false;
	public boolean givesPoint = true;
	
	public EnemyHellEntity() { 
		this.type = TYPE_ENEMY;
	}
	
	public void initialize(GameDataLoader gameDataLoader, GameScreen gameScreen) {}
	public void invokeMe(float delta, Hero hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {}
	public abstract void think(float delta, PhysicalEntity hero, Array<PhysicalEntity> allLoadedEntities, Array<EnemyHellEntity> enemiesArray);
}
