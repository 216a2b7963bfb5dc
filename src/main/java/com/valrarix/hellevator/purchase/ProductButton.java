/*
 * An IconTextButton that also carries the Product it sells, so AdsPanel's press handler can read
 * the product id; the constructor only forwards its arguments to the superclass.
 */
package com.valrarix.hellevator.purchase;

import app.ui.IconTextButton;
import app.ui.NinePatchFrame;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.valrarix.hellevator.AnimatedActor;
import com.valrarix.hellevator.GameDataLoader;

public class ProductButton extends IconTextButton {

	public Product product;

	public ProductButton(NinePatchFrame ninePatchFrame, AnimatedActor animatedActor, float buttonWid, float buttonHei, GameDataLoader h, String buttonText, BitmapFont font) {
		super(ninePatchFrame, animatedActor, buttonWid,buttonHei ,h,buttonText, font);

	}


}
