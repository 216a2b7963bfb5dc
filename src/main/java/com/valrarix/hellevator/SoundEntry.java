package com.valrarix.hellevator;

import com.badlogic.gdx.audio.Sound;

/**
 * lastPlayed holds a timestamp for throttling repeated plays of the same sound.
 */
public class SoundEntry {
    public Sound sound;
    public long lastPlayed;
}
