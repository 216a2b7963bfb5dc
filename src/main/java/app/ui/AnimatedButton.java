/*
 * Runs a button through a timed press animation. touchDown, or ButtonClickListener for an
 * IconTextButton, moves the idle state 0 to 1. Each act call then advances through states 1 to 4,
 * setting pressAmount from 0 up to 1 and back for drawing. It calls onPress at full press and
 * onClick when the cycle returns to 0.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.valrarix.hellevator.GameUtils;

public class AnimatedButton extends PreferredSizeGroup {
	public static final Color GREEN = new Color(0.18f, 0.62f, 0.54f, 1);
	public boolean enabled = true;
	public boolean hitEnabled = true;
	protected int state = 0;
	/**
	 * stateTime counts seconds in the current state and is reset to 0 on every transition.
	 */
	protected float stateTime, stateDuration = 0.05f;
	protected float pressAmount;
	public float clickX, clickY;
	public String name = "";
	private ButtonListener listener;
	private Rectangle tmpBounds = new Rectangle();
	protected Rectangle hitBounds = new Rectangle();
	public float hitPadding = 1.5f;

	public void fireClick() {
		if (this.listener != null) {
			this.listener.onClick(this);
		}
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	public boolean touchDown(float x, float y) {
		if (!this.enabled) {
			return false;
		}
		// The bounds are rebuilt from the current position and size on each touch, then scaled by
		// hitPadding.
		hitBounds.x = this.getX();
		hitBounds.y = this.getY();
		hitBounds.width = this.getWidth();
		hitBounds.height = this.getHeight();
		GameUtils.scaleRect(hitBounds, hitPadding); 
		if (this.hitEnabled && hitBounds.contains(x, y )) {
			System.out.println("touched button " + this.name);
			// A touch during an animation still returns true but does not restart it.
			if (this.state == 0) {
				System.out.println("downingbutton " + this.name);
				this.state = 1;
			}
			return true;
		}
		return false;
	}

	@Override
	public void act(float delta) {
		pressAmount = 0;
		if (!this.enabled) {
			return;
		}
		// States are checked from 4 down to 1, so each call advances at most one state. With
		// stateDuration 0.05 the press ramps up for 0.05 s, holds for 0.025 s and ramps down for
		// 0.05 s, then waits 0.1 s before onClick.
		if (this.state == 4) {// END
			this.stateTime += delta;
			pressAmount = 0;
			if (this.stateTime > this.stateDuration * 2) {
				this.state = 0;
				this.stateTime = 0;
				this.fireClick();
			}
		}
		if (this.state == 3) {// ENDING
			this.stateTime += delta;
			pressAmount = 1 - this.stateTime / this.stateDuration;
			if (this.stateTime > this.stateDuration) {
				this.state = 4;
				this.stateTime = 0;
			}
		}
		if (this.state == 2) {// ENDING-PRE
			this.stateTime += delta;
			pressAmount = 1;
			if (this.stateTime > this.stateDuration / 2) {
				this.state = 3;
				this.stateTime = 0;
			}
		}
		if (this.state == 1) {// START
			this.stateTime += delta;
			pressAmount = this.stateTime / this.stateDuration;
			if (this.stateTime > this.stateDuration) {
				pressAmount = 1;
				if (this.listener != null) {
					this.listener.onPress(this);
				}
				this.state = 2;
				this.stateTime = 0;
			}
		}
	}
}
