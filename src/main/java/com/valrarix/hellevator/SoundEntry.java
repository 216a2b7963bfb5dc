package com.valrarix.hellevator;

import com.badlogic.gdx.audio.Sound;

/**
 * soundId is the id of the playing instance, which Sound.stop and setVolume take.
 */
public class SoundEntry {
    public Sound sound;
    public long soundId;
}
