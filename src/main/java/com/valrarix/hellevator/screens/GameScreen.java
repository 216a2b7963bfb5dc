/*
 * Runs one play session. The constructor builds the hero, physics, spawner, renderer, particles,
 * on-screen touch zones and pause overlay, then starts a fade-in. Each render clears the
 * held-input flags and rebuilds them from the keyboard and up to four touches. It turns them into
 * move, jump and dash, then steps physics, collisions, particles and the spawner and checks for
 * deaths. state is 0 while playing, -1 while paused (the frame time is forced to 0) and 2 once
 * ended. After gameOver, a timed sequence shows the score overlay, and exitToNextScreen saves
 * stats, opens the main menu and disposes this screen.
 */
package com.valrarix.hellevator.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.AnimatedActor;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.Particle;
import com.valrarix.hellevator.ParticleSystem;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.Platform;
import com.valrarix.hellevator.SoundEntry;
import com.valrarix.hellevator.WorldRenderer;
import com.valrarix.hellevator.ui.LeaderboardWidget;
import com.valrarix.hellevator.enemies.EnemyCollision;
import com.valrarix.hellevator.enemies.EnemyHellEntity;
import com.valrarix.hellevator.enemies.Hero;
import com.valrarix.hellevator.enemies.Polvo;
import com.valrarix.hellevator.save.SaveData;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.physics.EntityPhysics;
import com.valrarix.hellevator.physics.LevelSpawner;

public class GameScreen  extends FadeScreen {
	public static boolean screenEnabled = true;
	public static float scale=1f;

	/**
	 * The constructor multiplies these by scale to set worldWidth and worldHeight, so with scale 1
	 * the world is 400 by 400.
	 */
	public static float baseWidth = 400;
	private static float baseHeight = 400;
	public static float worldWidth;
	public static float worldHeight;


	public AnimatedActor soulEntity;
	public AnimatedActor gameOverEntity;
	LeaderboardWidget scoreOverlay;
	public SoundEntry sawSound;
	public float playTime;

	/**
	 * Cleared at the start of each render and rebuilt from that frame's keys and touches.
	 * jumpPressed is true only on a frame where jump goes from released to held.
	 */
	public boolean leftHeld,rightHeld,jumpHeld,jumpPressed;

	public boolean dashRequested;

	/**
	 * 0 is playing, -1 is paused and 2 is ended.
	 */
	private int state = 0;

	public String label = "";

	public int dashCharges = 0;
	boolean scoresRefreshed=false;
	public float scaleX=1,scaleY=1;

	public int score = 0;

	private float elapsedTime = 0f;
	public float bonusElevatorTimer = 0f;

	/**
	 * Seconds since the last pause or unpause, counted even while paused. It gates pause (more
	 * than 1 s) and unpause (more than 0.7 s), so one held key or touch does not toggle the state
	 * every frame.
	 */
	private float stateTime=0;

	public float sawVolume=0;
	public boolean demonPlayed =false;
	public boolean dead=false;
	public float endTimer=0;
	float soulTimer=0;
	public boolean jumpReleased = false;

	/**
	 * Holds jumpHeld from the previous frame, so a new press can be told apart from a held one.
	 */
	boolean jumpWasHeld=false;

	GlyphLayout glyphLayout = new GlyphLayout();

	boolean pausedFlag=false;

	public Array<PhysicalEntity> entities;
	SpriteBatch batch;

	public EnemyCollision collision;

	public LevelSpawner levelSpawner;

	public GameDataLoader assets;
	public Hero hero;

	public EntityPhysics physics;

	Array<EnemyHellEntity> enemies;
	Array<Particle> externalParticles;

	public Rectangle leftZone;
	public Rectangle rightZone;
	public Rectangle jumpZone;
	public Rectangle dashZone;
	public Rectangle pauseZone;

	public WorldRenderer worldRenderer;

	public ParticleSystem particles;

	PauseScreen pauseScreen;

