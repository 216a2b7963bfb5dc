/*
 * Callbacks from AnimatedButton: onPress at full press, onClick once the animation ends.
 */
package app.ui;

public interface ButtonListener {
	public void onPress(AnimatedButton button);
	public void onClick(AnimatedButton button);
}
