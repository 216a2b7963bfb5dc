/*
 * Draws an AnimatedButton as a tinted NinePatchFrame with an optional icon and centered text,
 * shifting all three down and left as pressAmount rises. Each constructor stores its parts and
 * calls initButton, which sets the size and attaches a ButtonClickListener. act advances the press
 * animation and then the icon's sprite. draw recomputes the frame bounds, icon placement and text
 * layout every frame from the current size.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.AnimatedActor;

public class IconTextButton extends AnimatedButton {

	float pressOffset;
	NinePatchFrame frame;
	public AnimatedActor icon;
	public float iconX, iconY, iconWidth, iconHeight;
	public Color textColor = new Color(Color.WHITE);
	public String text;
	public boolean centerIcon = true;
	GlyphLayout layout = new GlyphLayout();
	BitmapFont font;
	private Color color = new Color(1, 1, 1, 1);
	public float paddingRatio = 0.8f;
	public boolean clickable = true;
	public float alpha = 1;
	public float fontScale = 1;
	public boolean showShadow = true;


	public IconTextButton(NinePatchFrame frame, AnimatedActor icon, float width, float height,
						  GameDataLoader audio, String message, BitmapFont boldFont) {
		this.frame = frame;
		this.icon = icon;
		this.text = message;
		this.font = boldFont;
		initButton(width, height, audio);
	}
	public IconTextButton(NinePatchFrame frame, AnimatedActor icon, float width, float height,
			GameDataLoader audio) {
		this.frame = frame;
		this.icon = icon;
		initButton(width, height, audio);
	}
	public IconTextButton(NinePatchFrame frame, String message, float width, GameDataLoader audio,
			BitmapFont boldFont) {
		this.frame = frame;
		this.text = message;
		this.font = boldFont;
		this.layout.setText(font, message);
		// The text must fit in 74% of the width. With width 100 and text 90 wide, fontScale
		// becomes 74/90 ≈ 0.82 and the text is measured again at that scale before the shared font
		// is reset to 1. The height is then 4.4 times that measured text height.
		float w = 0.74f * width;
		if (this.layout.width > w) {
			this.fontScale = w / this.layout.width;
			boldFont.getData().setScale(fontScale);
			this.layout.setText(font, message);
			boldFont.getData().setScale(1);
		}
		
		
		float height = this.layout.height * 4.4f;
		initButton(width, height, audio);
	}

	public IconTextButton(NinePatchFrame frame, String message, float width, float height, GameDataLoader audio, BitmapFont font) {
		this.frame = frame;
		this.text = message;
		this.font = font;
		initButton(width, height, audio);
	}

	private void initButton(float width, float height, GameDataLoader audio) {
		this.setWidth(width);
		this.setHeight(height);
		this.iconWidth = width;
		this.iconHeight = height;
		this.addListener(new ButtonClickListener(this, audio));
	}

	public void setTint(float red, float green, float blue) {
		color.r = red;
		color.g = green;
		color.b = blue;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (this.icon == null || this.icon.sprite == null) {
			return;
		}
		this.icon.animate(delta);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!this.enabled) {
			return;
		}
		super.draw(batch, parentAlpha);
		frame.tint.set(color);
		frame.scale = 0.5f;
		// With paddingRatio 0.8, a 100×50 button gets an 80×40 frame inset by 10 and 5.
		float hPad = this.getWidth() * (1 - paddingRatio);
		float vPad = this.getHeight() * (1 - paddingRatio);
		frame.setBounds(this.getX() + hPad / 2, this.getY() + vPad / 2, this.getWidth() - hPad,
				this.getHeight() - vPad);

		pressOffset = this.getWidth() * 0.05f;
		// At full press everything moves by 5% of the width. The frame is drawn only when
		// showShadow is set.
		float pressfactor = pressAmount * pressOffset;
		if (showShadow) {
			frame.drawFrameAt(batch, 0f, -pressfactor, -pressfactor);
		}
		if (centerIcon) {
			// Centered icons are squares as tall as the button; iconX and iconY are offsets from
			// the button's origin.
			this.iconHeight = this.getHeight();
			this.iconWidth = this.getHeight();
			this.iconX = this.getWidth() / 2 - iconWidth / 2;
			this.iconY = this.getHeight() / 2 - iconHeight / 2;
		}
		if (this.icon != null) {
			batch.setColor(1, 1, 1, alpha);
			TextureRegion actual = this.icon.texture;
			if (this.icon.sprite != null) {
				actual = this.icon.sprite.currFrame();
			}
			batch.draw(actual, this.getX() + iconX - pressfactor, this.getY() + iconY -  pressfactor, iconWidth, iconHeight);
		}
		if (this.text != null) {
			// The font is shared, so the scale applies only to this draw. BitmapFont.draw lays
			// text out from its top, so adding half the layout height to the centre y centers the
			// text vertically.
			this.font.getData().setScale(fontScale);
			this.font.setColor(textColor);
			this.layout.setText(font, text);
			this.font.draw(batch, text, this.getX() - pressfactor + this.getWidth() / 2 - layout.width / 2,
					this.getY() - pressfactor + this.getHeight() / 2 + layout.height / 2);
			this.font.getData().setScale(1);
		}
	}

	@Override
	public void setColor(Color color) {
		// Only RGB reaches the tint; its alpha is kept.
		this.color.r = color.r;
		this.color.g = color.g;
		this.color.b = color.b;

	}

}
