// Stand-in for Play Games services: a leaderboard score.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final String displayName;
    private final String displayScore;
    private final long rank;

    public LeaderboardScore(String displayName, String displayScore, long rank) {
        this.displayName = displayName;
        this.displayScore = displayScore;
        this.rank = rank;
    }

    /** The score holder's display name. */
    public String getScoreHolderDisplayName() {
        return displayName;
    }

    /** The score as shown. */
    public String getDisplayScore() {
        return displayScore;
    }

    /** The rank on the leaderboard. */
    public long getRank() {
        return rank;
    }
}
