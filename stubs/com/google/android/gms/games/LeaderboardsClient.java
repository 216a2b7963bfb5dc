// Stand-in for Play Games services: sign-in and leaderboards, kept in memory. One player, whose
// best submitted score is answered for every time span with rank 1.
package com.google.android.gms.games;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.HashMap;

public class LeaderboardsClient {
    public static final String PLAYER_NAME = "Player";

    private final HashMap<String, Long> bestScores = new HashMap<>();
    private boolean signedIn;

    public void signIn() {
        signedIn = true;
    }

    public void signOut() {
        signedIn = false;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void submitScore(String leaderboardId, long score) {
        if (signedIn) {
            bestScores.merge(leaderboardId, score, Math::max);
        }
    }

    /** Answers at once: the player's score (null data if none), or a failure while signed out. */
    public void loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan,
            OnSuccessListener<AnnotatedData<LeaderboardScore>> onSuccess, OnFailureListener onFailure) {
        // The Play Games client hands back a Task instead; here a listener runs before this call
        // returns.
        if (!signedIn) {
            onFailure.onFailure(new IllegalStateException("not signed in"));
            return;
        }
        Long best = bestScores.get(leaderboardId);
        onSuccess.onSuccess(new AnnotatedData<>(best == null ? null : new LeaderboardScore(PLAYER_NAME, "" + best, 1)));
    }
}
