package com.valrarix.hellevator.services;

import com.valrarix.hellevator.ui.DottedLabel;

import java.util.LinkedList;

/**
 * Platform hooks for sign-in, leaderboards, achievements, ads and rating.
 */
public interface PlatformServices {
    LinkedList<DottedLabel> getAllTimeScores();

    LinkedList<String> getLeaderboardNames();

    ScoreStore getScoreStore();

    int getPeriod();

    LinkedList<DottedLabel> getWeeklyScores();

    void hideAds();

    boolean isSignedIn();

    /**
     * Analytics events, e.g. logEvent("Show High Scores") or logEvent("Game Over", "score", score).
     */
    void logEvent(String event);

    void logEvent(String event, String param, int value);

    /**
     * Back in the menu after a game that chose to show an ad (the interstitial hook).
     */
    void onReturnFromGame();

    /**
     * onMenuOpened, onMenuCreated and onMenuReady are called in that order on the menu's first frame.
     */
    void onMenuOpened();

    void onMenuCreated();

    void onMenuReady();

    void rateApp();

    void refreshScores();

    void unlockAchievement(int achievementID);

    void showLeaderboard();

    void showToast(String message);

    void signIn();

    void signOut();

    /**
     * value is boxed, so callers may pass null.
     */
    void submitScore(String leaderboardId, String displayName, Integer value);
}
