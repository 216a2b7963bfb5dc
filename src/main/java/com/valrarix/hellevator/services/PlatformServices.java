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
