/*
 * Tests how EnemyPicker chooses the next enemy to spawn. Each spawn raises a budget by the enemy's
 * price, and the budget drains with time. Enemies unlock by run time and by saved play time. A
 * platform kind can be barred, and the number on screen can be capped. The fixture starts a
 * headless run and keeps a list of living enemies that nextEnemy counts against.
 */
package com.valrarix.hellevator.physics;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.mock;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.HeadlessGame;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.dao.EnemyDefinition;
import com.valrarix.hellevator.enemies.EnemyHellEntity;
import com.valrarix.hellevator.screens.GameScreen;
import java.util.LinkedList;
import java.util.List;
import org.junit.jupiter.api.Test;

class EnemyPickerTest {
    GameScreen run = HeadlessGame.play(HeadlessGame.start(), 0);
    Platform plain = new Platform(run), crumbling = new Platform(run);
    Array<EnemyHellEntity> alive = new Array<>();

    EnemyDefinition enemy(String clazz, float price, float time, long timeAcc) {
        EnemyDefinition enemy = new EnemyDefinition();
        enemy.clazz = clazz;
        enemy.price = price;
        enemy.time = time;
        enemy.timeAcc = timeAcc;
        return enemy;
    }

    EnemyPicker picker(EnemyDefinition enemy) {
        EnemyPicker picker = new EnemyPicker(new LinkedList<>(List.of(enemy)), run);
        // A zero budget takes price out of the way, so these checks see only the unlock, platform
        // and limit rules. update still advances the run's elapsed time.
        picker.budget = 0;
        return picker;
    }

    @Test
    void eachSpawnAddsItsPriceToABudgetThatDrainsOverTime() {
        EnemyDefinition blob = enemy("Blob", 1.5f, 0, 0);
        EnemyPicker picker = new EnemyPicker(new LinkedList<>(List.of(blob)), run);
        // Nothing spawns before any update. After one second the blob is chosen and its 1.5 price
        // blocks the next call. A further 13 s are not enough to drain that price, and 15 s are.
        assertNull(picker.nextEnemy(alive, plain));
        picker.update(1);
        assertSame(blob, picker.nextEnemy(alive, plain));
        assertNull(picker.nextEnemy(alive, plain));
        picker.update(13);
        assertNull(picker.nextEnemy(alive, plain));
        picker.update(2);
        assertSame(blob, picker.nextEnemy(alive, plain));
    }

    @Test
    void enemiesUnlockByRunAndPlayedTimeOnAllowedPlatformsUnderTheirLimit() {
        crumbling.platformKind = 1;
        EnemyPicker late = picker(enemy("Pig", 0, 30, 0));
        // time 30 unlocks at 30 s of the run: 29 s refuses and 31 s allows.
        late.update(29);
        assertNull(late.nextEnemy(alive, plain));
        late.update(2);
        assertNotNull(late.nextEnemy(alive, plain));
        EnemyPicker practised = picker(enemy("Goblin", 0, 0, 100));
        // timeAcc 100 is not met by 50 s of this run alone. Setting the saved total play time to
        // 60 unlocks it.
        practised.update(50);
        assertNull(practised.nextEnemy(alive, plain));
        run.game.saveManager.data.totalPlayTime = 60;
        assertNotNull(practised.nextEnemy(alive, plain));
        EnemyDefinition blob = enemy("Blob", 0, 0, 0);
        blob.allowsInTerra = false;
        blob.maxInScreen = 1;
        EnemyPicker limited = picker(blob);
        limited.update(1);
        // allowsInTerra false refuses the kind 1 platform, and maxInScreen 1 refuses once one
        // living enemy carries this definition.
        assertNull(limited.nextEnemy(alive, crumbling));
        assertNotNull(limited.nextEnemy(alive, plain));
        alive.add(mock(EnemyHellEntity.class));
        alive.first().enemyDefinition = blob;
        assertNull(limited.nextEnemy(alive, plain));
        // A definition whose class is Hero is refused here, even though no other rule blocks it.
        EnemyPicker hero = picker(enemy("Hero", 0, 0, 0));
        hero.update(1);
        assertNull(hero.nextEnemy(alive, plain));
    }
}
