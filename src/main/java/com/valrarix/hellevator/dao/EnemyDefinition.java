package com.valrarix.hellevator.dao;

/**
 * Data holder for one enemy type. clazz is the simple class name loaded from
 * com.valrarix.hellevator.enemies when spawning; width and height are multiplied by GameScreen.scale.
 */
public class EnemyDefinition {

    public String clazz;
    public String skin;
    public String model;
    public float width;
    public float height;
    public float scale;
    public float posX = 0;
    public float posY = 0;

    public float price;
    public float time;
    /**
     * Compared against the accumulated play seconds (SaveData.totalPlayTime) plus picker elapsed, so
     * players with more play time meet this enemy earlier.
     */
    public long timeAcc;

    public String movement;


    public static final int SPAWN_IN_PLAT = 0;
    public static final int SPAWN_TOP_SCREEN = 1;
    public static final int SPAWN_BOT_SCREEN = 2;
    public static final int SPAWN_CENTER_PLAT = 3;
    public static final int SPAWN_SIDES = 4;
    public static final int SPAWN_CUSTOM = 5;

    public boolean applyGravity = false;
    public boolean killsOnCollision = false;
    public boolean dieOutOfScreen= true;
    public boolean pushesOncollision = false;
    public boolean allowsInTerra = true;
    /**
     * One of the SPAWN_ constants; values with no branch in LevelSpawner.createEnemy leave the
     * enemy at its initialized position.
     */
    public int spawnPosition = SPAWN_IN_PLAT;
    /**
     * 9999 means unlimited; only values below it trigger the on-screen count in EnemyPicker.
     */
    public int maxInScreen = 9999;



}
