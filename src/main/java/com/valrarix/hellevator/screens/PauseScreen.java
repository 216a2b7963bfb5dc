/*
 * Draws and drives the pause dialog shown over the game: a dimmed overlay, a panel, resume, music,
 * sound and home buttons, and a bars indicator of which audio is on. setup must run before show,
 * render or handleTouch, because it loads the sprites, lays every element out as fractions of the
 * panel and builds enlarged touch rectangles. handleTouch toggles the music and sound settings,
 * applies them and saves them, or switches to the main menu. Tapping resume only starts an
 * animation; render advances the cooldown and the animations each frame and calls screen.unpause
 * once that animation ends.
 */
package com.valrarix.hellevator.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.valrarix.hellevator.AnimatedActor;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.save.SaveData;
import com.valrarix.hellevator.GameUtils;
import com.valrarix.hellevator.lib.SpriteAnimation;

public class PauseScreen
{
	AnimatedActor panel;
	AnimatedActor resumeButton;
	AnimatedActor musicButton;
	AnimatedActor soundButton;
	AnimatedActor homeButton;
	AnimatedActor bars;
	TextureRegion overlay;
	/**
	 * Screen pixels per sprite pixel, shared by every button. Example: a 1000-pixel screen gives a
	 * 700-pixel panel, and a 350-pixel frame gives zoomScale 2.
	 */
	float zoomScale;
	Rectangle resumeBounds;
	Rectangle soundBounds;
	Rectangle musicBounds;
	Rectangle homeBounds;
	/**
	 * Added only to draw positions, not to the touch bounds.
	 */
	float offsetX;
	float offsetY;
	BitmapFont font;
	/**
	 * Cleared when resume is tapped so that later touches are ignored while its animation plays;
	 * show sets it again.
	 */
	boolean active=true;
	/**
	 * Seconds since the last toggle or since setup. Music and sound need more than 0.8 and home
	 * more than 0.4, so quick repeated taps can't flip a setting twice.
	 */
	float touchCooldown=0;
	GlyphLayout layout=new GlyphLayout();
	GameScreen screen;
	SaveData saveData;
	
	public PauseScreen(GameScreen screen)
	{
		this.screen=screen;
		saveData=screen.game.saveManager.data;
	}
	
	/**
	 * zoomScale must already be set, since the size is the current frame size times zoomScale.
	 * Every button comes from the dialogs sheet and is chosen by layer.
	 */
	public AnimatedActor createButton(String layer,String animation)
	{
		AnimatedActor button=new AnimatedActor();
		button.loadSprite("dialogs",screen.assets);
		SpriteAnimation sprite=button.sprite;
		sprite.layer=layer;
		sprite.setAnimation(animation,false);
		button.width=button.sprite.currFrame().getRegionWidth()*zoomScale;
		button.height=button.sprite.currFrame().getRegionHeight()*zoomScale;
		return button;
	}
	
	//shows which of music and sound are currently enabled
	public void updateBars()
	{
		// Each of the four sound and music combinations selects its own bars animation.
		if(saveData.isSoundOn() && saveData.isMusicOn())
			bars.sprite.setAnimation("idleon",true);
		else if(!saveData.isSoundOn() && !saveData.isMusicOn())
			bars.sprite.setAnimation("alloff",false);
		else if(!saveData.isSoundOn() && saveData.isMusicOn())
			bars.sprite.setAnimation("onlysound",true);
		else
			bars.sprite.setAnimation("idlemusicoff",true);
	}
	