	public GameScreen(final DrawContext game) {
		super(game);

		// The static world size uses whatever scale holds when the screen is constructed.
		GameScreen.worldWidth= GameScreen.baseWidth*scale;
		GameScreen.worldHeight=GameScreen.baseHeight*scale;
		System.out.println("Prop:"+scale);

		entities = new Array<>();
		batch = this.game.batch;

		collision = new EnemyCollision(this);

		levelSpawner = new LevelSpawner(game.assets, this);
		assets=game.assets;

		hero = new Hero();
		hero.initialize(assets,this);
		levelSpawner.applyHeadbangerSprite(hero, "headbanger");
		hero.type = PhysicalEntity.TYPE_HERO;

		// The hero starts centred near the bottom: with a 400 by 400 world it is placed at x 200,
		// y 50.
		hero.x = worldWidth/2;
		hero.y = worldHeight/8;



		hero.applyGravity = true;
		hero.wIni = hero.width = 10 * scale;
		hero.hIni = hero.height = EntityPhysics.platformHitHeight * scale;
		entities.add(hero);



		physics = new EntityPhysics(this);


		enemies = new Array<>();
		externalParticles = new Array<>();


		// The zones come from the window size. On a 1000 by 500 window, zoneY is 30, each zone is
		// 200 by 150, left spans x 0 to 200 and right spans 200 to 400. Jump starts at x 750, dash
		// sits above jump from y 195, and pause is a 100-pixel square at (900, 400).
		float zoneY = Gdx.graphics.getHeight() * 0.06f;
		float zoneWidth = Gdx.graphics.getWidth() / 5f;
		float zoneHeight = Gdx.graphics.getHeight() * 0.3f;
		leftZone = new Rectangle(0, zoneY, zoneWidth, zoneHeight);
		rightZone = new Rectangle(zoneWidth, zoneY, zoneWidth, zoneHeight);
		jumpZone = new Rectangle(Gdx.graphics.getWidth() * 0.95f - zoneWidth, zoneY, zoneWidth, zoneHeight);
		dashZone = new Rectangle(Gdx.graphics.getWidth() * 0.95f - zoneWidth, zoneY + zoneHeight*1.1f, zoneWidth, zoneHeight);
		float pauseSize=Gdx.graphics.getHeight() * 0.2f;
		pauseZone = new Rectangle(Gdx.graphics.getWidth() - pauseSize, Gdx.graphics.getHeight() - pauseSize, pauseSize, pauseSize);

		worldRenderer = new WorldRenderer(entities, hero, game.assets, this);

		particles = new ParticleSystem(externalParticles, game.assets, this);


		pauseScreen = new PauseScreen(this);
		pauseScreen.setup();

		// The first bonus elevator timer is picked at random between 55 and 110.
		bonusElevatorTimer = MyMath.randomFloat(55, 110);

		fadeTexture = game.assets.textures.getTextureRegion("blank");


		// In FadeScreen.render, alpha drops by 4 per second, so the black cover is gone in
		// about 0.25 s.
		this.fadeIn(4);
	}

	/**
	 * Maps pointer id through the renderer's camera. While paused, the touch goes to the pause
	 * overlay and the pause zone unpauses. Otherwise one touch can set several flags where zones
	 * overlap. Returns whether jump, left or right is held, including flags the keyboard set
	 * earlier in the frame.
	 */
	private boolean handleTouch(float dt, int id) {
		boolean touched = Gdx.input.isTouched(id);
		if (touched) {
			touchPoint.set(Gdx.input.getX(id), Gdx.input.getY(id), 0);
			worldRenderer.camera.unproject(touchPoint);
			if (isPaused()) {
				pauseScreen.handleTouch(touchPoint.x, touchPoint.y);
				if (pauseZone.contains(touchPoint.x,touchPoint.y)) {
					unpause();
				}
			}else {
				if (jumpZone.contains(touchPoint.x, touchPoint.y)) {
					jumpHeld=true;
				}
				if (dashZone.contains(touchPoint.x, touchPoint.y)) {
					dashRequested=true;
				}
				if (pauseZone.contains(touchPoint.x, touchPoint.y)) {
					pause();
				}

				if (leftZone.contains(touchPoint.x, touchPoint.y)) {
					leftHeld = true;
				}
				if (rightZone.contains(touchPoint.x, touchPoint.y)) {
					rightHeld = true;
				}
			}
		}

		if (!jumpHeld &&
				!rightHeld &&
				!leftHeld){
			return false;
		}else{
			return true;
		}
	}


