/*
 * Shows an animated mascot with a studio line and a delayed "presents" line while music starts and
 * assets load. The first render call loads sounds and definitions, requests several textures and
 * fills the preload list. Later frames wait until the asset manager reports its queue done, then
 * load the listed textures one at a time, one each time the accumulated delay passes 25 ms. After
 * the last one, once more than 3 s have passed, the screen fades out over 2 s and switches to
 * MainMenuScreen with showAd false.
 */
package com.valrarix.hellevator.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Logger;
import com.badlogic.gdx.utils.ScreenUtils;
import com.valrarix.hellevator.AnimatedActor;
import com.valrarix.hellevator.DrawContext;

import java.util.LinkedList;

public class SplashScreen extends FadeScreen {


    public SplashScreen(final DrawContext game) {
        super(game);
    }

    boolean firstFrame = true;
    /**
     * Texture paths loaded one per step after the asset queue finishes; filled by queueAssets on
     * the first frame and walked by preloadIndex.
     */
    LinkedList<String> preloadPaths = new LinkedList<String>();
    int preloadIndex = 0;
    float preloadTimer = 0;
    String studioName = "BRIGHT PEBBLE GAMES";
    float textScale = 2.0f;
    float elapsed;

    /**
     * Appends to the list read by the stepwise preload in render; the order here is the load
     * order.
     */
    public void queueAssets() {

       preloadPaths.add("stuff/spines/spike/spike.png");
       preloadPaths.add("stuff/spines/fire2/fire2.png");
       preloadPaths.add("stuff/spines/fire/fire.png");
       preloadPaths.add("stuff/spines/platform/platform.png");
       preloadPaths.add("stuff/imgs/chao1.png");
       preloadPaths.add("stuff/imgs/saw.png");
       preloadPaths.add("stuff/spines/paleta/paleta.png");
       preloadPaths.add("stuff/spines/blob/blob.png");
       preloadPaths.add("stuff/spines/coin/coin.png");
       preloadPaths.add("stuff/spines/pandorabox2/pandorabox2.png");
       preloadPaths.add("stuff/spines/diaba/diaba.png");
       preloadPaths.add("stuff/spines/shot/shot.png");
       preloadPaths.add("stuff/spines/chickenheadbanger/chickenheadbanger.png");
       preloadPaths.add("stuff/spines/vomiter/vomiter.png");
       preloadPaths.add("stuff/spines/chicken/chicken.png");
       preloadPaths.add("stuff/spines/capetinha/capetinha.png");
       preloadPaths.add("stuff/spines/flydemonfire/flydemonfire.png");
       preloadPaths.add("stuff/spines/goblin/goblin.png");
       preloadPaths.add("stuff/spines/headmonster/headmonster.png");
       preloadPaths.add("stuff/spines/reaper/reaper.png");
       preloadPaths.add("stuff/spines/apaixonado/apaixonado.png");
       preloadPaths.add("stuff/spines/spawnmonster/spawnmonster.png");
       preloadPaths.add("stuff/spines/flydemon/flydemon.png");
       preloadPaths.add("stuff/spines/headmario/headmario.png");
       preloadPaths.add("stuff/spines/pighammer/pighammer.png");
       preloadPaths.add("stuff/spines/polvo/polvo.png");

    }
    AnimatedActor mascot;
    float screenWidth;
    float screenHeight;
    public void render(float delta) {

        ScreenUtils.clear(0.2f, 0.05f, 0.05f, 1);


        game.batch.setColor(1,1,1,1);
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        elapsed += delta;
        game.assets.assetManager.getLogger().setLevel(Logger.DEBUG);

        if(firstFrame) {
            // Catching BACK keeps the key from triggering the platform's default back action while
            // the game runs.
            Gdx.input.setCatchKey(Keys.BACK, true);

            fadeTexture = game.assets.textures.getTextureRegion("blank");
            game.assets.preloadSounds();
            game.assets.loadDefinitions(game.assets);

            game.assets.playMusicTrack("metal.ogg", true, game, true);



            //Create the studio mascot
            mascot = new AnimatedActor();
            mascot.loadSprite("madnoodlepixel", game.assets);
            mascot.sprite.setAnimation("loop", true);
            firstFrame = false;

            AnimatedActor headbanger = new AnimatedActor();
            headbanger.loadSprite("headbanger", game.assets, false);

           game.assets.textures.getTexture("room", false);
           game.assets.textures.getTexture("cardnobevel", false);
           game.assets.textures.getTexture("hellbg.png", false);
           game.assets.textures.getTexture("stuff/spines/roomintro/roomintro.png", false);
           game.assets.textures.getTexture("stuff/spines/logo/logo.png", false);
           game.assets.textures.getTexture("stuff/spines/counters/counters.png", false);
           game.assets.textures.getTexture("stuff/spines/control/control.png", false);
           game.assets.textures.getTexture("stuff/spines/dialogs/dialogs.png", false);
            queueAssets();

            GlyphLayout glyphLayout = new GlyphLayout();
            game.font.getData().setScale(textScale);
            glyphLayout.setText(game.font,studioName);
            // Text is centred by measuring it at the scale it is drawn with, then shifting it left
            // by half its width from mid-screen.
            studioX = Gdx.graphics.getWidth()/2f - glyphLayout.width/2;
            studioY = Gdx.graphics.getHeight()*.75f;

            game.font.getData().setScale(textScale);
            glyphLayout.setText(game.font,presentsText);
            presentsX = Gdx.graphics.getWidth()/2f - glyphLayout.width/2;

        }
        // The mascot is re-sized every frame from its current frame: width is 44% of the window
        // height and height keeps that frame's aspect ratio.
        mascot.animate(delta);
        mascot.width = screenHeight*0.44f;
        mascot.height = mascot.sprite.currFrame().getRegionHeight()*(mascot.width / mascot.sprite.currFrame().getRegionWidth());
        mascot.x = screenWidth * 0.38f;
        mascot.y = screenHeight * 0.22f;

        game.batch.begin();
        game.batch.draw(mascot.sprite.currFrame(), mascot.x,mascot.y,mascot.width, mascot.height);
        game.font.getData().setScale(textScale);
        game.font.draw(game.batch,studioName,studioX,studioY);
        //show presents a bit after
        if(elapsed > 1.3f)
            game.font.draw(game.batch,presentsText,presentsX,Gdx.graphics.getHeight()*0.25f);

        super.render(delta);

        game.batch.end();

        game.assets.assetManager.update();

        // Preloading advances only in frames where the asset manager reports its queue done.
        // preloadTimer sums delta and a texture is taken once it exceeds 0.025 s, e.g. at 60 fps
        // about every second frame.
        if (game.assets.assetManager.update()) {
            game.assets.assetManager.finishLoading();

            if(preloadIndex < preloadPaths.size()) {
                preloadTimer+=delta;
                if(preloadTimer > 0.025f) {
                    String path = preloadPaths.get(preloadIndex);
                    Texture tex = game.assets.textures.getTexture(path, true);
                    game.assets.textures.putPixmapOnMap(tex);
                    preloadIndex++;
                    preloadTimer = 0;
                }
            }
            else
            {
                // The screen switches only after the fade finishes; the fade starts after 3 s, and
                // the isFading check keeps it from restarting while it runs.
                if(isFadeFinished())
                    game.setScreen(new MainMenuScreen(game,false));
                else if (elapsed > 3f && !isFading())
                        fadeOut(2.0f);
            }
        }


    }


    float studioX;
    float studioY;

    float presentsX;
    String presentsText = "presents";

}
