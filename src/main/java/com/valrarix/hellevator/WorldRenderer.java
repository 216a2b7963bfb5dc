/*
 * Keeps an orthographic camera sized to the screen and a Camera follower that tracks the hero.
 * render updates both, and every sprite draw converts world positions by subtracting the
 * follower's cameraX and shaken Y. Besides the layering, it runs hero effects: protection wings
 * that can detach and fall, a spawn or portal effect driven by the hero's transport progress, and
 * a stun icon while the hero is confused.
 */
package com.valrarix.hellevator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.rendering.GroundRenderer;
import com.valrarix.hellevator.enemies.Hero;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.lib.SpriteAnimation;
import com.valrarix.hellevator.lib.TexturesLib;
import com.valrarix.hellevator.screens.GameScreen;

/**
 * Draws one frame of the world in layers: backdrop, entities drawn before the elevator, particle
 * layer 1, elevators, items, the remaining entities with the hero's effects, the soul entity,
 * spike, particle layer 2, then the HUD.
 */
public class WorldRenderer {
	public OrthographicCamera camera;
	public Camera cameraFollower;
	public GameScreen context;
	public Array<PhysicalEntity> entities;
	Hero hero;
	ShapeRenderer shapeRenderer = new ShapeRenderer();
	Hud hud;
	public TexturesLib textures;
	GroundRenderer elevatorRenderer;
	/**
	 * Copy of angelWing made by launchWing. render moves and draws it each frame until it drops
	 * below the screen.
	 */
	public PhysicalEntity fallingWing;
	public AnimatedActor stunIcon;
	/**
	 * Created the first time the hero is drawn with wings.
	 */
	public AnimatedActor angelWing;
	public AnimatedActor spawnEffect;
	public Background backdrop;
	public com.esotericsoftware.spine.SkeletonRendererDebug skeletonDebugRenderer;
	
	public WorldRenderer(Array<PhysicalEntity> entities, Hero hero, GameDataLoader assets, GameScreen context) {
	  this.context = context;
	  this.entities = entities;
	  this.hero = hero;
	  skeletonDebugRenderer = new com.esotericsoftware.spine.SkeletonRendererDebug();
	  camera = new OrthographicCamera();
	  camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	  cameraFollower = new Camera(hero);
	  this.textures = assets.textures;
	  
	  elevatorRenderer = new GroundRenderer(this);
	  
	  stunIcon = new AnimatedActor();
	  stunIcon.loadSprite("apaixonado", assets);
	  stunIcon.sprite.setAnimation("stunlove", true);
	  stunIcon.height = Gdx.graphics.getHeight() * 0.12f;
	  // The stun icon is 12% of the screen height, with its width keeping the frame's aspect
	  // ratio.
	  stunIcon.width = stunIcon.height / stunIcon.sprite.currFrame().getRegionHeight() * stunIcon.sprite.currFrame().getRegionWidth();
	  
	  spawnEffect = new AnimatedActor();
	  spawnEffect.loadSprite("spawnmonster", assets);
	  spawnEffect.sprite.setAnimation("start", false);
	  spawnEffect.height = spawnEffect.width = GameScreen.scale * 14;
	  backdrop = new Background(assets, context);
	  hud = new Hud(context);
	  hud.layout();
	}
	
	/**
	 * Does nothing until angelWing exists. Otherwise it launches a copy upward at vy 50 with a
	 * random sideways speed between -20 and 20.
	 */
	public void launchWing() {
	  if (angelWing != null) {
	    fallingWing = new PhysicalEntity();
	    fallingWing.sprite = angelWing.sprite;
	    fallingWing.set(angelWing);
	    fallingWing.vy = 50;
	    fallingWing.vx = MyMath.randomFloat(-20f, 20f);
	  }
	}
	
