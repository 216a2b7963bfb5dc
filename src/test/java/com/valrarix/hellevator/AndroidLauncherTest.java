/*
 * Starts the real Android activity under Robolectric. It checks that the activity becomes Gdx.app
 * and the game's services, that a score load before sign-in fails into the log, and that after
 * sign-in and a submission both periods hold the player's score.
 */
package com.valrarix.hellevator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.google.android.gms.games.LeaderboardsClient;
import com.valrarix.hellevator.services.ScoreStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, sdk = 35)
public class AndroidLauncherTest {
    @Before
    public void resetGdx() {
        // Clears any Gdx.app left by an earlier test, so the assertSame below proves this activity
        // set it.
        Gdx.app = null;
    }

    @Test
    public void startsAndFillsTheScoreStoreThroughPlayGames() {
        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        assertSame(launcher, Gdx.app);
        assertSame(launcher, ((DrawContext) launcher.getApplicationListener()).services);

        launcher.refreshScores();
        // The player is not signed in yet, so the load must fail and log a failload: line under
        // the launcher's tag.
        assertTrue(ShadowLog.getLogsForTag(AndroidLauncher.TAG).stream()
                .anyMatch(entry -> entry.msg.startsWith("failload:")));

        launcher.signIn();
        launcher.submitScore(AndroidLauncher.LEADERBOARD, null, 1234);
        launcher.refreshScores();
        ScoreStore store = launcher.getScoreStore();
        assertEquals(LeaderboardsClient.PLAYER_NAME, store.playerId);
        for (int period : new int[] {ScoreStore.PERIOD_WEEK, ScoreStore.PERIOD_ALL_TIME}) {
            // For both the week and all time, the score comes back as the string 1234 in price and
            // the player's name in description.
            assertEquals("1234", store.getScore(period).price);
            assertEquals(LeaderboardsClient.PLAYER_NAME, store.getScore(period).description);
        }
    }
}
