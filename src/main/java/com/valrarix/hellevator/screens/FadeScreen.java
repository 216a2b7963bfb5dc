/*
 * A base screen that keeps a list of buttons and a full-screen black cover whose opacity moves
 * toward 0 or 1. fadeIn and fadeOut set the starting opacity, direction and rate. Each render then
 * advances every button, steps the opacity, draws the cover with game.batch and resets the batch
 * colour to white. Because it draws with a SpriteBatch, render must be called between that batch's
 * begin and end, and a subclass sets fadeTexture before the cover is drawn. checkActorTouch maps
 * the current touch into camera space and offers it to the buttons in the order they were added.
 */
package com.valrarix.hellevator.screens;

import app.ui.AnimatedButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.valrarix.hellevator.DrawContext;

import java.util.Iterator;
import java.util.LinkedList;

public class FadeScreen implements Screen {
    public DrawContext game;

    public LinkedList<AnimatedButton> actors;
    /**
     * Opacity of the cover: 0 is transparent and 1 is fully black. render keeps it within that
     * range.
     */
    float alpha;
    float fadeRate;
    /**
     * -1 clears the cover and 1 darkens it. At 0, no fade has been started and render draws no
     * cover at all.
     */
    float fadeDirection;
    TextureRegion fadeTexture;
    /**
     * fading is true while alpha is still moving. fadeFinished becomes true once alpha passes a
     * limit. fadeIn and fadeOut set both of them again.
     */
    boolean fading;
    boolean fadeFinished;
    /**
     * Reused for every touch, so no vector is allocated each frame.
     */
    Vector3 touchPoint=new Vector3();

    public FadeScreen(DrawContext game) {
        fadeDirection=0;
        fading=false;
        fadeFinished=false;
        actors=new LinkedList<>();
        this.game=game;
    }

    /**
     * Starts fully black and lowers alpha by fadeRate per second, so a rate of 2 clears the cover
     * in 0.5 s.
     */
    public void fadeIn(float fadeRate) {

        this.fadeDirection=-1;
        this.alpha=1;
        this.fadeRate = fadeRate;
        this.fading=true;
        this.fadeFinished=false;
    }


    /**
     * Reads only the default pointer. game.touchPosition is updated whenever the screen is
     * touched, even if no button takes the touch. The loop stops at the first button whose
     * touchDown returns true, so buttons after it are not offered that touch.
     */
    public boolean checkActorTouch(OrthographicCamera camera) {
        if (Gdx.input.isTouched()){
            touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0);
            camera.unproject(touchPoint);

            game.touchPosition.set(touchPoint);

            for(AnimatedButton actor:actors){
                if (actor.touchDown(touchPoint.x, touchPoint.y)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Starts transparent and raises alpha by fadeRate per second, so a rate of 4 reaches black in
     * 0.25 s.
     */
    public void fadeOut(float fadeRate) {
        this.fadeDirection=1;
        this.alpha=0;
        this.fadeRate = fadeRate;
        this.fading=true;
        this.fadeFinished=false;
    }

    public void addActor(AnimatedButton ac){
        actors.add(ac);
    }

    public boolean isFadeFinished(){
       return this.fadeFinished;
    }

    public boolean isFading(){
        return this.fading;
    }

    @Override
    public void dispose() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void render(float dt) {
        // Buttons are advanced every frame, whether or not a fade is running.
        Iterator<AnimatedButton> it=actors.iterator();
        while(it.hasNext()){
            AnimatedButton actor=it.next();
            actor.act(dt);
        }

        if(fadeDirection!=0){
            // alpha changes by fadeRate per second.
            // After alpha reaches its limit, fadeDirection stays set, so the cover keeps being
            // drawn at 0 or 1.
            alpha+=fadeRate*dt*fadeDirection;
            // A step that overshoots is clamped: for example, 0.95 + 4 * 0.05 = 1.15 becomes 1 and
            // marks the fade finished. The test is strict, so a step that lands exactly on 1
            // finishes on the next frame.
            if(alpha>1){
                alpha=1;
                this.fading=false;
                this.fadeFinished=true;

            }
            if(alpha<0){
                alpha=0;
                this.fading=false;
                this.fadeFinished=true;
            }

            game.batch.setColor(0,0,0,alpha);
            game.batch.draw(fadeTexture,0,0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }

        // Restoring white keeps the cover's black tint off anything drawn with the batch
        // afterwards.
        game.batch.setColor(1,1,1,1);
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {

    }
}
