/*
 * Settings for one colored bar that NinePatchFrame draws when its variant is 3.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;

public class LineSpec {
	public boolean absolute;
	public float absoluteY;
	public Color color;
	public float widthFactor;
	public float heightFactor;
	public float align;

}
