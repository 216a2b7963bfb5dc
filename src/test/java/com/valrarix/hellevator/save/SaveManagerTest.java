/*
 * Tests that stats written by one start of the game are read by the next, and that a save file
 * that cannot be read is replaced by defaults. HeadlessGame.start(false) starts again over the
 * files the previous start left.
 */
package com.valrarix.hellevator.save;

import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.valrarix.hellevator.DrawContext;
import com.valrarix.hellevator.HeadlessGame;
import org.junit.jupiter.api.Test;

class SaveManagerTest {
    @Test
    void statsAndSettingsPersistAcrossRunsAndAnUnreadableSaveIsReplaced() {
        SaveManager first = HeadlessGame.start().saveManager;
        first.data.totalPlayTime = 1;
        first.data.bestScore = 2;
        first.data.deaths = 3;
        first.data.coins = 4;
        first.getStat(33).value = 5;
        // Count 11 set to -1 comes back as sound turned off on the next start.
        first.data.setCount(11, -1);
        first.save();
        DrawContext second = HeadlessGame.start(false);
        SaveData data = second.saveManager.data;
        assertArrayEquals(new long[] {1, 2, 3, 4, 5},
                new long[] {data.totalPlayTime, data.bestScore, data.deaths, data.coins, data.entries.get(33).value});
        assertFalse(second.assets.soundEnabled);
        FileHandle file = Gdx.files.local("data/data.data");
        // Text that cannot be read as a save gives defaults: zero deaths, sound on, and a file
        // rewritten to 48 bytes.
        file.writeString("garbage", false);
        DrawContext third = HeadlessGame.start(false);
        assertEquals(0, third.saveManager.data.deaths);
        assertTrue(third.assets.soundEnabled);
        assertEquals(48, file.length());
    }
}
