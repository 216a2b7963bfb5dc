/*
 * Shows a centered "Remove Ads" dialog with an animated figure kicking a TV and three price
 * buttons that start store purchases. The constructor sizes everything from the screen height,
 * builds one ProductButton per product from game.products and asks the purchase manager to restore
 * earlier purchases. render must run every frame: it advances and draws buttons, text and sprites,
 * then steps the kick, spark and idle animation cycle. close switches render into an exit sequence
 * that eventually sets finished, which the owner can poll.
 */
package com.valrarix.hellevator.ui;

import app.ui.AnimatedButton;
import app.ui.ButtonListener;
import app.ui.NinePatchFrame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.valrarix.hellevator.AnimatedActor;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.purchase.Product;
import com.valrarix.hellevator.purchase.ProductButton;
import com.valrarix.hellevator.lib.MyMath;

import java.util.LinkedList;

public class AdsPanel extends Rectangle implements ButtonListener {
    
	AnimatedActor headSprite;
	AnimatedActor tvSprite = new AnimatedActor();
	
	public float elapsed = 0f; 
	DrawContext game;
	BitmapFont font;
	String adsTitle = "Remove Ads!";
	String adsText  = "Pay whatever you like. We appreciate it anyway!";
	public boolean finished = false;
	/**
	 * Emptied by close, so the buttons stop being drawn and touched during the exit animation.
	 */
	LinkedList<ProductButton> products  = new LinkedList<ProductButton>();
	
	boolean closing = false;
	
	float spriteOffsetX = 0;
	float spriteOffsetY = 0;
	
	GlyphLayout layout = new GlyphLayout();
	/**
	 * Seconds since close; gates the last kick at 0.5 s and finished at 2.5 s.
	 */
	float exitTimer;
	/**
	 * Seconds since the last kick started; reset to -1 on each kick, so the over-two-seconds test
	 * needs about three seconds after that.
	 */
	float idleTime;
	
