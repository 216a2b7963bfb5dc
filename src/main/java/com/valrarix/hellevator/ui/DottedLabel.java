/*
 * Builds a one-line "name. description....price" label padded with dots to a target width, cached
 * after the first call.
 */
package com.valrarix.hellevator.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;

public class DottedLabel {
	public long rank;
	
	private String text;
	public String description;
	public String name;
	public String price;
	
	/**
	 * Adds dots until the text width reaches width minus the price width, so the result can run
	 * slightly past width; later calls return the cached text even if width, font or fields
	 * change.
	 */
	public String buildLabel(BitmapFont font, GlyphLayout layout, float width){
		if(text == null){
			layout.setText(font, price);
			float priceWidth = layout.width;
			text = name +". " +description;
			layout.setText(font, text);
			while(layout.width < width-priceWidth ){
				text += ".";
				layout.setText(font, text);
			}
			text+= price;
		}
		return text;
			
	}
}
