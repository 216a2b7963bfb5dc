/*
 * Defines the collectible items that move through the world. initialize reads itemType (pick,
 * surprise, coin or wings) to choose a sprite sheet, a starting animation and a size. A caller
 * sets itemType, and surpriseType for surprise boxes, before calling initialize. Surprise boxes
 * also take their position from the entity they spawn from. renderMe draws the current texture
 * offset by the camera's horizontal position and shaken vertical position, and rotates it about
 * the item's centre.
 */
package com.valrarix.hellevator.items;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.PhysicalEntity;
import com.valrarix.hellevator.WorldRenderer;
import com.valrarix.hellevator.lib.MyMath;
import com.valrarix.hellevator.lib.SpriteAnimation;
import com.valrarix.hellevator.screens.GameScreen;

import java.util.LinkedList;

public class HellItem extends PhysicalEntity
{
	/**
	 * Values for itemType, which initialize compares against to pick a sprite and size.
	 */
	public static final int TYPE_PICK=1;
	public static final int TYPE_SURPRISE=2;
	public static final int TYPE_COIN=3;
	public static final int TYPE_WINGS=4;
	
	public static final int S_VANISH_HELLEVATORS=0;
	public static final int S_UNFALL=1;
	public static final int CRAZY_HELLEVATORS=2;
	
	public static final int ME_CHICKEN=3;
	public static final int OTHERS_CHICKEN=4;
	
	public static final int RAIN_COIN=5;
	public static final int MARIO_STAR=6;
	public static final int BIGGIE=7;
	public static final int MINI=8;
	
	/**
	 * In units; multiplied by GameScreen.scale for wings and coins.
	 */
	public static float COIN_SIZE=9;
	
	
	public float toBeTaken=0;
	public boolean taken=false;
	

	public int surpriseType;
	
	public int itemType;
	
	
	public HellItem()
	{
		// Marks the entity as an item for code that branches on PhysicalEntity.type.
		type=TYPE_ITEM;
	}

	@Override
	public void renderMe(SpriteBatch batch,float delta, WorldRenderer w)
	{
		// Drawing is skipped while texture is null. The origin width/2,height/2 makes rotation
		// pivot about the centre, and subtracting the camera position scrolls the item with the
		// view.
		if(texture!=null)
			batch.draw(texture,x-w.cameraFollower.cameraX,y-w.cameraFollower.getShakenY(),width/2,height/2,width,height,1,1,rotation);
	}
	
	/**
	 * Set itemType (and surpriseType for surprises) before calling; surpriseType indexes
	 * idBag.
	 */
	public void initialize(GameDataLoader loader,PhysicalEntity from,LinkedList<Integer> idBag)
	{
		// Wings and coins use separate ifs rather than the else chain below; each itemType value
		// still matches only one branch.
		if(itemType==TYPE_WINGS)
		{
		loadSprite("angelwing",loader);
		sprite.setAnimation("idle",true);
		width=height=COIN_SIZE*GameScreen.scale;
		}
		
		if(itemType==TYPE_COIN)
		{
		sprite=new SpriteAnimation();
		
		loadSprite("coin",loader);
		sprite.setAnimation("brightness",true);
		width=height=COIN_SIZE*GameScreen.scale;
		}
		
		// Picks set no size here, so they keep whatever width and height they already had.
		if(itemType==TYPE_PICK)
		{
			sprite=new SpriteAnimation();
			loadSprite("paleta",loader);
			sprite.setAnimation("idle",true);
		}
		else if(itemType==TYPE_SURPRISE)
		{
			sprite=new SpriteAnimation();
			loadSprite("pandorabox2",loader);
			
			// The gift layer is picked by the id stored at index surpriseType, so that
			// index must be within the list.
			sprite.layer="gift"+String.valueOf(idBag.get(surpriseType));
			sprite.setAnimation("idle",true);
			// Width is fixed at 10 scaled units and height follows the frame's aspect ratio: with
			// scale 2, width is 20, and a 40x60 frame gives height 60*(20/40)=30.
			width=10*GameScreen.scale;
			TextureRegion t=sprite.currFrame();
			// Spawns at a random point over the middle 60% of the source's width, resting on its
			// top edge.
			x=from.x+MyMath.randomFloat(0.2f,0.8f)*from.width;
			y=from.y+from.height;
			height=t.getRegionHeight()*(width/t.getRegionWidth());
		}
	}
	
	
}
