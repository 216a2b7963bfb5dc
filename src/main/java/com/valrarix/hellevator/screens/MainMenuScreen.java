/*
 * Draws the main menu: a room backdrop scaled to cover the window, an animated logo and character,
 * and two icon buttons that open a leaderboard panel or an ad-removal purchase panel, plus a
 * rate-us dialog that can open on its own. Everything is built on the first render call rather
 * than in the constructor, so render must run once before the buttons, panels or purchase
 * callbacks use those actors. While an overlay is open, both buttons are disabled and hidden; they
 * are drawn and re-enabled only in frames with no overlay. A touch outside any overlay starts a
 * fade-out, and when it ends GameScreen takes over.
 */
package com.valrarix.hellevator.screens;

import app.ui.AnimatedButton;
import app.ui.ButtonListener;
import app.ui.IconTextButton;
import app.ui.NinePatchFrame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.ScreenUtils;
import com.valrarix.hellevator.AnimatedActor;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.ui.AdsPanel;
import com.valrarix.hellevator.ui.LeaderboardWidget;
import com.valrarix.hellevator.ui.RateUsDialog;
import com.valrarix.hellevator.purchase.PurchaseListener;
import com.valrarix.hellevator.purchase.PurchaseSetup;
import com.valrarix.hellevator.save.SaveData;
import com.valrarix.hellevator.save.SaveManager;
import com.valrarix.hellevator.save.StatEntry;

public class MainMenuScreen extends FadeScreen implements ButtonListener, PurchaseListener {

    /**
     * When showAd is set, the services object is told about the return from a game and adShown is
     * recorded, which blocks the rate-us prompt for the life of this screen. The PurchaseSetup
     * result is not stored; it is given this screen, which implements PurchaseListener.
     */
    public MainMenuScreen(DrawContext game, boolean showAd) {
        super(game);
        OrthographicCamera camera = new OrthographicCamera();
        camera.setToOrtho(false); //screen coords match world coords
        this.camera = camera;
        if(showAd)
        {
            game.services.onReturnFromGame();
            adShown = true;
        }
        new PurchaseSetup(this,game);

    }

    OrthographicCamera camera;
    /**
     * 0 while the menu waits for input; 1 once a touch has started the fade-out to the game
     * screen, which also stops further touches from restarting it.
     */
    int menuState = 0;
    boolean adsRemoved = false;
    boolean adShown = false;
    String highScoresLabel = "HIGH SCORES";
    String removeAdsLabel = "REMOVE ADS";
    public GlyphLayout layout = new GlyphLayout();
    boolean useAlternateSprite = false;
    /**
     * Button offsets are multiples of the backdrop height, e.g. a backdrop 1000 px tall puts the
     * button at about x 1470, y 520; render re-applies them every frame so the arrow keys can move
     * the button.
     */
    float highScoresOffsetX = 1.469999f;
    float highScoresOffsetY = 0.52f;
    boolean firstFrame = true;
    /**
     * Multiplies delta for the character animation; raised to 1.5 once stateTime passes 18
     * seconds.
     */
    float animSpeed = 0.85f;

    /**
     * Prices are refreshed only if a purchase panel is open; otherwise nothing happens.
     */
    @Override
    public void onInstalled() {

        if (purchasePanel != null) {
            purchasePanel.refreshPrices();
        }
    }

    /**
     * Opens the leaderboard or the ad-removal panel and disables both buttons; render turns them
     * back on only in a frame where no overlay is open. The remove-ads branch does nothing once
     * ads are removed.
     */
    @Override
    public void onClick(AnimatedButton btn)
    {
        //High scores button
        if(btn == highScoresButton)
        {
            if(highScoresPanel == null && rateUsDialog==null) {
                if (highScoresPanel == null) {
                    highScoresPanel = new LeaderboardWidget(game, null);
                    highScoresButton.enabled = false;
                    removeAdsButton.enabled = false;
                    game.services.logEvent("Show High Scores");
                }
            }
        }

        //Remove ads button
        if(!adsRemoved && btn == removeAdsButton)
        {
            if(highScoresPanel == null && purchasePanel == null && rateUsDialog==null) {
                purchasePanel = new AdsPanel(game);
                highScoresButton.enabled = false;
                removeAdsButton.enabled = false;
            }

        }
    }