	/**
	 * When non-null it replaces adsText, drawn in red; nothing in this class clears it.
	 */
	private String purchaseError=null;
	NinePatchFrame background;
	public AdsPanel(DrawContext context) {
		game = context;
		font = game.font;
		background = new NinePatchFrame(game.assets.textures);
		
		// On a 1920x1080 screen: height 864, width 1555.2, and the centering below gives x 182.4,
		// y 108.
		height = Gdx.graphics.getHeight()*0.8f;
		width  = height * 1.8f;
		
		
		x = Gdx.graphics.getWidth()/2f -width/2;
		y = Gdx.graphics.getHeight()/2f-height/2;
		
		headSprite = new AnimatedActor();
		headSprite.loadSprite("headbanger",context.assets);
		headSprite.sprite.setAnimation("kick", false);
		headSprite.animate(1f/10f);
		
		// Width is 61% of panel height and height keeps the current frame's aspect ratio.
		headSprite.width = height * 0.61f;
		headSprite.height = headSprite.sprite.currFrame().getRegionHeight()*(headSprite.width/headSprite.sprite.currFrame().getRegionWidth());  
		
		tvSprite.loadSprite("tv",context.assets);
		tvSprite.sprite.setAnimation("tv", true);
		tvSprite.width = height * 0.51f;
		// Height keeps the TV frame's own aspect ratio at the new width.
		tvSprite.height = tvSprite.sprite.currFrame().getRegionHeight()*(tvSprite.width/tvSprite.sprite.currFrame().getRegionWidth());
		
		headSprite.x = x + width   *0.30f;
		headSprite.y = y + height *  0.18f;
		tvSprite.x  = (x + width *0.54f);
		tvSprite.y  = y + height *0.24f;
		
		AnimatedActor button = new AnimatedActor();
		
		
		button.texture = context.assets.textures.getTextureRegion("btnads");
		float buttonHei = getHeight() * 0.2f;
		// Scales the btnads texture to 20% of panel height while keeping its aspect ratio.
		float buttonWid = (buttonHei / button.texture.getRegionHeight()) * button.texture.getRegionWidth() ;
		
		
		for(int i =1; i<=3;i++){
			
			// Each of "prod1" to "prod3" must be present in game.products, otherwise reading
			// product.price throws a NullPointerException.
			Product product = game.products.get("prod"+i);
			// Button text starts as the current price text, which may still be "-"; refreshPrices
			// updates it later.
			ProductButton tbtn = new ProductButton(new NinePatchFrame(context.assets.textures), button, buttonWid,buttonHei ,context.assets,product.price, font);
			
			// Buttons are centered at a quarter, half and three quarters of the panel width; with
			// width 1555.2 and a 200-wide button the first sits at x + 288.8.
			if(i ==2)
				tbtn.setX(getX() + (getWidth()/2 -tbtn.getWidth()/2));
			else if (i ==1)
				tbtn.setX(getX() + (getWidth()/4 -tbtn.getWidth()/2));
			else if (i ==3)
				tbtn.setX(getX() + (getWidth()/4*3 -tbtn.getWidth()/2));
				
			
			tbtn.setY(getY() + (getHeight() *0.13f));
			tbtn.showShadow = false;
			tbtn.centerIcon = false;
			tbtn.fontScale = 1.2f;
			tbtn.textColor = Color.BLACK;
			tbtn.product = product;
			tbtn.setScale(1);
			tbtn.setListener(this);
			products.add(tbtn);
			
		}
		
		// Applied at draw time: both sprites shift left by 13% and up by 4% of panel height.
		spriteOffsetX= -height * 0.13f;
		spriteOffsetY= height * 0.04f;
		
		// Requires game.purchaseManager to be set; results return through
		// PurchaseHandler.handleRestore.
		game.purchaseManager.purchaseRestore();
		
	}
	/**
	 * Looks each button's product up again by id and shows its current price text, picking up
	 * prices written by PurchaseHandler.handleInstall.
	 */
	public void refreshPrices(){
		for(ProductButton pb : products){
			Product p = game.products.get(pb.product.id); 
			pb.text = p.price;
		}
	}
	@Override
	public void onClick(AnimatedButton bb) {
	}
	@Override
	public void onPress(AnimatedButton bb) {
		for(ProductButton pb : products){
			if(pb == bb)
				game.purchaseManager.purchase(pb.product.id);
		}
	}
	public void render(Batch spriteBatch, float delta){
		idleTime+=delta;
		elapsed+=delta;
		for(ProductButton pb : products){
			pb.act(delta);
			// While the screen is held, every button gets touchDown at the game's touch position
			// on each frame.
			if(Gdx.input.isTouched())
				pb.touchDown(game.touchPosition.x, game.touchPosition.y);
		}
		// The background is fitted to this rectangle again on each frame and drawn tinted to 30%
		// grey.
		background.set(this);
		background.tint.set(0.3f,0.3f,0.3f,1f);
		background.drawFrame(spriteBatch, delta);
		headSprite.animate(delta);
		tvSprite.animate(delta);
		font.setColor(Color.WHITE);
		// The shared font is set to scale 1 for the message and 2 for the title, and stays at 2
		// after render returns.
		font.getData().setScale(1);
		String txt = adsText;
		if(purchaseError!=null){
			font.setColor(Color.RED);
			txt=purchaseError;
		}
		
		layout.setText(font, txt);
		// The message baseline sits 2.6 line heights above the panel's bottom edge, centered
		// horizontally.
		font.draw(spriteBatch, txt, x+width/2 - layout.width/2, y +layout.height*2.6f);
		
		font.setColor(Color.WHITE);
		font.getData().setScale(2);
		layout.setText(font, adsTitle);
		font.draw(spriteBatch, adsTitle, x+width/2 - layout.width/2, y + height-layout.height);
		
		
		
		
		spriteBatch.setColor(1,1,1,1);
		spriteBatch.draw(headSprite.sprite.currFrame(), headSprite.x +spriteOffsetX, headSprite.y + spriteOffsetY, headSprite.width, headSprite.height);
		spriteBatch.draw(tvSprite.sprite.currFrame(), tvSprite.x +spriteOffsetX, tvSprite.y + spriteOffsetY, tvSprite.width, tvSprite.height);
		
		
		for(ProductButton pb : products){
			pb.draw(spriteBatch, 1);
		}
		if(!closing){
			//TV Animation step 1 - TV on, animate kick....
			if(headSprite.sprite.isCurrentAnim("kick") && headSprite.sprite.getFrameimageIdx()==137){ //kick frame at which the TV sparks
				tvSprite.sprite.changeAnimIfDiff("faisca", false);
			}
			
			//TV Animation step 2 - after spark, animate tv again...
			if(tvSprite.sprite.isCurrentAnim("faisca") && tvSprite.sprite.animationFinished()){
				tvSprite.sprite.changeAnimIfDiff("tv", true);
			}
			
			
			//Wind up to kick the TV again in a while...
			if(headSprite.sprite.isCurrentAnim("kick") && headSprite.sprite.animationFinished()){
				// After a kick the figure plays one non-looping idle pass, which the next check
				// rerolls.
				headSprite.sprite.setAnimation("idle", false);
			}
			if(headSprite.sprite.isCurrentAnim("idle") && headSprite.sprite.animationFinished()){
				// 10% per finished idle loop, plus another 20% once idle over two seconds.
				if(MyMath.randomPct(0.10f) || (idleTime > 2 && MyMath.randomPct(0.2f))){
					headSprite.sprite.setAnimation("kick", false);
					idleTime =-1;
				}
				else
					headSprite.sprite.setAnimation("idle", false);
			}
		}else{
			// Exit sequence: after 0.5 s the figure kicks again, at the spark frame the TV plays
			// "Loop" once, and finished becomes true when that ends after at least 2.5 s.
			exitTimer+=delta;
			if(exitTimer>0.5f){
				
				headSprite.sprite.changeAnimIfDiff("kick", false);
				if(headSprite.sprite.isCurrentAnim("kick") && headSprite.sprite.getFrameimageIdx()==137){
					tvSprite.sprite.changeAnimIfDiff("Loop", false);
				}
				if(tvSprite.sprite.isCurrentAnim("Loop") && tvSprite.sprite.animationFinished() && exitTimer > 2.5f){
					finished = true;
				}
				
			}
		}
		
	}
	public void setPurchaseError(String err){
		// Shown on the next render in place of the ad text; err "timeout" gives "Purchase
		// failed:timeout ".
		purchaseError = "Purchase failed:"+err +" ";
	}
	/**
	 * Resets both sprites to looping idle and tv so the exit kick in render starts from a known
	 * state, and drops the buttons so no further purchase can start here.
	 */
	public void close() {
		closing = true;
		headSprite.sprite.changeAnimIfDiff("idle", true);
		tvSprite.sprite.changeAnimIfDiff("tv", true);
		products.clear();
		
	}
	
	
}
