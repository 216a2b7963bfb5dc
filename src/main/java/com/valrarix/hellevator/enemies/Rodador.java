/*
 * Saw enemy that runs a closed loop around its parent platform: rightward along the top, down the
 * right side, leftward along the bottom and up the left side, with stage 0 to 3 selecting the leg.
 * Each frame it also offers a distance-based volume for one saw sound kept on the screen, and it
 * emits reddish particles. renderMe spins the saw texture, and it is flagged to draw before the
 * elevator.
 */
package com.valrarix.hellevator.enemies;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.Particle;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.WorldRenderer;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class Rodador extends EnemyHellEntity {

	GameScreen screen;
	float nextParticle;
	float vel = 39;
	float[] velocity = new float[4];
	float rotation;
	float relativeY = 0;
	float rotSpeed = 720;
	
	
	@Override
	public void initialize(GameDataLoader assets, GameScreen screen) {
		this.screen = screen;
		this.texture = assets.textures.getTextureRegion("saw");
		this.preElevatorRender = true;
	}

	@Override
	public void renderMe(SpriteBatch sb, float deltaTime, WorldRenderer wr) {
		rotation -= rotSpeed*deltaTime;
		sb.draw(this.texture, x - wr.cameraFollower.cameraX, y - wr.cameraFollower.getShakenY(), width/2, height/2, width, height, 1,1, rotation);
		
	}
	
	@Override
	public void think(float deltaTime, PhysicalEntity hero, Array<PhysicalEntity> entities, Array<EnemyHellEntity> enemies) {
		// Re-registers itself as the platform's child on every frame.
		parentPlatform.childEntity = this;
		// One looping sound handle, started at volume 0, is shared by every saw on the screen.
		if (screen.sawSound == null) {
			screen.sawSound = screen.assets.playSoundWithHandle("saw.ogg", 0f);
		}
		float dist = MyMath.dist(this.x, this.y, hero.x, hero.y);
		
		// Volume falls off with distance: with scale 1, dist 40 gives 0.5 and dist 250 gives 0.08,
		// which becomes 0. A dist of 0 gives infinity, which is clamped to 0.66. Only the loudest
		// saw's value is kept.
		float vol = (GameScreen.scale*20)/dist;
		if (vol < 0.1f) {
			vol = 0;
		} else if (vol > 0.66f) {
			vol = 0.66f;
		}
		if (vol > screen.sawVolume) {
			screen.sawVolume = vol;
		}
		
		nextParticle -= deltaTime;
		if (nextParticle < 0) {
			nextParticle = MyMath.randomFloat(0.04f, 0.1f);
			float r = 0.2784314f + MyMath.randomFloat(0.3f);
			float gb = 0.07450981f + MyMath.randomFloat(0.2f);
			Particle p = screen.spawnExternal(r, gb, gb);
			p.x = this.x + this.width/2;
			p.y = this.y + this.height/2;
			p.vy = MyMath.randomFloat(40, 63);
			p.vx = MyMath.randomMaisMenosFloat(6.5f);
			p.lifetime = MyMath.randomFloat(0.5f, 1.2f);
			p.width = p.height = 7 * GameScreen.scale;
			
		}
		// Indexed by stage: stages 0 and 3 get +vel, stages 1 and 2 get -vel, though only stages 0
		// and 2 use it for vx.
		velocity[0] = 1*vel;
		velocity[1] = -1*vel;
		velocity[2] = -1*vel;
		velocity[3] = 1*vel;
		
		// The vertical legs freeze vx and the horizontal legs freeze vy. Position on the vertical
		// legs is then set directly from relativeY.
		if (this.stage != 0 && stage != 2) {
			vx = 0;
		} else {
			vy = 0;
		}
		
		// The top track sits 1.1 platform heights above the platform's y and the bottom track 0.37
		// heights below it; a platform of height 20 gives 22 and -7.4.
		float h = parentPlatform.height * 1.1f;
		float otherY = -parentPlatform.height*0.37f;
		if (stage == 0) {
			relativeY = h;
			y = parentPlatform.y + relativeY - height/2;
			vx = velocity[stage];
			// The saw turns down once its center passes the platform's right edge.
			if (x + this.width/2 > parentPlatform.x + parentPlatform.width) {
				this.stage = 1;
			}
			
		} else if (stage == 1) {
			// Moves at vel*scale per second along the side.
			this.relativeY -= deltaTime*vel*GameScreen.scale;
			this.x = parentPlatform.x + parentPlatform.width-this.width/2;
			this.y = parentPlatform.y + this.relativeY - height/2;
			if (this.relativeY < otherY) {
				this.stage = 2;
			}
			
		} else if (stage == 2) {
			this.y = parentPlatform.y + this.relativeY - height/2;
			vx = velocity[stage];
			if (x + this.width/2 < parentPlatform.x) {
				this.stage = 3;
				
			}
			
		} else if (stage == 3) {
			this.relativeY += deltaTime*vel*GameScreen.scale;
			this.x = parentPlatform.x - this.width/2;
			this.y = parentPlatform.y - height/2 + this.relativeY;
			if (this.relativeY > h ) {
				this.stage = 0;
			}
			
		}
	}


	
}
