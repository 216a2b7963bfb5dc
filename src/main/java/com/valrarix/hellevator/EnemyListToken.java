/*
 * Captures the generic type LinkedList<EnemyDefinition> so that Gson can build that list from
 * JSON, and keeps the loader it was given.
 */
package com.valrarix.hellevator;

import com.google.gson.reflect.TypeToken;
import com.valrarix.hellevator.dao.EnemyDefinition;

import java.util.LinkedList;

class EnemyListToken extends TypeToken<LinkedList<EnemyDefinition>> {

    final GameDataLoader loader;

    EnemyListToken(GameDataLoader loader) {
        this.loader = loader;
    }
}
