/*
 * Builds and draws the on-screen controls and counters for a GameScreen. layout must run before
 * render: it creates every sprite, sizes them from the screen height and centers each button on
 * the matching touch zone held by the game, so those zones must already be set. Each frame, render
 * reflects input and hero state and draws the score and dash-charge counts beside their icons.
 */
package com.valrarix.hellevator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valrarix.hellevator.screens.GameScreen;

public class Hud {
    GameScreen game;
    AnimatedActor coinCounter;
    AnimatedActor dashCounter;
    AnimatedActor leftButton;
    AnimatedActor rightButton;
    AnimatedActor jumpButton;
    AnimatedActor dashButton;
    AnimatedActor pauseButton;

    public Hud(GameScreen game) {
        this.game = game;
    }

    /**
     * Each button comes from the control sprite with the named animation, not looping; its height
     * is 15 percent of the screen height and its width follows the first frame's aspect ratio.
     */
    private AnimatedActor createButton(String control) {
        AnimatedActor button = new AnimatedActor();
        button.loadSprite("control", this.game.assets);
        button.sprite.setAnimation(control, false);
        button.width = button.height = Gdx.graphics.getHeight() * 0.15F;
        button.width = button.height / button.sprite.currFrame().getRegionHeight() * button.sprite.currFrame().getRegionWidth();
        return button;
    }

    public void layout() {
        // Example: a 720-pixel screen gives a diameter of 108, so the dash counter sits at x 162
        // and the coin counter at x 5.4, both at y 612 with their tops on the screen's top edge.
        float diameter = Gdx.graphics.getHeight() * 0.15F;
        this.dashCounter = new AnimatedActor();
        this.dashCounter.loadSprite("counters", this.game.assets);
        this.dashCounter.sprite.setAnimation("dash", false);
        this.dashCounter.height = diameter;
        this.dashCounter.width = diameter / this.dashCounter.sprite.currFrame().getRegionHeight() * this.dashCounter.sprite.currFrame().getRegionWidth();
        this.coinCounter = new AnimatedActor();
        this.coinCounter.loadSprite("counters", this.game.assets);
        this.coinCounter.sprite.setAnimation("coin", false);
        this.coinCounter.height = diameter;
        this.coinCounter.width = diameter / this.coinCounter.sprite.currFrame().getRegionHeight() * this.coinCounter.sprite.currFrame().getRegionWidth();
        this.dashCounter.x = 1.5F * diameter;
        this.dashCounter.y = Gdx.graphics.getHeight() - this.dashCounter.height * 1.0F;
        this.coinCounter.x = 0.05F * diameter;
        this.coinCounter.y = Gdx.graphics.getHeight() - this.coinCounter.height * 1.0F;
        this.leftButton = this.createButton("left");
        this.rightButton = this.createButton("right");
        this.jumpButton = this.createButton("jump");
        this.dashButton = this.createButton("dash");
        this.pauseButton = this.createButton("pause");
        Gdx.graphics.getHeight();
        // center each button on its touch zone
        this.leftButton.y = this.game.leftZone.y + this.game.leftZone.height / 2.0F - this.leftButton.height / 2.0F;
        this.leftButton.x = this.game.leftZone.x + this.game.leftZone.width / 2.0F - this.leftButton.width / 2.0F;
        this.rightButton.y = this.game.rightZone.y + this.game.rightZone.height / 2.0F - this.rightButton.height / 2.0F;
        this.rightButton.x = this.game.rightZone.x + this.game.rightZone.width / 2.0F - this.rightButton.width / 2.0F;
        this.jumpButton.y = this.game.jumpZone.y + this.game.jumpZone.height / 2.0F - this.jumpButton.height / 2.0F;
        this.jumpButton.x = this.game.jumpZone.x + this.game.jumpZone.width / 2.0F - this.jumpButton.width / 2.0F;
        this.dashButton.y = this.game.dashZone.y + this.game.dashZone.height / 2.0F - this.dashButton.height / 2.0F;
        this.dashButton.x = this.game.dashZone.x + this.game.dashZone.width / 2.0F - this.dashButton.width / 2.0F;
        this.pauseButton.y = this.game.pauseZone.y + this.game.pauseZone.height / 2.0F - this.pauseButton.height / 2.0F;
        this.pauseButton.x = this.game.pauseZone.x + this.game.pauseZone.width / 2.0F - this.pauseButton.width / 2.0F;
    }

    public void render(SpriteBatch batch, float dt) {
        // The dash button animates only while the hero thrusts; otherwise it is reset to the dash
        // animation.
        if (this.game.hero.jumping == PhysicalEntity.THRUSTING) {
            this.dashButton.animate(1.0F * dt);
        } else {
            this.dashButton.sprite.setAnimation("dash", false);
            this.dashButton.animate(0.0F);
        }

        batch.draw(this.coinCounter.sprite.currFrame(), this.coinCounter.x, this.coinCounter.y, this.coinCounter.width, this.coinCounter.height);
        batch.draw(this.dashCounter.sprite.currFrame(), this.dashCounter.x, this.dashCounter.y, this.dashCounter.width, this.dashCounter.height);
        // Frame 1 shows a held button and frame 0 a released one.
        this.leftButton.sprite.currFrame = this.game.leftHeld ? 1 : 0;
        this.rightButton.sprite.currFrame = this.game.rightHeld ? 1 : 0;
        this.jumpButton.sprite.currFrame = this.game.jumpHeld ? 1 : 0;
        // Buttons are drawn half transparent and lowered by 30 percent of the button height below
        // their laid-out spot.
        float y = this.leftButton.height * 0.3F;
        batch.setColor(1.0F, 1.0F, 1.0F, 0.5F);
        batch.draw(this.leftButton.sprite.currFrame(), this.leftButton.x, this.leftButton.y - y, this.leftButton.width, this.leftButton.height);
        batch.draw(this.rightButton.sprite.currFrame(), this.rightButton.x, this.rightButton.y - y, this.rightButton.width, this.rightButton.height);
        batch.draw(this.jumpButton.sprite.currFrame(), this.jumpButton.x, this.jumpButton.y - y, this.jumpButton.width, this.jumpButton.height);
        // The dash button is hidden when no charges remain, unless a thrust is in progress.
        if (this.game.dashCharges > 0 || this.game.hero.jumping == PhysicalEntity.THRUSTING) {
            batch.draw(this.dashButton.sprite.currFrame(), this.dashButton.x, this.dashButton.y - y, this.dashButton.width, this.dashButton.height);
        }

        batch.draw(this.pauseButton.sprite.currFrame(), this.pauseButton.x, this.pauseButton.y - y, this.pauseButton.width, this.pauseButton.height);
        // Restoring opaque colour keeps later batch draws from staying half transparent.
        batch.setColor(1.0F, 1.0F, 1.0F, 1.0F);

        // Text offsets are fractions of the counter height, so the numbers sit right of each icon
        // at any screen size.
        this.game.game.font.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        game.game.font.draw(batch, "" + this.game.score, this.coinCounter.x + this.coinCounter.height * 0.7F, this.coinCounter.y + this.coinCounter.height * 0.57F);
        game.game.font.draw(batch, "" + this.game.dashCharges, this.dashCounter.x + this.dashCounter.height * 0.77F, this.dashCounter.y + this.dashCounter.height * 0.57F);
    }
}
