package com.valrarix.hellevator;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.c.e;
import com.google.android.gms.tasks.OnSuccessListener;
import com.valrarix.hellevator.ui.DottedLabel;

/**
 * Fills the launcher's score for one period (levelIndex is the period key) from a leaderboard load;
 * a null score or a null O() leaves the scores and playerId untouched.
 */
class ScoreLoadListener implements OnSuccessListener<AnnotatedData<e>> {
    final AndroidLauncher launcher;
    final int levelIndex;

    ScoreLoadListener(AndroidLauncher launcher, int levelIndex) {
        this.launcher = launcher;
        this.levelIndex = levelIndex;
    }

    @Override
    public void onSuccess(AnnotatedData<e> scoreData) {
        e score = scoreData.get();
        DottedLabel label = new DottedLabel();
        if (score != null && score.O() != null) {
            label.description = score.O();
            label.price = "" + score.J();
            label.name = "" + score.K();
            // name and timestamp both come from K(), once as text and once as the raw value.
            label.timestamp = score.K();
            launcher.getScoreStore().scores.put(levelIndex, label);
            launcher.getScoreStore().playerId = score.O();
        }
    }
}
