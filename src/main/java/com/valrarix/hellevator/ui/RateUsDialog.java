/*
 * Shows a centered rate-the-app dialog with a character animation, a message and YES and Later
 * buttons; the owner polls done. render forwards held touches to both buttons every frame, then
 * draws the frame, the text, the sprite and the buttons. YES acts on press: it asks the services
 * to open the rating flow and records stat 33 as saved. Later acts on click. Each construction
 * also calls purchaseRestore.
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
import com.badlogic.gdx.math.Rectangle;
import com.valrarix.hellevator.AnimatedActor;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.purchase.ProductButton;

public class RateUsDialog extends Rectangle implements ButtonListener {
    float animTime;
    String title;
    String message;
    BitmapFont font;
    NinePatchFrame background;
    AnimatedActor character;
    float spriteOffsetY;
    float spriteOffsetX;
    public float elapsed = 0;
    public boolean done = false;
    IconTextButton laterButton;

    ProductButton yesButton;

    DrawContext drawContext;
    GlyphLayout layout;

    public RateUsDialog(DrawContext appState) {
        this.title = "Rate Us!";
        this.message = "Leave us a good rating on the Playstore!";
        this.spriteOffsetX = 0;
        this.spriteOffsetY = 0;
        this.layout = new GlyphLayout();

        this.drawContext = appState;
        this.font = this.drawContext.font;
        this.background = new NinePatchFrame(this.drawContext.assets.textures);
        // The dialog is 80% of the screen height and 1.8 times as wide, centered. On a
        // 1000-pixel-tall screen that is 800 × 1440.
        this.height = Gdx.graphics.getHeight() * 0.8f;

        this.width = height * 1.8f;
        this.x = Gdx.graphics.getWidth() / 2f - (this.width / 2);
        this.y = Gdx.graphics.getHeight() / 2f - (this.height / 2);
        this.character = new AnimatedActor();
        // loadSprite selects "idle", which is replaced by "idle2". The 100 ms advance runs before
        // the frame is read for sizing.
        this.character.loadSprite("headbanger", this.drawContext.assets);
        this.character.sprite.setAnimation("idle2", true);
        this.character.animate(0.1f);
        // Width is 61% of the dialog height; height follows the current frame's aspect ratio.
        this.character.width = this.height * 0.61f;
        this.character.height = this.character.sprite.currFrame().getRegionHeight() * (this.character.width / this.character.sprite.currFrame().getRegionWidth());
        this.character.x = this.x + (this.width * 0.45f);
        this.character.y = this.y + (this.height * 0.18f);
        AnimatedActor img = new AnimatedActor();
        img.texture = this.drawContext.assets.textures.getTextureRegion("btnads");
        float w, h;
        // Button height is 20% of the dialog height, and width keeps the btnads texture's aspect
        // ratio; Later reuses that width at 90% of the height.
        h = this.getHeight() * 0.2f;
        w = h / img.texture.getRegionHeight() * img.texture.getRegionWidth();
        this.yesButton = new ProductButton(new NinePatchFrame(this.drawContext.assets.textures), img, w, h, this.drawContext.assets, "YES", this.font);
        // YES is centered at three quarters of the dialog width and Later at one quarter, both 13%
        // of the height above the bottom.
        this.yesButton.setX(this.getX() + ((this.getWidth() / 4) * 3) - (this.yesButton.getWidth() / 2));
        this.yesButton.setY(this.getY() + (this.getHeight() * 0.13f));
        this.yesButton.showShadow = false;
        this.yesButton.fontScale = 1.2f;
        this.yesButton.textColor = Color.BLACK;
        this.yesButton.setListener(this);

        this.laterButton = new IconTextButton(new NinePatchFrame(this.drawContext.assets.textures), "Later", w, h * 0.9f, this.drawContext.assets, this.drawContext.font);
        this.laterButton.setTint(0.4f, 0.4f, 0.4f);
        this.laterButton.setListener(this);
        this.laterButton.paddingRatio = 1.0f;
        this.laterButton.hitPadding = 1.1f;
        this.laterButton.setX(this.getX() + (this.getWidth() / 4) - (this.laterButton.getWidth() / 2));
        this.laterButton.setY(this.getY() + (this.getHeight() * 0.13f));

        // The sprite is drawn 13% of the height left and 4% up from the character position.
        this.spriteOffsetX = -this.height * 0.13f;
        this.spriteOffsetY = this.height * 0.04f;
        this.drawContext.purchaseManager.purchaseRestore();
    }

    @Override
    public void onPress(AnimatedButton btn) {
        // YES reacts on press rather than click, so done is set as soon as it is pressed.
        if(btn == this.yesButton) {
            this.drawContext.services.rateApp();
            this.done = true;
            // Stat 33's count is set and saved: MainMenuScreen prompts only while it is 0.
            this.drawContext.saveManager.getStat(33).count = 1;
            this.drawContext.saveManager.save();
        }
    }

    @Override
    public void onClick(AnimatedButton btn) {
        // Later closes on click.
        if(btn == this.laterButton) {
            this.done = true;
        }
    }

    public void render(Batch spriteBatch, float delta) {
        this.animTime += delta;
        this.elapsed += delta;
        this.yesButton.act(delta);
        // touchDown is sent on every frame the screen is held, not only on the first.
        if (Gdx.input.isTouched()) {
            this.yesButton.touchDown(this.drawContext.touchPosition.x, this.drawContext.touchPosition.y);
        }
        this.laterButton.act(delta);
        if (Gdx.input.isTouched()) {
            this.laterButton.touchDown(this.drawContext.touchPosition.x, this.drawContext.touchPosition.y);
        }
        // Draw background
        this.background.set(this);
        // The nine-patch frame takes the dialog's own bounds.
        this.background.tint.set(0.3f, 0.3f, 0.3f, 1);
        this.background.drawFrame(spriteBatch, delta);

        // Draw icon and content
        this.character.animate(delta);
        this.font.setColor(Color.WHITE);
        this.font.getData().setScale(1);

        layout.setText(this.font, this.message);
        // The message sits 2.6 of its own line heights above the dialog bottom; the title, at
        // scale 2, sits one line below the top.
        this.font.draw(spriteBatch, this.message, this.x + (this.width / 2) - (this.layout.width / 2), this.y + (this.layout.height * 2.6f));

        this.font.setColor(Color.WHITE);

        this.font.getData().setScale(2);
        layout.setText(this.font, this.title);
        this.font.draw(spriteBatch, this.title, this.x + (this.width / 2) - (this.layout.width / 2), this.y + this.height - this.layout.height);

        spriteBatch.setColor(1, 1, 1, 1);

        // The character is drawn from its sprite's current frame, shifted by the sprite offsets.
        spriteBatch.draw(this.character.sprite.currFrame(), this.character.x + this.spriteOffsetX, this.character.y + this.spriteOffsetY, this.character.width, this.character.height);

        this.yesButton.draw(spriteBatch, 1);
        this.laterButton.draw(spriteBatch, 1);
    }
}
