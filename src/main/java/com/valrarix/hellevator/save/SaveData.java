/*
 * Holds the saved totals and a map from stat id to StatEntry, where counts double as settings
 * flags.
 */
package com.valrarix.hellevator.save;

import java.util.HashMap;

public class SaveData {

    public long totalPlayTime;
    public long bestScore;
    public long deaths;
    public long coins;
    public HashMap<Integer, StatEntry> entries = new HashMap<Integer, StatEntry>();

    public int getCount(int id) {
        // A missing id reads as 0 without being inserted.
        StatEntry entry = entries.get(id);
        if(entry!=null){
            return entry.count;
        }
        return 0;
    }

    public void setCount(int id, int count) {
        // Replaces the whole entry, so value, kind and extra go back to 0.
        StatEntry entry = new StatEntry();
        entry.key = id;
        entry.count = count;
        entries.put(id, entry);
    }

    /**
     * Setting 12 is music: 0 (or unset) is on, -1 is off.
     */
    public boolean isMusicOn(){
        return getCount(12)==0;
    }

    public boolean isSoundOn(){
        // Setting 11 is sound and follows the same convention: 0 or unset means on.
        return getCount(11)==0;
    }

}