	/**
	 * Stops the saw sound and adds this run's playTime to the saved total before the menu opens. It
	 * disposes this screen, so nothing here may be used after it returns.
	 */
	private void exitToNextScreen(){
		// sawSound stays null until a saw sound has been assigned.
		if (this.sawSound!=null){
			this.sawSound.sound.stop(this.sawSound.soundId);
		}
		this.game.saveManager.data.totalPlayTime+=playTime;
		this.game.saveManager.save();

		// A nonzero count at index 22 turns the ad off. Otherwise an ad needs best score above 7,
		// total play time above 60 (this run's time has already been added) and more than 2
		// deaths. Even then, a 15 percent roll cancels it.
		boolean showAd=false;
		//show ad only if not purchased and the player has enough play history
			if (game.saveManager.data.getCount(22)>0){
				showAd=false;
			}else{
				if (this.game.saveManager.data.bestScore>7 && this.game.saveManager.data.totalPlayTime>60 && game.saveManager.data.deaths>2){
					showAd=true;
				}
				if (showAd && MyMath.randomPct(0.15f)){
					showAd=false;
				}
			}
		this.game.setScreen(new MainMenuScreen(this.game,showAd));

		dispose();
	}


	/**
	 * Refused while already thrusting, dead, armored, carried, or in the chicken, giant, mini or
	 * blobbed forms. It also needs a charge and pickThrust above 0. THRUSTING makes render skip
	 * resetting vx and skip the move input.
	 */
	private void dash() {
		if (hero.jumping!=PhysicalEntity.THRUSTING && !dead && !hero.isArmored() && !hero.carried && !hero.chicken && !hero.giant && !hero.mini && !hero.blobbed) {
			//Launch Dashing
			if (dashCharges>0 && hero.pickThrust>0){
				dashCharges--;

				hero.jumping=PhysicalEntity.THRUSTING;
				assets.playSound("guitar.ogg",0.75f, MyMath.randomFloat(0.9f,1.1f));
				this.hero.animationSpeed = 2;
				this.hero.sprite.changeAnimIfDiff("dash", false);

			}

		}
	}

	private boolean isEnded(){
		return state == 2;
	}

	private boolean isPaused(){
		return state == -1;
	}

	private boolean isPlaying(){
		return state == 0;
	}


	/**
	 * Does nothing when dead, or when y is more than half the hero's height below 0: with height
	 * 20, any y below -10 blocks the move. It also does nothing once x is already left of 0.
	 */
	private void moveLeft(){
		if (this.dead){
			return;
		}

		//Check if inside, if high enough
		if (this.hero.y < -(hero.height/2)){

			return;
		}

		//Check if inside
		if (hero.x<0){
			return;
		}
		//Lets set a speed
		this.hero.vx = -this.hero.getMoveSpeed();
	}

	private void moveRight(){
		if (this.dead){
			return;
		}

		//Check if inside, if high enough
		if (this.hero.y < -(hero.height/2)){

			return;
		}

		//Check if inside
		if (hero.x+hero.width>worldWidth){

			return;
		}
		this.hero.vx = this.hero.getMoveSpeed();

	}

	public Particle spawnParticle(float r, float g, float b){

		return this.particles.spawnParticle(r,g,b);
	}

	public void setState(int state){
		this.state=state;
	}

	public Particle spawnExternal(float r,float g,float b){

		return this.particles.spawnExternal(r,g,b);
	}

	@Override
	public void dispose() {
		this.worldRenderer.dispose();
	}

