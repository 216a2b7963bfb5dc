/*
 * Plain data holder for one item type: class name, skin, model, size, spawn offsets, price, time,
 * movement and a spawn-position mode, with gravity on by default.
 */
package com.valrarix.hellevator.dao;

public class ItemDefinition {

    public String clazz;
    public String skin;
    public String model;
    public float width;
    public float height;



    public float posX = 0;
    public float posY = 0;

    public float price;
    public float time;





    public static final int SPAWN_IN_PLAT = 0;
    public static final int SPAWN_TOP_SCREEN = 1;
    public int spawnPosition = SPAWN_IN_PLAT;



    public String movement;




    public boolean applyGravity = true;

}
