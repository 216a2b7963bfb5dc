/*
 * Draws a stretchable border from textures. The constructor cuts each source texture into four
 * corners, four edges and a center region. drawFrameAt keeps the corners square at a patch size
 * while stretching the edges and center over the frame's own Rectangle, which is set through
 * setBounds, and variant picks which set of regions is used. Before the border, it draws a tinted
 * background rectangle and, for variant 3, the colored bars listed in lines, both with the blank
 * region. The x and y given to drawFrameAt offset the drawing without moving the rectangle.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.valrarix.hellevator.lib.TexturesLib;

import java.util.LinkedList;

public class NinePatchFrame extends Rectangle {

	public static final Color BLUE_DARK = new Color(64f / 255, 102f / 255, 153f / 255, 1);
	public static final Color BLUE_MID = new Color(0.31f, 0.5f, 0.75f, 1);
	public static final Color BLUE_LIGHT = new Color(0.35f, 0.7f, 0.82f, 1);

	public int variant;
	float unitSize = 24f;
	public LinkedList<LineSpec> lines = new LinkedList<>();
	public Color tint = new Color(1, 1, 1, 1);
	public Color tempColor = new Color();
	public float scale = 1;
	/**
	 * Overwritten on every variant-3 draw with 5.5% of the patch size; it raises each bar and adds
	 * to its height.
	 */
	public float lineOffset = 0;
	public boolean useTextureSize = false;
	public boolean drawBackground = true;
	private Rectangle area = new Rectangle();
	protected TexturesLib textures;
	TextureRegion[] centerParts;
	TextureRegion[] topLeft;
	TextureRegion[] topRight;
	TextureRegion[] bottomLeft;
	TextureRegion[] bottomRight;
	TextureRegion[] leftEdge;
	TextureRegion[] topEdge;
	TextureRegion[] rightEdge;
	TextureRegion[] bottomEdge;
	TextureRegion blank;

	public void setBounds(float x, float y, float width, float height) {
		this.setX(x);
		this.setY(y);
		this.setWidth(width);
		this.setHeight(height);
	}

	public NinePatchFrame(TexturesLib textures) {
		this.textures = textures;

		this.centerParts = new TextureRegion[2];
		this.topLeft = new TextureRegion[2];
		this.topRight = new TextureRegion[2];
		this.bottomLeft = new TextureRegion[2];
		this.bottomRight = new TextureRegion[2];
		this.leftEdge = new TextureRegion[2];
		this.topEdge = new TextureRegion[2];
		this.rightEdge = new TextureRegion[2];
		this.bottomEdge = new TextureRegion[2];
		for (int i = 0; i < 2; i++) {
			String tex = i == 2 ? "cardthin.png" : "frame.png";
			if (i == 3) {
				tex = "dialog_base.png";
			}
			if (i == 4) {
				tex = "lab/bgscroll.png";
			}
			this.blank = textures.getTextureRegion("blank");
			final Texture frame = textures.getTexture(tex);
			// Patch is 12% of the texture height rounded down, e.g. 12 for a 100-pixel-high
			// texture, leaving 76 pixels for the side edges.
			final float patch = (int) Math.floor(frame.getHeight() * 0.12f);
			this.centerParts[i] = this.textures.createRegion(frame, patch, patch, patch, patch);
			this.topLeft[i] = this.textures.createRegion(frame, 0, 0, patch, patch);
			this.topRight[i] = this.textures.createRegion(frame, frame.getWidth() - patch, 0, patch, patch);
			this.bottomLeft[i] = this.textures.createRegion(frame, 0, frame.getHeight() - patch, patch, patch);
			this.bottomRight[i] = this.textures.createRegion(frame, frame.getWidth() - patch, frame.getHeight() - patch,
					patch, patch);
			this.leftEdge[i] = this.textures.createRegion(frame, 0, patch, patch, frame.getHeight() - 2 * patch);
			this.rightEdge[i] = this.textures.createRegion(frame, frame.getWidth() - patch, patch, patch,
					frame.getHeight() - 2 * patch);
			this.bottomEdge[i] = this.textures.createRegion(frame, patch, frame.getHeight() - patch, frame.getWidth() - 2 * patch,
					patch);
			this.topEdge[i] = this.textures.createRegion(frame, patch, 0, frame.getWidth() - 2 * patch, patch);
		}
	}

	public void drawFrame(Batch batch, float parentAlpha) {
		drawFrameAt(batch, parentAlpha, 0, 0);
	}

	public void drawFrameAt(Batch batch, float parentAlpha, float x, float y) {
		// The patch size on screen scales with window height against 360: unitSize 24 at scale 1
		// on a 720-high window gives 48.
		float multiplierY = Gdx.graphics.getHeight() / 360f;
		float patch = unitSize * scale * multiplierY;

		// variant 3 draws stacked colored bars inside the frame, last entry first
		if (variant == 3) {
			lineOffset = patch * 0.055f;
			float edgeOffset = patch * 0.04f;
			float heightSum = 0;
			if (this.lines != null) {
				// Non-absolute bars stack upward by their heightFactor: two bars of 0.2 in a
				// 100-high frame sit at lineOffset and 20 + lineOffset. Absolute bars sit at
				// absoluteY times the height and do not move the stack. The bars ignore the x and
				// y offsets.
				for (int xx = this.lines.size() - 1; xx >= 0; xx--) {
					LineSpec line = this.lines.get(xx);
					batch.setColor(line.color);
					float lineWidth = (this.getWidth() - edgeOffset * 2) * line.widthFactor;
					float lineHeight = this.getHeight() * heightSum + lineOffset;
					if (line.absolute) {
						lineHeight = this.getHeight() * line.absoluteY;
					} else {
						heightSum += line.heightFactor;
					}
					// align 1 puts the bar against the right edge; any other value puts it against
					// the left.
					float lineX = line.align == 1 ? (this.getWidth() - lineWidth - edgeOffset) : edgeOffset;
					batch.draw(blank, this.getX() + lineX, this.getY() + lineHeight,
							lineWidth, this.getHeight() * line.heightFactor + lineOffset);

				}
			}
		}

		batch.setColor(tint);
		if (drawBackground) {
			// The background is inset by 14% of a patch horizontally and 15.5% vertically.
			float rectPadY = 0.155f * patch, rectPadX = 0.14f * patch;
			batch.draw(blank, this.getX() + rectPadX + x, this.getY() + rectPadY + y, this.getWidth() - rectPadX * 2,
					this.getHeight() - rectPadY * 2);
		}
		// White keeps the tint off the border pieces.
		batch.setColor(Color.WHITE);

		// useTextureSize sizes the border in source-texture pixels, ignoring scale and window
		// height.
		if (useTextureSize)
			patch = (int) Math.floor(this.centerParts[variant].getTexture().getHeight() * 0.12f);
		batch.draw(this.topLeft[variant], this.getX() + x, this.getY() + this.getHeight() - patch + y, patch, patch);
		batch.draw(this.topRight[variant], this.getX() + x + this.getWidth() - patch, this.getY() + y + this.getHeight() - patch,
				patch, patch);
		batch.draw(this.bottomLeft[variant], this.getX() + x, this.getY() + y, patch, patch);
		batch.draw(this.bottomRight[variant], this.getX() + x + this.getWidth() - patch, this.getY() + y, patch, patch);

		batch.draw(this.topEdge[variant], this.getX() + x + patch, this.getY() + y + this.getHeight() - patch,
				this.getWidth() - 2 * patch, patch);
		batch.draw(this.bottomEdge[variant], this.getX() + x + patch, this.getY() + y, this.getWidth() - 2 * patch, patch);
		batch.draw(this.leftEdge[variant], this.getX() + x, this.getY() + y + patch, patch, this.getHeight() - 2 * patch);
		batch.draw(this.rightEdge[variant], this.getX() + x + this.getWidth() - patch, this.getY() + y + patch, patch, this.getHeight() - 2 * patch);
		// The center is drawn only when both inner spans are positive.
		if (this.getHeight() - 2 * patch > 0 && this.getWidth() - 2 * patch > 0) {
			batch.draw(this.centerParts[variant], this.getX() + x + patch, this.getY() + y + patch, this.getWidth() - 2 * patch,
					this.getHeight() - 2 * patch);
		}
	}
}
