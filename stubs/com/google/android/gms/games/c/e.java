// Stand-in for Play Games services: a leaderboard score (LeaderboardScore), under the library's
// shrunk names.
package com.google.android.gms.games.c;

public class e {
    private final String displayName;
    private final String displayScore;
    private final long rank;

    public e(String displayName, String displayScore, long rank) {
        this.displayName = displayName;
        this.displayScore = displayScore;
        this.rank = rank;
    }

    /** The score holder's display name. */
    public String O() {
        return displayName;
    }

    /** The score as shown. */
    public String J() {
        return displayScore;
    }

    /** The rank on the leaderboard. */
    public long K() {
        return rank;
    }
}