	/**
	 * Runs the game-over setup only once, guarded by gameOverEntity. Later calls just set the
	 * state to ended again. The best score is stored in bestScore.
	 */
	public void gameOver(){
		if (this.gameOverEntity ==null){
			assets.stopLoopingMusic();

			this.game.services.logEvent("Game Over","score",this.score);

			this.gameOverEntity =new AnimatedActor();
			this.gameOverEntity.loadSprite("roomintro", assets);
			this.gameOverEntity.sprite.setAnimation("all", false);

			TextureRegion frame = this.gameOverEntity.sprite.currFrame();

			float screenWidth = Gdx.graphics.getWidth();
			float widthFitScale=screenWidth/ frame.getRegionWidth();
			float toHeight = widthFitScale *frame.getRegionHeight();

			float screenHeight = Gdx.graphics.getHeight();
			float heightFitScale=screenHeight/ frame.getRegionHeight();
			float toWidth = heightFitScale *frame.getRegionWidth();

			// Example: a 200 by 100 frame on an 800 by 600 screen gives toHeight 400 (scale 4) and
			// toWidth 1200 (scale 6). 6 < 4 is false, so the size becomes 800 by 400.
			if (Math.abs(toWidth /frame.getRegionWidth())<Math.abs(toHeight /frame.getRegionHeight()) && toWidth /frame.getRegionWidth() >1){

				this.gameOverEntity.width=toWidth;

				this.gameOverEntity.height=screenHeight;
			}else{
				this.gameOverEntity.width=screenWidth;
				this.gameOverEntity.height=toHeight;
			}
			// Grows by 5 percent until both sides cover the screen. For 800 by 400 on 800 by 600
			// this takes 9 steps, since 1.05^9 ≈ 1.55, giving about 1241 by 620.
			while (this.gameOverEntity.width<Gdx.graphics.getWidth() ||this.gameOverEntity.height<Gdx.graphics.getHeight()){
				this.gameOverEntity.width*=1.05f;

				this.gameOverEntity.height*=1.05f;
			}

			hero.confused=false;

			this.game.services.submitScore(this.game.services.getLeaderboardNames().getFirst(), this.game.services.getScoreStore().playerId, this.score);
			// The best score is only ever raised here.
			if (score>this.game.saveManager.data.bestScore){
				this.game.saveManager.data.bestScore=score;

			}
			this.game.saveManager.data.deaths++;
		}else{
			System.out.println("Calling gameover again!!");
		}
		this.setState(2);
	}

	public SaveData getStats(){
		return this.game.saveManager.data;
	}

	/**
	 * Ignored within 0.7 s of the last state change.
	 */
	public void unpause() {
		if (stateTime>0.7f) {
			this.setState(0);

				stateTime = 0;
		}
	}


	@Override
	public void hide() {

	}

	@Override
	public void pause() {
		// Works only while playing and more than 1 s after the last state change. Resetting
		// stateTime here also stops an immediate unpause.
		if (isPlaying() && stateTime>1) {
			setState(-1);
			pauseScreen.show();

				stateTime = 0;
		}
	}

