/*
 * A physical entity used as an elevator platform that can slide between horizontal bounds, hold an
 * item, and react to the hero according to its kind. init picks the sprite, the animation and dy
 * from the kind. Ice (kind 3) shrinks frame by frame once the hero has stood on it long enough,
 * then marks itself for deletion. Kind 1 plays a crumble sound once after being triggered.
 * breakApart explodes the platform through the collision system and reinitialises it as a
 * different kind.
 */
package com.valrarix.hellevator;

import com.badlogic.gdx.utils.Array;
import com.valrarix.hellevator.enemies.EnemyHellEntity;
import com.valrarix.hellevator.items.HellItem;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.screens.GameScreen;

public class Platform extends PhysicalEntity {
	public static final int MOVEMENT_MODE_STATIC = 0;
	public static final int MOVEMENT_MODE_HORIZONTAL = 1;
	public int movementMode = MOVEMENT_MODE_STATIC;
	public float speed;
	public float minX, maxX;
	public boolean triggered = false;
	public float originX;
	/**
	 * Seconds the hero may stand on an ice platform before it starts shrinking. The timer counts
	 * down only while the hero stands here and is never reset.
	 */
	float standTimer = 1.9f;
	public float baseWidth;
	public float animTimer;
	public JuliosActor behavior;
	boolean crumbled = false;
	GameScreen context;
	public int platformKind;
	public HellItem item;
	public float lifetime = -1;
	public float direction = 1;
	public float displacement = 0;
	
	public Platform(GameScreen context) {
		this.type = TYPE_HELLEVATOR;
    this.context = context;
    this.pctParticle = 0.5f;
	}
	/**
	 * displacement holds this frame's movement and is zero for static platforms. direction flips
	 * when the right edge reaches maxX or x drops below minX.
	 */
	public void move(float frameTime) {
		displacement = 0;
		if (movementMode == MOVEMENT_MODE_HORIZONTAL) {
			displacement = speed * direction * frameTime;
			x += displacement;
			if (direction > 0 && x + width >= maxX) direction = -1;
			if (direction < 0 && x < minX) direction = +1;
		}
	}
	public void init(GameDataLoader assets, int kind) {
	  this.platformKind = kind;
		onlyOneImage = false;
		if (kind == 3) {
			this.loadSprite("platformice", assets);
		}
		else {
			this.loadSprite("platform", assets);
		}
		MyMath.randomInt(1f, 3f);
		if (kind == 0) {
			dy = 5.5f;
		}
		String animName = "anim2";
		if (kind == 1) {
			dy = 4.5f;
			animName = "anim1";
		}
		if (kind == 2) {
			dy = 4.5f;
			animName = "anim5";
		}
		if (kind == 3) {
			dy = 4.9f;
			animName = "ice";
		}
		sprite.setAnimation(animName, true);
		// Ice plays its animation once, without looping; updateState advances it manually and
		// deletes the platform at the end.
		if (kind == 3) {
			onlyOneImage = true;
			sprite.setAnimation(animName, false);
		}
		if (onlyOneImage) {
			float scale = 24 * GameScreen.scale * sprite.getModelDefinition().scale / sprite.currFrame().getRegionWidth() * sprite.currFrame().getRegionHeight() / sprite.currFrame().getRegionHeight();
			baseWidth = this.width = sprite.currFrame().getRegionWidth() * scale;
		}
	}
	/**
	 * Returns true only for a coin; any other item counts as no item.
	 */
	public boolean hasItem() {
		return item != null && item.itemType == HellItem.TYPE_COIN;
	}
	public boolean hasEnemyOn(Array<EnemyHellEntity> list) {
		for (int i = 0; i < list.size; i++) {
			if (list.get(i).platformStand == this) {
				return true;
			}
		}
		return false;
	}
	public void breakApart() {
	  context.collision.explodeEntity(null, this);
	  int kind = MyMath.randomInt(1f, 3f, 2);
	  // A platform that moves horizontally is reinitialised with a kind drawn from randomInt(1f,
	  // 2f) instead.
	  if (this.movementMode == MOVEMENT_MODE_HORIZONTAL) {
	    kind = MyMath.randomInt(1f, 2f);
	  }
	  init(context.assets, kind);
	}
	public void updateState(float frameTime) {
		if (platformKind == 3) {
			if (context.hero.platformStand == this) {
				standTimer -= frameTime;
			}
			if (standTimer > 0) return;
			animTimer += frameTime;
			if (animTimer > 0.08f) {
				// Each step removes one segment of width and moves x right by half a segment, so
				// the platform shrinks about its centre. For example, baseWidth 60 with 6 frames
				// gives segment 10, so at frame 2 the width is 40 and x is originX + 10.
				float segment = baseWidth / sprite.animation.frames.length;
				animTimer = 0;
				sprite.nextFrame();
				x = originX + segment / 2 * sprite.currFrame;
				width = baseWidth - segment * sprite.currFrame;
				
				if (sprite.animationFinished())
					delete = true;
			}
		}
		if (platformKind == 1) {
			if (triggered && !crumbled) {
				crumbled = true;
				context.assets.playSoundAtVolume("crumble.ogg", 0.6f);
			}
		}
	}
}
