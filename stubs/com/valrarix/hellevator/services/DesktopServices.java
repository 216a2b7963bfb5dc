// Stand-in for the platform's game services (Google Play Games sign-in and leaderboards) on the
// desktop. Scores are kept in memory for the run. The store page, ads, achievements and analytics
// are outside services too: those calls are only logged.
package com.valrarix.hellevator.services;

import com.valrarix.hellevator.ui.DottedLabel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class DesktopServices implements PlatformServices {
    private static final String BOARD = "High Scores";
    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    private record Entry(String name, int score, long time) {}

    private final ArrayList<Entry> recorded = new ArrayList<>();
    private final ScoreStore store = new ScoreStore();
    private LinkedList<DottedLabel> allTime = new LinkedList<>();
    private LinkedList<DottedLabel> weekly = new LinkedList<>();
    private boolean signedIn;

    public DesktopServices() {
        store.playerId = "Player";
    }

    @Override
    public LinkedList<DottedLabel> getAllTimeScores() {
        return allTime;
    }

    @Override
    public LinkedList<String> getLeaderboardNames() {
        return new LinkedList<>(List.of(BOARD));
    }

    @Override
    public ScoreStore getScoreStore() {
        return store;
    }

    @Override
    public int getPeriod() {
        return ScoreStore.PERIOD_WEEK;
    }

    @Override
    public LinkedList<DottedLabel> getWeeklyScores() {
        return weekly;
    }

    @Override
    public boolean isSignedIn() {
        return signedIn;
    }

    @Override
    public void signIn() {
        signedIn = true;
    }

    @Override
    public void signOut() {
        signedIn = false;
    }

    /**
     * leaderboardId and signedIn are ignored here, and each non-null value is kept as its own row,
     * so one name can rank several times. A Play Games leaderboard keeps one best score per player
     * for each board and takes submissions only from a signed-in player.
     */
    @Override
    public void submitScore(String leaderboardId, String displayName, Integer value) {
        if (value != null) {
            recorded.add(new Entry(displayName, value, System.currentTimeMillis()));
        }
    }

    @Override
    public void refreshScores() {
        allTime = rank(ScoreStore.PERIOD_ALL_TIME, 0);
        weekly = rank(ScoreStore.PERIOD_WEEK, System.currentTimeMillis() - WEEK_MS);
    }

    /**
     * Scores recorded since the given time, best first, numbered by rank. The rank goes in
     * rank, where LeaderboardWidget reads it; the player's best row also goes into the store.
     */
    private LinkedList<DottedLabel> rank(int period, long since) {
        LinkedList<DottedLabel> labels = new LinkedList<>();
        store.scores.remove(period);
        recorded.stream().filter(e -> e.time() >= since)
                .sorted(Comparator.comparingInt(Entry::score).reversed()).forEach(e -> {
                    DottedLabel label = new DottedLabel();
                    label.rank = labels.size() + 1;
                    label.name = String.valueOf(label.rank);
                    label.description = e.name();
                    label.price = String.valueOf(e.score());
                    labels.add(label);
                    if (e.name().equals(store.playerId)) {
                        store.scores.putIfAbsent(period, label);
                    }
                });
        return labels;
    }

    @Override
    public void rateApp() {
        System.out.println("DesktopServices: rateApp (no store page on the desktop)");
    }

    @Override
    public void showLeaderboard() {
        System.out.println("DesktopServices: showLeaderboard (no platform leaderboard on the desktop)");
    }

    @Override
    public void showToast(String message) {
        System.out.println("DesktopServices: showToast " + message);
    }

    @Override
    public void unlockAchievement(int achievementID) {
        System.out.println("DesktopServices: unlockAchievement " + achievementID);
    }

    @Override
    public void hideAds() {
        System.out.println("DesktopServices: hideAds (no ads on the desktop)");
    }

    @Override
    public void logEvent(String name) {
        System.out.println("DesktopServices: logEvent " + name);
    }

    @Override
    public void logEvent(String name, String param, int value) {
        System.out.println("DesktopServices: logEvent " + name + " " + param + "=" + value);
    }

    @Override
    public void onReturnFromGame() {
        System.out.println("DesktopServices: onReturnFromGame (no interstitial ad on the desktop)");
    }

    @Override
    public void onMenuOpened() {
        System.out.println("DesktopServices: onMenuOpened");
    }

    @Override
    public void onMenuCreated() {
        System.out.println("DesktopServices: onMenuCreated");
    }

    @Override
    public void onMenuReady() {
        System.out.println("DesktopServices: onMenuReady");
    }
}