    float stateTime;
    AnimatedActor headbanger;
    float screenWidth;
    float screenHeight;
    AnimatedActor logo;
    AnimatedActor background;
    IconTextButton highScoresButton;
    IconTextButton removeAdsButton;
    LeaderboardWidget highScoresPanel;
    RateUsDialog rateUsDialog;
    AdsPanel purchasePanel;
    /**
     * Static, so it outlives this screen: it stays true until a game is first started from a menu,
     * and while true the rate-us prompt is never offered.
     */
    static boolean firstRun = true;
    /**
     * Counted from this screen's first render; the rate-us check can fire only on frame 40.
     */
    int frameCount = 0;
    public void render(float delta) {
        ScreenUtils.clear(.3f, .1f, .1f, 1f);
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        game.batch.setColor(1,1,1,1);
        frameCount++;
        // All actors are built on the first frame, from the window size at that moment.
        if(firstFrame)
        {
            fadeTexture = game.assets.textures.getTextureRegion("blank");
            fadeIn(2.0f);
            // A count above zero in stat 22 sets adsRemoved, which freezes the TV button below and
            // hides its label.
            adsRemoved = game.saveManager.data.getCount(22) > 0;
            game.services.onMenuOpened();
            game.services.onMenuCreated();
            game.services.onMenuReady();
            background = new AnimatedActor();
            background.texture = game.assets.textures.getTextureRegion("room");
            TextureRegion t = background.texture;

            // toHeight is the height that fills the window width and toWidth the width that fills
            // the window height; scaleX compares their scale factors. E.g. a 100x50 region in an
            // 800x600 window gives toHeight 400, toWidth 1200 and scaleX 12/8 = 1.5, so the else
            // branch picks 800x400.
            float toHeight = (float)Gdx.graphics.getWidth()/t.getRegionWidth()*t.getRegionHeight();
            float toWidth = (float)Gdx.graphics.getHeight()/t.getRegionHeight()*t.getRegionWidth();
            float scaleX = Math.abs(toWidth/t.getRegionWidth()) / Math.abs(toHeight/t.getRegionHeight());
            if(toWidth/t.getRegionWidth() > 1 && scaleX<1) {
                background.width = toWidth;
                background.height = Gdx.graphics.getHeight();
            }else
            {
                background.width = Gdx.graphics.getWidth();
                background.height = toHeight;
            }
            // Grows the backdrop 5% per step until it covers both dimensions; the 800x400 example
            // takes nine steps to reach about 1241x620.
            while(background.width < Gdx.graphics.getWidth() || background.height < Gdx.graphics.getHeight())
            {
                background.width*=1.05f;
                background.height*=1.05f;
            }

            int hspyPos = Gdx.graphics.getHeight()-(int)game.font.getCapHeight()*6;

            AnimatedActor trophyActor = new AnimatedActor();
            trophyActor.loadSprite("trophy", game.assets);
            trophyActor.sprite.setAnimation("idle3", true);
            // Icon sizes and positions scale with the backdrop height, not the window, so the
            // buttons keep their place on the room image.
            float iconSize = background.height*0.18f;
            highScoresButton = new IconTextButton(new NinePatchFrame(game.assets.textures), trophyActor, iconSize, iconSize, game.assets);
            highScoresButton.setListener(this);
            highScoresButton.showShadow = false;
            highScoresButton.setY(background.height*highScoresOffsetY);
            highScoresButton.setX(background.height*highScoresOffsetX);
            addActor(highScoresButton);

            AnimatedActor tvActor = new AnimatedActor();
            tvActor.loadSprite("tv", game.assets);
            tvActor.sprite.setAnimation("tv", true);
            float tvIconSize = background.height*0.4f;
            removeAdsButton = new IconTextButton(new NinePatchFrame(game.assets.textures), tvActor
                    , tvIconSize, tvIconSize, game.assets);
            removeAdsButton.setListener(this);
            removeAdsButton.hitPadding = 1f;
            removeAdsButton.showShadow = false;
            removeAdsButton.setY(background.height*0.080000184f);
            removeAdsButton.setX(background.height*1.0799994f);
            addActor(removeAdsButton);

            // With ads already removed, the TV icon rests on the last frame of its non-looping
            // Loop animation and the button stops taking hits.
            if(adsRemoved)
            {
                tvActor.sprite.setAnimation("Loop", false);
                tvActor.sprite.setLastFrame();
                removeAdsButton.hitEnabled = false;
            }

            headbanger = new AnimatedActor();
            if(!useAlternateSprite ) {
                headbanger.loadSprite("headbanger", game.assets);
                headbanger.sprite.setAnimation("idle", true);
            }else
            {
                headbanger.loadSprite("polvo", game.assets);
                headbanger.sprite.setAnimation("gulpbarizon", true);

            }
            firstFrame = false;

            headbanger.animate(delta);
            // Width is 52% of the window height; height keeps the current frame's aspect ratio.
            headbanger.width = screenHeight * 0.52f;
            headbanger.height = headbanger.sprite.currFrame().getRegionHeight() * (headbanger.width / headbanger.sprite.currFrame().getRegionWidth());
            headbanger.x = screenWidth * 0.31f;
            headbanger.y = screenHeight * 0.02f;


            logo = new AnimatedActor();
            logo.loadSprite("logo", game.assets);
            logo.sprite.setAnimation("logoanim", false);

            // Logo height is 70% of the window; width keeps the frame's ratio. It is centred
            // horizontally and placed so its top fifth extends past the top edge.
            logo.height = screenHeight * 0.7f;
            logo.width = logo.height/ logo.sprite.currFrame().getRegionHeight() * logo.sprite.currFrame().getRegionWidth();
            logo.x = screenWidth/2 -logo.width/2;
            logo.y = screenHeight - logo.height * 0.8f;


        }
        //ask for review
        if(!firstRun && !adShown) {
            SaveManager saveManager = game.saveManager;
            SaveData data = saveManager.data;
            // Checked only on the 40th frame, for a player above the best-score, death and
            // play-time thresholds, and only with no leaderboard or purchase panel open and no
            // game start pending.
            if (data.bestScore > 14 && data.deaths > 4 && data.totalPlayTime > 240 && frameCount == 40) {
                if (highScoresPanel == null) {
                    if (purchasePanel == null && menuState != 1) {
                            //rate-us prompt stat
                            StatEntry entry = saveManager.getStat(33);
                            // Stat 33 must have count 0 and a stored millisecond timestamp over a
                            // day old; showing the dialog stores the current time and saves, so
                            // the next prompt waits at least another day.
                            if (entry.count == 0)
                                if (System.currentTimeMillis() - entry.value > 1000 * 60 * 60 * 24)//DAY
                                {
                                    rateUsDialog = new RateUsDialog(game);
                                    highScoresButton.enabled = removeAdsButton.enabled = false;
                                    entry.value = System.currentTimeMillis();
                                    game.saveManager.save();
                                }
                        }
                }
            }
        }
        game.assets.assetManager.update();
        camera.update();
        game.batch.setProjectionMatrix(camera.combined);

        // stateTime drives the character's animation switches and the one-second touch delay;
        // closing the leaderboard, or closing a panel or dialog with an outside touch, resets it
        // to 0 and replays that sequence.
        stateTime+=delta;
        game.batch.begin();
        //debug keys to adjust the high scores button position
        if(Gdx.input.isKeyJustPressed(Input.Keys.RIGHT))
        { highScoresOffsetX+=0.01f;System.out.println("dxp:"+highScoresOffsetX);}
        if(Gdx.input.isKeyJustPressed(Input.Keys.LEFT))
        { highScoresOffsetX-=0.01f;System.out.println("dxp:"+highScoresOffsetX);}
        if (Gdx.input.isKeyJustPressed(Input.Keys.UP))
        { highScoresOffsetY+=0.01f;System.out.println("dyp:"+highScoresOffsetY);}
        if(Gdx.input.isKeyJustPressed(Input.Keys.DOWN))
        {highScoresOffsetY-=0.01f;System.out.println("dyp:"+highScoresOffsetY);}

        // Re-applied every frame so offsets changed by the arrow keys take effect at once.
        highScoresButton.setY(background.height*highScoresOffsetY);
        highScoresButton.setX(background.height*highScoresOffsetX);

        logo.animate(delta);
        if(!useAlternateSprite ) {
            // In the alternate-sprite mode the character is not advanced by time; the left and
            // right keys step its frames instead, on top of moving the button.
            headbanger.animate(animSpeed * delta);
        }else
        {
            if(Gdx.input.isKeyJustPressed(Input.Keys.RIGHT))
            {headbanger.sprite.nextFrame(); System.out.println("frame:"+headbanger.sprite.getFrameimageIdx());}

            if(Gdx.input.isKeyJustPressed(Input.Keys.LEFT))
            {headbanger.sprite.prevFrame(); System.out.println("frame:"+headbanger.sprite.getFrameimageIdx());}
        }
        game.batch.draw(background.texture,0, 0, background.width, background.height);

        game.batch.draw(logo.sprite.currFrame(), logo.x,logo.y,logo.width,logo.height);
        game.batch.draw(headbanger.sprite.currFrame(), headbanger.x,headbanger.y, headbanger.width,headbanger.height);

        // Labels appear only when no overlay is open; the font scale set here is put back to 1
        // further down.
        if(highScoresPanel == null && purchasePanel == null && rateUsDialog==null) {
            game.font.getData().setScale(0.8f);
            game.font.setColor(Color.WHITE);
            layout.setText(game.font, highScoresLabel);
            game.font.draw(game.batch, highScoresLabel, highScoresButton.getX() + highScoresButton.getWidth() / 2 - layout.width / 2, highScoresButton.getY() + highScoresButton.getHeight());

            if (!adsRemoved) {
                layout.setText(game.font, removeAdsLabel);
                game.font.draw(game.batch, removeAdsLabel, removeAdsButton.getX() + removeAdsButton.getWidth() / 2 - layout.width / 2, removeAdsButton.getY() + removeAdsButton.getHeight() * 0.1f);
            }
        }


        if(!useAlternateSprite) {
            // Character timeline: the first animation until 2.5 s, idle2 until 5.5 s, then
            // headbanging for as long as the screen stays open.
            if (stateTime > 2.5f && stateTime < 5.5f)
                headbanger.sprite.changeAnimIfDiff("idle2", true);
            if (stateTime > 5.5f)
                headbanger.sprite.changeAnimIfDiff("headbanging", true);
        }

        game.font.getData().setScale(1f);

        if(stateTime > 18)
            animSpeed = 1.5f;

        game.assets.assetManager.update();
        //start the game on touch, or close an open panel when touching outside it
        if (!(stateTime > 1 && super.checkActorTouch(camera)))
        {
            // Touches are ignored during the first second, while an overlay is open and while a
            // fade runs; otherwise a touch starts a 4 s fade and sets menuState to 1.
            if (menuState == 0 && Gdx.input.isTouched() && stateTime > 1 &&
                    (highScoresPanel == null) && !isFading() && purchasePanel==null && rateUsDialog==null) {
                fadeOut(4f);
                menuState = 1;
            }else if(purchasePanel!=null && Gdx.input.isTouched())
            {
                // An outside touch closes the panel only after it has been open for over a second,
                // so touches in its first second are ignored.
                if(purchasePanel.elapsed > 1.0f )
                   if(!purchasePanel.contains(game.touchPosition.x,game.touchPosition.y))
                   {
                     purchasePanel = null;
                     stateTime = 0;
                   }
            }else if(rateUsDialog!=null && Gdx.input.isTouched())
            {
                if(rateUsDialog.elapsed > 1.0f )
                    if(!rateUsDialog.contains(game.touchPosition.x,game.touchPosition.y))
                    {
                        rateUsDialog = null;
                        stateTime = 0;
                    }
            }
        }

        // When the fade-out ends, firstRun is cleared for later menu screens, GameScreen takes
        // over, and finishLoading blocks until the queued assets are loaded.
        if (menuState==1 && isFadeFinished()) {
            firstRun = false;

            game.setScreen(new GameScreen(game));
            game.assets.assetManager.finishLoading();
            dispose();
        }

        // One overlay renders per frame, checked in the order leaderboard, purchase, rate-us; only
        // when none is open are the buttons drawn and re-enabled.
        if (highScoresPanel != null) {
            highScoresPanel.render(game.batch, delta);
            if (highScoresPanel.dismissed) {
                highScoresPanel = null;
                stateTime = 0;
            }
        } else {
            if (purchasePanel != null) {
                purchasePanel.render(game.batch, delta);
                // Unlike a dismissed leaderboard, a panel or dialog that closes through its own
                // flag leaves stateTime unchanged.
                if (purchasePanel.finished) {

                    purchasePanel = null;
                }
            }
            else if (rateUsDialog != null) {
                rateUsDialog.render(game.batch, delta);
                if (rateUsDialog.done) {

                    rateUsDialog = null;
                }
            }
           else
            {
                highScoresButton.draw(game.batch, 1);
                removeAdsButton.draw(game.batch, 1);
                highScoresButton.enabled = true;
                removeAdsButton.enabled = true;
            }
        }
         // The base render runs inside the open batch, after all of this screen's drawing.
         super.render(delta);
         game.batch.end();

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {

    }



/**
 * Shows the error's localized message in the purchase panel if one is open; otherwise the error is
 * dropped.
 */
@Override
public void onError(Throwable exception) {
    if(purchasePanel != null)
        purchasePanel.setPurchaseError(exception.getLocalizedMessage());
}

/**
 * Freezes the TV icon on its last frame and disables its hits, as the first frame does for an
 * earlier purchase, then closes any open purchase panel. It relies on removeAdsButton, which
 * exists only after the first render.
 */
@Override
public void onPurchased(Transaction transaction) {
    adsRemoved = true;
    removeAdsButton.icon.sprite.setAnimation("Loop", false);
    removeAdsButton.icon.sprite.setLastFrame();
    removeAdsButton.hitEnabled = false;
    if(purchasePanel != null)
        purchasePanel.close();
    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onPress(AnimatedButton btn) {

    }
}
