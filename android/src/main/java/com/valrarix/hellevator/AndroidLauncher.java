/*
 * Connects the game to Android. onCreate starts DrawContext with this activity as its
 * PlatformServices, so the game reaches Play Games through this class. Leaderboard work goes
 * through one LeaderboardsClient, and loaded scores land in one ScoreStore that the game reads
 * through getScoreStore. refreshScores sends one request per period; the score getters only copy
 * what the store already holds and make no request. The remaining hooks only write a line to the
 * Android log under TAG.
 */
package com.valrarix.hellevator;

import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.games.LeaderboardsClient;
import com.valrarix.hellevator.purchase.DesktopPurchaseManager;
import com.valrarix.hellevator.services.PlatformServices;
import com.valrarix.hellevator.services.ScoreStore;
import com.valrarix.hellevator.ui.DottedLabel;

import java.util.LinkedList;
import java.util.List;

/**
 * The game's Android start. Sign-in and the leaderboard go through Play Games; the store is the
 * stand-in that sells nothing; the ads, analytics and rating hooks only log.
 */
public class AndroidLauncher extends AndroidApplication implements PlatformServices {
    /**
     * The Robolectric test filters the log by TAG. LEADERBOARD is the one id that
     * getLeaderboardNames offers and that refreshScores loads.
     */
    static final String TAG = "Hellevator";
    static final String LEADERBOARD = "best_score";

    /**
     * One client for the launcher's life: signIn, signOut, isSignedIn, submitScore and
     * refreshScores all use this instance.
     */
    private final LeaderboardsClient games = new LeaderboardsClient();
    /**
     * getScoreStore hands this same instance to the game, and ownScore reads from it.
     */
    private final ScoreStore scoreStore = new ScoreStore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity passes itself as the game's PlatformServices.
        initialize(new DrawContext(this, new DesktopPurchaseManager()));
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    /** The player's own entry for the period, the only one loaded. */
    private LinkedList<DottedLabel> ownScore(int period) {
        // Returns a new list on each call. It is empty when the store has no score for the period
        // and holds one entry otherwise.
        LinkedList<DottedLabel> list = new LinkedList<>();
        if (scoreStore.getScore(period) != null) {
            list.add(scoreStore.getScore(period));
        }
        return list;
    }

    @Override
    public LinkedList<DottedLabel> getAllTimeScores() {
        return ownScore(ScoreStore.PERIOD_ALL_TIME);
    }

    @Override
    public LinkedList<DottedLabel> getWeeklyScores() {
        return ownScore(ScoreStore.PERIOD_WEEK);
    }

    @Override
    public LinkedList<String> getLeaderboardNames() {
        // Wrapping List.of gives the caller a list it can change without touching the constant.
        return new LinkedList<>(List.of(LEADERBOARD));
    }

    @Override
    public ScoreStore getScoreStore() {
        return scoreStore;
    }

    @Override
    public int getPeriod() {
        // Always the weekly period.
        return ScoreStore.PERIOD_WEEK;
    }

    @Override
    public boolean isSignedIn() {
        return games.isSignedIn();
    }

    @Override
    public void signIn() {
        games.signIn();
        // Loading right after sign-in fills the store without the game having to ask.
        refreshScores();
    }

    @Override
    public void signOut() {
        games.signOut();
    }

    /** Loads the player's score for each period; Play Games' time spans are ScoreStore's periods. */
    @Override
    public void refreshScores() {
        // Each period gets its own ScoreLoadListener, which is told the period it answers. A
        // failure goes to LoadFailListener, and the test expects it to log a line starting with
        // failload:.
        for (int period : new int[] {ScoreStore.PERIOD_WEEK, ScoreStore.PERIOD_ALL_TIME}) {
            games.loadCurrentPlayerLeaderboardScore(LEADERBOARD, period,
                    new ScoreLoadListener(this, period), new LoadFailListener(this));
        }
    }

    @Override
    public void submitScore(String leaderboardId, String displayName, Integer value) {
        // A null value submits nothing.
        if (value != null) {
            games.submitScore(leaderboardId, value);
        }
    }

    @Override
    public void showLeaderboard() {
        log("showLeaderboard");
    }

    @Override
    public void unlockAchievement(int achievementID) {
        log("unlockAchievement:" + achievementID);
    }

    @Override
    public void showToast(String message) {
        log("toast:" + message);
    }

    @Override
    public void hideAds() {
        log("hideAds");
    }

    @Override
    public void rateApp() {
        log("rateApp");
    }

    @Override
    public void logEvent(String event) {
        log("event:" + event);
    }

    @Override
    public void logEvent(String event, String param, int value) {
        log("event:" + event + " " + param + "=" + value);
    }

    @Override
    public void onReturnFromGame() {
        log("onReturnFromGame");
    }

    @Override
    public void onMenuOpened() {
        log("onMenuOpened");
    }

    @Override
    public void onMenuCreated() {
        log("onMenuCreated");
    }

    @Override
    public void onMenuReady() {
        log("onMenuReady");
    }
}
