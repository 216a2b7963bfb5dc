/*
 * Draws a full-screen score overlay. It dims the screen, then either shows two ten-row columns of
 * all-time and current-period scores fetched from the platform services every frame, or, when
 * signed out, a sign-in prompt and button. Rows appear one by one over time and the player's own
 * entry is yellow. A touch after one second sets dismissed, which the owner polls. The constructor
 * measures the layout once with the shared font and restores its scale to 1; render does the same.
 */
package com.valrarix.hellevator.ui;

import app.ui.AnimatedButton;
import app.ui.ButtonListener;
import app.ui.IconTextButton;
import app.ui.NinePatchFrame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.services.ScoreStore;

import java.util.LinkedList;

public class LeaderboardWidget implements ButtonListener {
    LinkedList<DottedLabel> allTimeScores;
    LinkedList<DottedLabel> periodScores;
    ScoreStore scoreStore;
    BitmapFont font;
    String allTimeLabel;
    String periodLabel;
    GlyphLayout layout;
    float fontScale;
    String subtitle;
    float columnWidth;
    float lineHeight;
    float lineGap;
    String localBestText;
    DrawContext drawContext;
    float dimAlpha;
    float allTimeColumnX;
    float periodColumnX;
    float allTimeLabelX;
    float periodLabelX;
    TextureRegion background;
    float elapsed;
    float titleX;
    String titleText;
    float titleScale;
    /**
     * Set when the title is null; it adds the Close button and makes the dimming reach its cap
     * quickly.
     */
    boolean closeOnly;
    /**
     * Dim alpha gained per second. At 0.15 it hits the 0.7 cap after about 4.7 s; at 1 it does so
     * in 0.7 s.
     */
    float dimRate;
    public boolean dismissed;
    IconTextButton signInButton;
    IconTextButton closeButton;

    public LeaderboardWidget(DrawContext drawContext, String title) {
        this.allTimeScores = null;
        this.periodScores = null;
        this.layout = new GlyphLayout();
        this.fontScale = 1;
        this.allTimeLabel = "All time";
        this.periodLabel = "Today";
        this.dimAlpha = 0;
        this.titleText = "GAME OVER";
        this.titleScale = 1.75f;
        this.closeOnly = false;
        this.dimRate = 0.15f;
        this.dismissed = false;
        this.drawContext = drawContext;
        if (title == null) {
            this.closeOnly = true;
        }
        // Close button is 20% of the screen width and half as tall.
        float buttonWidth = Gdx.graphics.getWidth() * 0.2f;
        float buttonHeight = buttonWidth / 2;
        if (this.closeOnly) {
            this.dimRate = 1;
            this.closeButton = new IconTextButton(new NinePatchFrame(drawContext.assets.textures), "Close", buttonWidth, buttonHeight, drawContext.assets, drawContext.font);
            this.closeButton.setTint(0.4f, 0.4f, 0.4f);
            this.closeButton.setListener(this);
            this.closeButton.setX(buttonWidth * 2);
            this.closeButton.setY(Gdx.graphics.getHeight() * 0.1f);
            this.closeButton.name = "Closeme";
        }
        // Always built, but drawn and hit-tested only while the player is signed out.
        this.signInButton = new IconTextButton(new NinePatchFrame(drawContext.assets.textures), "Sign in to Google Play", Gdx.graphics.getWidth() * 0.33f, drawContext.assets, drawContext.font);
        this.signInButton.setTint(0.4f, 0.4f, 0.4f);
        this.signInButton.setListener(this);
        this.signInButton.hitPadding = 1.1f;
        this.signInButton.setX((Gdx.graphics.getWidth() / 2f) - (this.signInButton.getWidth() / 2));
        this.signInButton.setY(Gdx.graphics.getHeight() / 2f);
        this.signInButton.name = "SignIn";
        this.subtitle = title;
        this.localBestText = "Local best: " + drawContext.saveManager.data.bestScore;
        this.background = drawContext.assets.textures.getTextureRegion("blank");
        this.font = drawContext.font;
        this.font.getData().setScale(2);
        // The sample string is measured at scale 2, and fontScale is the row height divided by
        // that measured height.
        this.layout.setText(this.font, "ABC1234567890");
        float tableHeight = Gdx.graphics.getHeight() * 0.7f;
        this.lineGap = Gdx.graphics.getHeight() * 0.008f;
        // Ten rows and ten gaps fill 70% of the height. On a 1000-pixel screen, the gap is 8 and
        // the row is (700 - 80) / 10 = 62.
        this.lineHeight = (tableHeight - (this.lineGap * 10)) / 10.0f;
        this.fontScale = this.lineHeight / this.layout.height;
        this.columnWidth = Gdx.graphics.getWidth() * 0.28f;
        // Columns start at about 14.7% and 57.3% of the width and, being 28% wide, end at about
        // 42.7% and 85.3%, leaving equal side margins.
        this.allTimeColumnX = Gdx.graphics.getWidth() * 0.14666666f;
        this.periodColumnX = Gdx.graphics.getWidth() * 0.5733333f;
        this.font.getData().setScale(this.fontScale);
        this.layout.setText(this.font, this.allTimeLabel);
        // The heading is centered over the all-time column; the period heading is centered per
        // frame because its text can change.
        this.allTimeLabelX = this.allTimeColumnX + (this.columnWidth / 2) - (this.layout.width / 2);
        this.font.getData().setScale(this.titleScale);
        this.layout.setText(this.font, this.titleText);
        // Measured at titleScale so the title centers correctly when drawn at that scale.
        this.titleX = (Gdx.graphics.getWidth() / 2f) - (this.layout.width / 2);
        this.font.getData().setScale(1);
    }

