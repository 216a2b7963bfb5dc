/*
 * Starts an IconTextButton's press animation on a scene2d click, but only when the button is idle
 * (state 0) and clickable. It records the click position and plays a sound.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.valrarix.hellevator.GameDataLoader;

class ButtonClickListener extends ClickListener {
	final IconTextButton owner;
	final GameDataLoader audio;

	ButtonClickListener(IconTextButton owner, GameDataLoader audio) {
		this.owner = owner;
		this.audio = audio;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		if (this.owner.state == 0 && this.owner.clickable) {
			this.owner.state = 1;
			this.owner.clickX = x;
			this.owner.clickY = y;
			audio.playSoundAtVolume("btboop.mp3", 1);
		}
	}
}