	public void handleTouch(float x,float y)
	{
		if(!active)
			return;
		
		System.out.println("touched pause "+x+","+y+"   "+resumeBounds.x+","+resumeBounds.y);
		
		// Resume does not leave at once: render calls screen.unpause() only after the clickon
		// animation finishes.
		if(resumeBounds.contains(x,y))
		{
			active=false;
			resumeButton.sprite.setAnimation("clickon",false);
		}
		
		if(musicBounds.contains(x,y) && touchCooldown>0.8f)
		{
			touchCooldown=0;
			//setting 12 is music: -1 turns it off, 0 turns it on
			if(saveData.isMusicOn())
				saveData.setCount(12,-1);
			else
				saveData.setCount(12,0);
			
			// The animation is chosen from the state read back after setCount, so it shows the new
			// setting.
			if(saveData.isMusicOn())
				musicButton.sprite.setAnimation("clickon",false);
			else
				musicButton.sprite.setAnimation("clickoff",false);
			updateBars();
			// Applies the change to playback at once, then saves.
			screen.assets.setMusicEnabled(saveData.isMusicOn(),screen.game);
			screen.game.saveManager.save();
		}
		
		if(soundBounds.contains(x,y) && touchCooldown>0.8f)
		{
			touchCooldown=0;
			//setting 11 is sound: -1 turns it off, 0 turns it on
			if(saveData.isSoundOn())
				saveData.setCount(11,-1);
			else
				saveData.setCount(11,0);
			
			if(saveData.isSoundOn())
				soundButton.sprite.setAnimation("clickon",false);
			else
				soundButton.sprite.setAnimation("clickoff",false);
			screen.assets.soundEnabled=saveData.isSoundOn();
			updateBars();
			screen.game.saveManager.save();
		}
		
		// Home replaces the screen directly without unpausing; the only guard is the active check
		// at the top.
		if(homeBounds.contains(x,y) && touchCooldown>0.4f)
		{
			DrawContext game=screen.game;
			game.setScreen(new MainMenuScreen(game,false));
		}
	}
	
