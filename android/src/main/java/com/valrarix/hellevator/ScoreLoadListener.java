package com.valrarix.hellevator;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.OnSuccessListener;
import com.valrarix.hellevator.ui.DottedLabel;

/**
 * Fills the launcher's score for one period from a leaderboard load; a null score or a null
 * display name leaves the scores and playerId untouched.
 */
class ScoreLoadListener implements OnSuccessListener<AnnotatedData<LeaderboardScore>> {
    final AndroidLauncher launcher;
    final int period;

    ScoreLoadListener(AndroidLauncher launcher, int period) {
        this.launcher = launcher;
        this.period = period;
    }

    @Override
    public void onSuccess(AnnotatedData<LeaderboardScore> scoreData) {
        LeaderboardScore score = scoreData.get();
        DottedLabel label = new DottedLabel();
        if (score != null && score.getScoreHolderDisplayName() != null) {
            label.description = score.getScoreHolderDisplayName();
            label.price = "" + score.getDisplayScore();
            label.name = "" + score.getRank();
            // name holds the rank as text, rank the raw value.
            label.rank = score.getRank();
            launcher.getScoreStore().scores.put(period, label);
            launcher.getScoreStore().playerId = score.getScoreHolderDisplayName();
        }
    }
}