	@Override
	public void render(float delta) {
		// Runs first each frame so game.touchPosition and the buttons see this frame's touch.
		super.checkActorTouch(worldRenderer.camera);

		this.jumpWasHeld=jumpHeld;
		dashRequested=false;
		jumpHeld=false;
		rightHeld=false;
		leftHeld=false;


		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		//Calculate delta
		float dT = Gdx.graphics.getDeltaTime();
		// dt keeps the raw frame time for the pause overlay. dT is clamped, so a 0.2 s hitch
		// advances the game by only 0.05 s.
		float dt=dT;


		//Clamp to a max of 0.05 seconds
		if (dT>0.05f){
			dT=0.05f;
		}

		// Saws set sawVolume during the frame. It is applied here and then reset to 0, so the
		// saw sound goes silent unless a saw raises it again every frame.
		if (this.sawSound!=null) {
			this.sawSound.sound.setVolume(this.sawSound.soundId, this.sawVolume);
		}
		this.sawVolume=0;

		// Added before pausing zeroes dT, so the pause and unpause delays still run out while
		// paused.
		this.stateTime+=dT;
		if (state == -1) {
			// A zero step freezes physics, timers, spawning and animations while the game is
			// paused.
			dT=0;
		}


		if (state == 0) {
			if (!dead){
				this.elapsedTime += dT;
				this.playTime+=dT;

			}
		}
		if (hero.jumping!=PhysicalEntity.THRUSTING) {
			hero.vx = 0;// no moving yet
		}

		// The keys assign these flags outright. Touches later in the frame can only set them to
		// true.
		leftHeld=Gdx.input.isKeyPressed(Input.Keys.LEFT);
		rightHeld=Gdx.input.isKeyPressed(Input.Keys.RIGHT);
		jumpHeld=Gdx.input.isKeyPressed(Input.Keys.UP);




		if (!isEnded()) {
			// Checks touch pointers 0 to 3.
			for (int i=0;i<4;i++){
				if (Gdx.input.isTouched(i)) {
					handleTouch(dT,i);
				}

			}


			if (!jumpWasHeld && jumpHeld ){
				jumpPressed=true;
			}else{
				jumpPressed=false;
			}



			// Confused swaps the directions. If both are held, only left is moved over to right.
			if (hero.confused){
				if (this.leftHeld){
					this.leftHeld=false;
					this.rightHeld=true;
				}else if (this.rightHeld){
					this.rightHeld=false;
					this.leftHeld=true;
				}

			}

				// Only if the hero can move and is not dashing

				if (hero.canMove() && (hero.jumping != PhysicalEntity.THRUSTING)) {
				if (leftHeld) {
					moveLeft();

				} else if (rightHeld) {
					moveRight();

				}else{
					this.hero.vx=0;
				}
			}

			if (Gdx.input.isKeyJustPressed(Input.Keys.X)||this.dashRequested){
				dash();

			}


			if (!jumpHeld){
				jumpReleased=true;
			}


			// A jump goes on only while jump is held, the hero can move and jumpReleased is set.
			// Otherwise cancelJump ends it.
			if (jumpHeld && hero.canMove() && jumpReleased) {
				physics.updateJump(hero, dT);
			} else {

				this.physics.cancelJump(hero);

			}

			if ((Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyPressed(Input.Keys.BACK))&&isPlaying() && !dead) {

				pause();

			}




			// On the frame where the check above pauses, this check also sees the paused state.
			// unpause needs stateTime above 0.7, which pause just reset to 0, so the pause is not
			// undone.
			if ((Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE) || Gdx.input.isKeyPressed(Input.Keys.BACK)) && isPaused()) {

				unpause();

			}

		}//end if not ended

		// Once the demon sound has played, the world is no longer rendered and, further down,
		// physics and particles stop.
		if (!this.demonPlayed) {
			worldRenderer.render(dT, this.game.batch, this, this.game);
			this.batch.end();

		}

			this.batch.begin();

		if (this.gameOverEntity !=null){
			this.batch.draw(this.gameOverEntity.sprite.currFrame(),0,0, this.gameOverEntity.width,this.gameOverEntity.height);
			this.gameOverEntity.animate(dT);

			// The demon sound plays once, after the game-over animation passes frame 15.
			if (this.gameOverEntity.sprite.getFrameimageIdx()>15 && !this.demonPlayed){
				this.demonPlayed=true;
				this.assets.playSoundAtVolume("demon.ogg",1);
			}
		}

		if (this.isPaused()){
			this.pauseScreen.render(this.batch,dt);
		}

		if (this.hero.delete && state != 2){

			gameOver();
		}



		if (!this.demonPlayed) {
			physics.updateEntities(dT, hero, entities, enemies, this);
			particles.update(dT, 0);
			particles.update(dT, 1);
			this.particles.update(dT, 2);
		}

		if (!this.isEnded() && this.isPlaying()) {
			collision.collide(dT, entities, enemies, hero);
		}



