/*
 * Chooses which enemy type, if any, spawns on a new platform, using a budget that drains over
 * time. Each pick adds the enemy's price to budget, and nextEnemy only picks while budget is below
 * spawnThreshold, so costly enemies hold back later spawns for longer. update must be called every
 * frame: it drains the budget, advances elapsed, slowly raises the threshold and, each time
 * rateTimer runs out, speeds up the drain.
 */
package com.valrarix.hellevator.physics;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.dao.EnemyDefinition;
import com.valrarix.hellevator.enemies.EnemyHellEntity;
import com.valrarix.hellevator.screens.GameScreen;

import java.util.LinkedList;

public class EnemyPicker
{
    private LinkedList<EnemyDefinition> definitions;

    public float drainRate = 0.10f;
    public float spawnThreshold = 2f;
    public float budget = 2f;

    public float elapsed=0;

    float  rateTimer = 10f;

    private LinkedList<EnemyDefinition> candidates = new LinkedList<>();
    GameScreen world;

    public EnemyPicker(LinkedList<EnemyDefinition> definitions, GameScreen world)
    {
        this.world = world;
        this.definitions = definitions;
    }

    private EnemyDefinition pickRandomCandidate()
    {
        // Callers must ensure candidates is not empty, as nextEnemy does. MathUtils.random(n) is
        // inclusive, so size-1 always gives a valid index.
        EnemyDefinition definition = candidates.get(MathUtils.random(candidates.size()-1));
        if (definition != null)
        {
            budget += definition.price; //add the enemy's price to the budget
        }
        return definition;
    }

    private void collectCandidates(Array<EnemyHellEntity> currentenemies, Platform platform)
    {
        candidates.clear();
        for (EnemyDefinition definition: definitions )
        {
            // A type is eligible once its time has passed in this run, it is not Hero, and its
            // timeAcc is below saved play time plus this run's elapsed. Platform kinds 1 and 3
            // only take types with allowsInTerra set.
            if ((definition.time < elapsed)  && !definition.clazz.equals("Hero") && (definition.timeAcc < world.game.saveManager.data.totalPlayTime + elapsed ))
            {
                if ((platform.platformKind != 1 && platform.platformKind != 3) || definition.allowsInTerra)
                {
                    // 9999 means no cap. Otherwise live enemies sharing this clazz are counted,
                    // and the type is skipped once the count reaches maxInScreen.
                    if (definition.maxInScreen < 9999) {
                        int ct = 0;
                        for (EnemyHellEntity enemy : currentenemies) {
                            EnemyDefinition d = enemy.enemyDefinition;
                            if (d != null && d.clazz != null)
                                if (d.clazz.equals(definition.clazz)) {
                                    ct++;
                                }
                        }
                        if (ct >= definition.maxInScreen)
                            continue;
                        else
                            System.out.println(definition.clazz+ " ct: " + ct+ " max:" + definition.maxInScreen );
                    }
                    candidates.add(definition);

                }

            }
        }
    }

    public EnemyDefinition nextEnemy(Array<EnemyHellEntity> currentenemies, Platform platform)
    {
        // Example: budget 2 and threshold 2 give no pick. Once the drain pushes budget below the
        // threshold, a pick with price 3 lifts budget to about 5, and no further enemy spawns
        // until it drains back under the threshold.
        if (budget < spawnThreshold )
        {
            collectCandidates(currentenemies, platform );
            if (candidates.size() > 0)
                return pickRandomCandidate();
        }
        return null;
    }

    public void update( float delta)
    {
        budget -=drainRate*delta;
        elapsed+=delta;

        /// the spawn threshold slowly rises over time
        spawnThreshold += 0.002f*delta;


        /// periodically increase the drain rate
        rateTimer -=delta;
        if (rateTimer <= 0f  )
        {
            // MathUtils.random(int, int) is inclusive, so the next speed-up comes 8 to 12 whole
            // seconds later; the first one comes after the initial 10.
            rateTimer = MathUtils.random(8,12);
            drainRate += 0.015f;
        }


    }
}