	public void render(float deltaTime, SpriteBatch batch, GameScreen context, DrawContext game) {
		cameraFollower.update(deltaTime);
		camera.update();
		batch.setProjectionMatrix(camera.combined);

		batch.enableBlending();
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		
		batch.begin();
		// The background gets its own begin/end pair, before any entity is drawn.
		backdrop.renderBackground(batch, cameraFollower, deltaTime, this);
		batch.end();
		
		// The batch is begun around the shape pass too, so the shape renderer runs while the batch
		// is active; the pass draws nothing (see below).
		batch.begin();
		
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		for (PhysicalEntity e : entities) {
		  if (!e.render) continue;
		  int type = e.type;
		}
		shapeRenderer.end();
		batch.end();
		// From here to the end of render the batch stays begun, and render itself makes no further
		// call to end.
		batch.begin();
		
		// Entities flagged preElevatorRender are drawn here, beneath particles and elevators; the
		// later pass skips their renderMe call.
		for (PhysicalEntity entity : entities) {
		  if (entity.preElevatorRender) {
		    entity.renderMe(batch, deltaTime, this);
		  }
		}
		
		// Group 1, the external list, draws above the pre-elevator entities and beneath the
		// elevators.
		context.particles.render(batch, cameraFollower, 1);
		
		for (PhysicalEntity entity : entities) {
			if (entity.isHellevator()) elevatorRenderer.render(deltaTime, batch, (Platform)entity);
		}

		// Items are animated and drawn before the other entities, so they appear behind them.
		for (AnimatedActor entity : entities) {
			if (entity instanceof HellItem) {
				entity.animate(deltaTime);
				drawSprite(batch, entity);
			}
		}
		
		for (PhysicalEntity entity : entities) {
		  if (entity instanceof HellItem) continue;
			if (!entity.isHellevator()) {
				if (!entity.render) continue;
				entity.animate(deltaTime);
				if (!entity.preElevatorRender) {
					entity.renderMe(batch, deltaTime, this);
				}
				if (entity == hero) {
					
					// Render protection wings
					if (hero.wingCount > 0 && !hero.carried) {
						// The wing is sized to the hero's initial height, drawn at 75% opacity,
						// and centred on the hero.
						if (angelWing == null) {
							angelWing = new AnimatedActor();
							angelWing.loadSprite("angelwing", context.assets);
							angelWing.sprite.setAnimation("idle", true);
							angelWing.height = hero.hIni;
							angelWing.width = angelWing.height / angelWing.sprite.currFrame().getRegionHeight() * angelWing.sprite.currFrame().getRegionWidth();
							
						}
						angelWing.animate(deltaTime);
						angelWing.x = hero.x + hero.width/2 - angelWing.width/2;
						angelWing.y = hero.y + hero.height/2 - angelWing.height/2;
						batch.setColor(1, 1, 1, 0.75f);
						drawSprite(batch, angelWing);
						batch.setColor(1, 1, 1, 1);
					}
					
					if (fallingWing != null) {
						// The falling wing decelerates by 80 units per second squared and is
						// dropped once its y is below -1.2 times its height.
						fallingWing.x += fallingWing.vx * deltaTime * GameScreen.scale;
						fallingWing.vy -= 80f * deltaTime;
						fallingWing.y += fallingWing.vy * deltaTime * GameScreen.scale;
						batch.setColor(1, 1, 1, 0.75f);
						drawSprite(batch, fallingWing);
						batch.setColor(1, 1, 1, 1f);
						if (fallingWing.y < -fallingWing.height*1.2f) fallingWing = null;
					}
					
					
					boolean drawSpawnEffect = false;
					// While carried, the first half of transport shows the "start" effect at the
					// start point until it finishes. The second half switches to "portal" at the
					// target once "start" is done. After the carry ends, the effect keeps drawing
					// while transportT is at least 1 and resets transportT to 0 when it finishes;
					// between 0.5 and 1 it also keeps drawing.
					if (hero.carried) {
						spawnEffect.animate(deltaTime);
						spawnEffect.animationSpeed = 3;
						if (hero.transportT < 0.5f) {
							if (!spawnEffect.sprite.animationFinished()) {
								spawnEffect.x = hero.startX + hero.width / 2 - spawnEffect.width / 2;
								spawnEffect.y = hero.startY + hero.height/2 - spawnEffect.height/1;
								drawSpawnEffect = true;
							}
						}
						else {
							if (spawnEffect.sprite.animationFinished()) {
								spawnEffect.sprite.setAnimation("portal", false);
								spawnEffect.x = hero.targetX + hero.width / 2 - spawnEffect.width / 2;
								spawnEffect.y = hero.targetY - spawnEffect.height/1;
							}
							drawSpawnEffect = true;
						}
					}
					else {
						spawnEffect.animate(deltaTime);
						if (hero.transportT >= 1.0f) {
						  if (spawnEffect.sprite.animationFinished()) {
						    hero.transportT = 0;
						  }
						  else {
						    drawSpawnEffect = true;
						  }
						}
						else {
						  drawSpawnEffect = hero.transportT >= 0.5f;
						}
					}
					if (drawSpawnEffect) drawSprite(batch, spawnEffect);
					// The hero sprite and stun icon appear only once transportT is exactly 0,
					// which is why the reset above is needed.
					if (hero.transportT == 0 && hero.render) {
					  drawSprite(batch, entity);
	
						if (hero.confused) {
							stunIcon.animate(deltaTime);
							stunIcon.x = hero.x - hero.width / 2;
							stunIcon.y = hero.y + hero.height * 0.66f;
							drawSprite(batch, stunIcon);
						}
					}

				}
				else {
					drawSprite(batch, entity);
				}
			}

			shapeRenderer.setColor(1, 1, 0, 1);
		}
		if (context.soulEntity != null) {
			drawSprite(batch, context.soulEntity);
		}
		
		backdrop.renderSpike(batch, cameraFollower, deltaTime);
		context.particles.render(batch, cameraFollower, 2);

		 hud.render(batch, deltaTime);
	}
	public void drawSprite(SpriteBatch batch, AnimatedActor actor) {
		drawSprite(batch, actor, true);
	}
	/**
	 * Height comes from the actor and width from the frame's aspect ratio, both multiplied by the
	 * model scale. A flip negates the width and the model x offset. With centralize, the image is
	 * centred on the actor's box. Example: a 20×40 frame, actor height 80, width 30 and scale 1
	 * give ratio 2, w 40 and ox 5.
	 */
	public void drawSprite(SpriteBatch batch, AnimatedActor actor, boolean centralize) {
		SpriteAnimation anim = actor.sprite;
		if (anim == null) return;
		TextureRegion tex = anim.currFrame();
		float rw = tex.getRegionWidth(), rh = tex.getRegionHeight();
		float ratio = actor.height / rh;
		float w = rw*ratio*actor.sprite.getModelDefinition().scale;
		float h = actor.height*actor.sprite.getModelDefinition().scale;
		float bottomY = (actor.y) - cameraFollower.getShakenY() + actor.forceDy -  actor.sprite.getModelDefinition().y * ratio * actor.sprite.getModelDefinition().scale;
		boolean flipFinal = anim.flipX;
		if (anim.getModelDefinition().flipped) {
		  flipFinal = !flipFinal;
		}
		w = flipFinal ? -w : w;
		float ox = 0;
		float xx = actor.sprite.getModelDefinition().x * GameScreen.scale + actor.forceDx;
		if (flipFinal) {
		  xx = -xx;
		}
		ox = w/2 - actor.width/2;
		if (!centralize) ox = 0;
		float dx = (actor.x - cameraFollower.cameraX) - ox + xx;
		if (actor.rotation == 0) {
			batch.draw(tex, dx, bottomY, w, h);
		}
		else {
			// A rotated sprite turns about its own centre.
			batch.draw(tex,  dx, bottomY, w/2, h/2, w, h, 1, 1, actor.rotation);
		}
	}
	/**
	 * Only the shape renderer is disposed here.
	 */
	public void dispose() {
		shapeRenderer.dispose();
	}
}
