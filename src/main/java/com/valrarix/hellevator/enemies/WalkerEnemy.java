/*
 * A base for walking enemies that holds a direction of +1 or -1 and helpers to find the platform
 * the enemy is on and pick a starting direction. Its own think does nothing.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.PhysicalEntity;

public class WalkerEnemy extends EnemyHellEntity {

    public float direction = 1;

    protected void getDirection(Array<PhysicalEntity> allEntities){
        Rectangle p = getPlatform(allEntities);
        double dp;
        if (p != null) {
            // Gives the enemy's position across the platform: at x = p.x + 0.1 × width, dp is 0.1,
            // so the enemy walks right.
            dp = (x - p.x) / p.width;
        } else {
            dp = 0.5f;
        }
        if (dp < 0.2) {
            direction=1;
        } else if (dp > 0.8) {
            direction=-1;
        } else {
            // MathUtils.random(10) returns 0 to 10, so values 6 to 10, which is 5 of 11 outcomes,
            // turn the enemy right.
            if (MathUtils.random(10) > 5) {
                direction = 1;
            } else {
                direction = -1;
            }
        }
    }

    /**
     * Prefers platformStand, then parentPlatform, then the first entity that reports isHellevator;
     * it returns null if none is found.
     */
    protected PhysicalEntity getPlatform(Array<PhysicalEntity> allEntities) {
        PhysicalEntity p = platformStand;
        if (p == null) {
            p=parentPlatform;
        }
        //se não tem, pega o primeiro hellevator
        if (p == null) {
            for (PhysicalEntity entity : allEntities) {
                if (entity.isHellevator()) {
                    return entity;
                }
            }
        }
        return p;
    }

    @Override
    public void think(float dt, PhysicalEntity hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {

    }
}
