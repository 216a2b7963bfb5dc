/*
 * Reports its current width and height as its preferred size to scene2d layouts.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class PreferredSizeGroup extends WidgetGroup {
	@Override
	public float getPrefWidth() {
		return this.getWidth();
	}

	@Override
	public float getPrefHeight() {
		return this.getHeight();
	}
}