	public void render(SpriteBatch batch,float delta)
	{
		// The cooldown only grows while the dialog renders.
		touchCooldown+=delta;
		
		// The blank region is stretched over the screen in half-opacity black to dim the game, and
		// the tint is reset so the panel draws in its own colours.
		batch.setColor(0,0,0,0.5f);
		batch.draw(overlay,0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
		batch.setColor(1,1,1,1);
		
		batch.draw(panel.sprite.currFrame(),offsetX+panel.x,offsetY+panel.y,panel.width,panel.height);
		batch.draw(resumeButton.sprite.currFrame(),offsetX+resumeButton.x,offsetY+resumeButton.y,resumeButton.width,resumeButton.height);
		batch.draw(musicButton.sprite.currFrame(),offsetX+musicButton.x,offsetY+musicButton.y,musicButton.width,musicButton.height);
		batch.draw(soundButton.sprite.currFrame(),offsetX+soundButton.x,offsetY+soundButton.y,soundButton.width,soundButton.height);
		batch.draw(homeButton.sprite.currFrame(),offsetX+homeButton.x,offsetY+homeButton.y,homeButton.width,homeButton.height);
		batch.draw(bars.sprite.currFrame(),offsetX+bars.x,offsetY+bars.y,bars.width,bars.height);
		
		// Spacing scales with the panel: a 700-pixel panel gives a margin of 14 and a 42-pixel gap
		// above the buttons.
		float margin=panel.height*0.02f;
		
		// The font is shared with the game, so its scale is restored to 1 after the labels are
		// drawn.
		font.getData().setScale(0.84f);
		font.setColor(0,0,0,1);
		
		layout.setText(font,"MUSIC");
		float labelGap=3*margin;
		font.draw(batch,"MUSIC",musicButton.getX()+musicButton.getWidth()/2-layout.width/2,musicButton.getY()+musicButton.getHeight()+labelGap);
		layout.setText(font,"SOUND");
		font.draw(batch,"SOUND",soundButton.getX()+soundButton.getWidth()/2-layout.width/2,soundButton.getY()+musicButton.getHeight()+labelGap);
		layout.setText(font,"HOME");
		// The home label sits below its button, unlike the others.
		font.draw(batch,"HOME",homeButton.getX()+homeButton.getWidth()/2-layout.width/2,homeButton.getY()-margin);
		layout.setText(font,"RESUME");
		font.draw(batch,"RESUME",resumeButton.getX()+resumeButton.getWidth()/2-layout.width/2,resumeButton.getY()+resumeButton.getHeight()+labelGap);
		
		font.getData().setScale(1);
		
		// Only these four advance; the panel and the home button stay on their current frame.
		bars.animate(delta);
		soundButton.animate(delta);
		musicButton.animate(delta);
		resumeButton.animate(delta);
		
		if(!active && resumeButton.sprite.animationFinished())
			screen.unpause();
	}
	
	
	public void setup()
	{
		// At 0.5, home works at once, while music and sound wait another 0.3 seconds.
		touchCooldown=0.5f;
		overlay=screen.assets.textures.getTextureRegion("blank");
		font=screen.game.font;
		
		panel=new AnimatedActor();
		panel.loadSprite("dialogs",screen.assets);
		panel.height=Gdx.graphics.getHeight()*0.7f;
		panel.sprite.layer="baseamp";
		panel.sprite.setAnimation("clickon",false);
		// The panel is 70% of the screen height and keeps its aspect ratio. The same scale sizes
		// every button.
		zoomScale=panel.height/panel.sprite.currFrame().getRegionHeight();
		panel.width=panel.sprite.currFrame().getRegionWidth()*zoomScale;
		
		resumeButton=createButton("continue","clickon");
		
		soundButton=createButton("btnsound","clickon");
		if(!saveData.isSoundOn())
			soundButton.sprite.setAnimation("clickoff",false);
		// Large animate steps push the click animation forward so the button opens on its settled
		// state instead of playing the click.
		for(int i=0;i<10;i++)
			soundButton.animate(10);
		
		musicButton=createButton("btnsound","clickon");
		if(!saveData.isMusicOn())
			musicButton.sprite.setAnimation("clickoff",false);
		for(int i=0;i<10;i++)
			musicButton.animate(1);
		
		homeButton=createButton("home","clickon");
		bars=createButton("bars","idleon");
		
		panel.x=Gdx.graphics.getWidth()/2f-panel.width/2;
		panel.y=Gdx.graphics.getHeight()/2f-panel.height/2;
		
		float width=panel.width;
		float height=panel.height;
		
		// Positions are fractions of the panel measured from its lower-left corner. A panel at x
		// 100 with width 800 puts resume at 100+0.775*800=720.
		resumeButton.x=panel.x+0.775f*width;
		resumeButton.y=panel.y+0.29f*height;
		
		musicButton.x=panel.x+0.285f*width;
		soundButton.y=musicButton.y=panel.y+0.2f*height;
		// Sound sits to the right of music, with a gap of a quarter of the button's width.
		soundButton.x=musicButton.x+musicButton.width*1.25f;
		
		homeButton.y=panel.y+0.26f*height;
		homeButton.x=panel.x+0.14f*width;
		
		bars.x=panel.x+width*0.63f;
		bars.y=panel.y+height*0.135f;
		
		// Touch rectangles copy each button's bounds and are scaled by 1.2 through
		// GameUtils.scaleRect. They are fixed here, so moving a button later also needs new
		// bounds.
		resumeBounds=new Rectangle(resumeButton);
		soundBounds=new Rectangle(soundButton);
		musicBounds=new Rectangle(musicButton);
		homeBounds=new Rectangle(homeButton);
		GameUtils.scaleRect(resumeBounds,1.2f);
		GameUtils.scaleRect(soundBounds,1.2f);
		GameUtils.scaleRect(musicBounds,1.2f);
		GameUtils.scaleRect(homeBounds,1.2f);
		
		updateBars();
	}
	
	/**
	 * Runs each time the dialog opens. It re-enables touches and advances resume to its settled
	 * clickon frame, replacing the state left by the last resume tap.
	 */
	public void show()
	{
		active=true;
		resumeButton.sprite.setAnimation("clickon",false);
		for(int i=0;i<10;i++)
			resumeButton.animate(10);
	}
}
