/*
 * Holds the player's id and that player's own score entries keyed by period constant; getScore
 * returns null for a period with no entry.
 */
package com.valrarix.hellevator.services;

import com.valrarix.hellevator.ui.DottedLabel;

import java.util.HashMap;

public class ScoreStore {
    public String playerId;

    /**
     * Period keys; non-final statics.
     */
    public static int PERIOD_NONE = 0;
    public static int PERIOD_WEEK = 1;
    public static int PERIOD_ALL_TIME = 2;

    public HashMap<Integer, DottedLabel> scores;

    public ScoreStore() {
        this.playerId = "";
        this.scores = new HashMap<>();
    }

    public DottedLabel getScore(int period) {
        return this.scores.get(period);
    }
}