    @Override
    public void onPress(AnimatedButton btn) {
    }

    @Override
    public void onClick(AnimatedButton btn) {
        // Only the sign-in button acts here; dismissal by touch is handled in render.
        if (btn == this.signInButton) {
            this.drawContext.services.signIn();
        }
    }

    public void render(Batch spriteBatch, float delta) {
        // Both lists are fetched every frame, so fresh results appear without rebuilding the
        // widget.
        this.allTimeScores = this.drawContext.services.getAllTimeScores();
        this.periodScores = this.drawContext.services.getWeeklyScores();
        this.elapsed += delta;

        // Alpha climbs by dimRate per second and is capped at 0.7.
        this.dimAlpha = this.dimAlpha + (delta * this.dimRate);
        if (this.dimAlpha > 0.7f) {
            this.dimAlpha = 0.7f;
        }
        spriteBatch.setColor(0, 0, 0, this.dimAlpha);
        spriteBatch.draw(this.background, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        spriteBatch.setColor(1, 1, 1, 1);
        // Row i's baseline is tmpY - i × (lineGap + lineHeight); the -1 multipliers below place
        // each heading one step above row 0.
        float tmpY = Gdx.graphics.getHeight() * 0.9f;
        this.font.setColor(1, 1, 1, 1);
        if (this.drawContext.services.isSignedIn()) {
            this.scoreStore = this.drawContext.services.getScoreStore();
            if (this.allTimeScores != null) {
                // Draw all-time scores
                this.font.setColor(Color.WHITE);
                this.font.getData().setScale(this.fontScale);
                this.font.draw(spriteBatch, this.allTimeLabel, this.allTimeLabelX, tmpY - (this.lineGap * -1) - (this.lineHeight * -1));
                DottedLabel allTimeBest = this.scoreStore.getScore(ScoreStore.PERIOD_ALL_TIME);

                int maxEntries = 10;
                // Rank above 10: player's best is below the top ten; the last row is kept for it.
                if (allTimeBest != null && allTimeBest.rank > 10) {
                    maxEntries = 9;

                }
                for (int i = 0; i < this.allTimeScores.size() && i < maxEntries; i++) {

                    DottedLabel score = this.allTimeScores.get(i);

                    // Row i appears after 0.13 × i seconds, so row 5 shows at 0.65 s. The break
                    // also hides all later rows.
                    if ((i * 0.13f) > this.elapsed) {
                        break;
                    }
                    // The player's own entry is matched by rank and description, then
                    // highlighted.
                    if (allTimeBest != null
                            && score.rank == allTimeBest.rank
                            && score.description.equals(allTimeBest.description)) {
                        this.font.setColor(Color.YELLOW);
                    } else {
                        this.font.setColor(Color.WHITE);
                    }
                    this.font.draw(spriteBatch, score.buildLabel(this.font, this.layout, this.columnWidth), this.allTimeColumnX, tmpY - (this.lineGap * i) - (this.lineHeight * i));
                }
                if (allTimeBest != null && allTimeBest.rank > 10) {
                    this.font.setColor(Color.YELLOW);
                    // Row 9 is the reserved tenth slot, so the player's best is always visible
                    // even outside the top ten.
                    this.font.draw(spriteBatch, allTimeBest.buildLabel(this.font, this.layout, this.columnWidth), this.allTimeColumnX, tmpY - (this.lineGap * 9) - (this.lineHeight * 9));
                }
                this.font.getData().setScale(1);
            }

            if (this.periodScores != null) {
                this.font.setColor(Color.WHITE);
                // Draw scores of the current period
                this.font.getData().setScale(this.fontScale);
                int period = this.drawContext.services.getPeriod();
                // Any period other than PERIOD_WEEK is labelled "Today".
                this.periodLabel = (period == ScoreStore.PERIOD_WEEK) ? "This Week" : "Today";
                this.layout.setText(this.font, this.periodLabel);
                this.periodLabelX = this.periodColumnX + (this.columnWidth / 2) - (this.layout.width / 2);
                this.font.draw(spriteBatch, this.periodLabel, this.periodLabelX, tmpY - (this.lineGap * -1) - (this.lineHeight * -1));
                // The player's entry is looked up under the same period key the services report.
                DottedLabel periodBest = this.scoreStore.getScore(period);

                int maxEntries = 10;
                if (periodBest != null && periodBest.rank > 10) {
                    maxEntries = 9;
                }
                for (int i = 0; i < this.periodScores.size() && i < maxEntries; i++) {
                    DottedLabel score = this.periodScores.get(i);
                    if ((i * 0.13f) > this.elapsed) {
                        break;
                    }

                    if (periodBest != null
                            && score.rank == periodBest.rank
                            && score.description.equals(periodBest.description)) {
                        this.font.setColor(Color.YELLOW);
                    } else {
                        this.font.setColor(Color.WHITE);
                    }
                    this.font.draw(spriteBatch, score.buildLabel(this.font, this.layout, this.columnWidth), this.periodColumnX, tmpY - (this.lineGap * i) - (this.lineHeight * i));
                }
                if (periodBest != null && periodBest.rank > 10) {
                    this.font.setColor(Color.YELLOW);
                    this.font.draw(spriteBatch, periodBest.buildLabel(this.font, this.layout, this.columnWidth), this.periodColumnX, tmpY - (this.lineGap * 9) - (this.lineHeight * 9));
                }
                this.font.getData().setScale(1);
            }
            // Touches in the first second are ignored.
            if (Gdx.input.isTouched() && this.elapsed > 1) {
                this.dismissed = true;
            }
        } else {
            this.layout.setText(this.font, "Sign in to view and share high scores!");
            this.font.draw(spriteBatch, "Sign in to view and share high scores!", (Gdx.graphics.getWidth() / 2f) - (this.layout.width / 2), Gdx.graphics.getHeight() * 0.7f);
            this.signInButton.draw(spriteBatch, 1);
            this.signInButton.act(delta);

            // Only a touch that the sign-in button's touchDown does not claim dismisses the
            // overlay.
            if (Gdx.input.isTouched() && this.elapsed > 1) {
                if (!this.signInButton.touchDown(this.drawContext.touchPosition.x, this.drawContext.touchPosition.y)) {
                    this.dismissed = true;
                }
            }
        }
        spriteBatch.setColor(1, 1, 1, 1);
        // The subtitle is null in close-only mode, so neither the title nor the subtitle is drawn
        // then.
        if (this.subtitle != null) {
            this.font.getData().setScale(this.titleScale);
            this.font.draw(spriteBatch, this.titleText, this.titleX, Gdx.graphics.getHeight() * 0.18f);
            this.font.getData().setScale(1.1f);
            this.layout.setText(this.font, this.subtitle);
            this.font.draw(spriteBatch, this.subtitle, (Gdx.graphics.getWidth() / 2f) - (this.layout.width / 2), Gdx.graphics.getHeight() * 0.1f);
        }
        if (this.closeOnly) {
            this.closeButton.draw(spriteBatch, 1);
            this.closeButton.act(delta);
        }
        this.font.setColor(Color.WHITE);
        this.layout.setText(this.font, this.localBestText);
        // The local best text was built at construction and does not change while the widget
        // lives.
        this.font.draw(spriteBatch, this.localBestText, (Gdx.graphics.getWidth() / 2f) - (this.layout.width / 2), Gdx.graphics.getHeight() * 0.06f);
        this.font.getData().setScale(1);
    }
}