			// Chicken, acid and fire deaths wait for the death animation, and a swallow waits for
			// its Polvo killer to finish. A fall, or a soul already present, starts the soul at
			// 0.6 s and ends the game at 0.8 s.
			if (this.dead && state!=2){
				if ((this.hero.whichDeath == Hero.CHICKEN_DEATH || hero.whichDeath == Hero.DEATH_ACID ||hero.whichDeath==Hero.DEATH_FIRE)  && hero.sprite.animationFinished()){
					gameOver();

				}

				if (this.hero.whichDeath==Hero.SWALLOW && ((Polvo)this.hero.heroKiller).finishedKilling()){
					gameOver();

				}
				if (this.hero.whichDeath==Hero.DEATH_FALL || this.soulEntity!=null){

					this.soulTimer+=dT;

					if (this.soulEntity ==null && this.soulTimer>0.6f) {
						this.soulEntity =new AnimatedActor();
						this.soulEntity.loadSprite("soul", assets);
						this.soulEntity.sprite.setAnimation("anim", false);
						this.soulEntity.x= this.hero.x;
						this.soulEntity.width= this.hero.width*1.4f;
						this.soulEntity.height= hero.height*1.4f;
						this.soulEntity.animationSpeed=0.7f;
						this.soulEntity.y= 0;
					}

				if (this.soulTimer>0.8f  && state!=2){
					gameOver();
				}

				}
			}

		if (this.soulEntity !=null){
			this.soulEntity.animate(dT);
		}



		if (state == 2){

			this.endTimer+=dT;

			// The timeline after the end is: scores refreshed at 2 s, score overlay from 3 s, and
			// exit from 4 s once the animation is done, the screen is touched and the overlay is
			// dismissed.
			if (this.endTimer>2 && !scoresRefreshed){
				scoresRefreshed=true;

				game.services.refreshScores();

			}

			if (endTimer > 3) {
				if (scoreOverlay == null) {
					scoreOverlay = new LeaderboardWidget(this.game, "SCORE: " + score);
				}
				this.scoreOverlay.render(this.batch,dT);
			}




			// Leaving needs at least 4 s since the end, the finished game-over animation, a touch
			// and a dismissed score overlay.
			if (endTimer>=4 && this.gameOverEntity.sprite.animationFinished() && Gdx.input.isTouched()){

				if (scoreOverlay!=null && this.scoreOverlay.dismissed) {
					exitToNextScreen();
				}

			}

		}

		// Draws the fade cover over everything else and resets the batch colour before the batch
		// ends.
		super.render(delta);
		//close game render
		game.batch.end();

		// Reached once the hero is fully below the bottom edge while still horizontally inside the
		// world. A wing uses up every wing, bounces the hero upward and grants invincibility equal
		// to impulseY, 1.65. Otherwise a fall death is recorded once.
		if (hero.y<0- hero.height && hero.x+hero.width>0 && hero.x<worldWidth){
			if (this.hero.wingCount>0){
				hero.y+=hero.height*0.1f;
				hero.pushVy=210;
				hero.vy =EntityPhysics.jumpSpeed;
				hero.impulseY=1.65f;
				hero.angel=true;
				hero.invincible=hero.impulseY;
				assets.playSoundAtVolume("angelwings.mp3", 1);
				hero.jumpThrust=0;this.hero.falling=true;
				this.hero.wingCount=0;

			}else{
				if (!dead) {

					dead = true;
					hero.whichDeath = Hero.DEATH_FALL;
					hero.vy = 0;
					hero.vx=0;
				}
			}
		}

		// Crossing the top 4 percent ends the game at once: with worldHeight 400, that is any y
		// above 384.
		if (this.hero.y>GameScreen.worldHeight*0.96f && state != 2){
			dead=true;
			hero.whichDeath =Hero.DEATH_TOP;
			gameOver();
		}


		for (int n=0;n<entities.size;n++){

			PhysicalEntity entity = entities.get(n);

			if (entity.isHellevator()){
				((Platform) entity).updateState(dT);
			}
		}



		// Spawning stops once the game has ended.
		if (!isEnded()) {
			levelSpawner.update(entities, enemies, dT);
		}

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
