/*
 * Persists SaveData to data/data.data as a fixed sequence of binary fields. read and save must
 * list the fields in the same order. load reads into a fresh object and publishes it only if the
 * whole read succeeds. On any failure, load calls reset, which replaces the data with an empty
 * save and writes it. save writes a temporary file and then moves it over the real one.
 */
package com.valrarix.hellevator.save;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.valrarix.hellevator.GameDataLoader;
import com.valrarix.hellevator.GameUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SaveManager {
    GameDataLoader assets;
    public SaveData data;
    public DataWriter writer = null;

    /**
     * Written first by save and skipped by read.
     */
    public static int version=2;

    public SaveManager (GameDataLoader assets) {
        this.assets = assets;
    }

    /**
     * Returns 0 whether or not the load succeeds. After a failure, reset has already replaced
     * data, so data is never left null.
     */
    public int load(){
        SaveData sData = new SaveData();
        InputStream is = null;
        try {
            String path = "data/data.data";
            is = GameUtils.getLocalFile(path).read();

            DataInputStream stream = new DataInputStream(is);

            // Load real data.
            read(sData, stream);
            data = sData;

        } catch (Exception ex) {
            ex.printStackTrace();
            StreamUtils.closeQuietly(is);
            reset();
            if (data == null) {
                data = sData;
            }
        }
        return 0;
    }


    /**
     * A missing id gets a new zeroed entry that is stored in the map, so callers can modify the
     * returned entry in place and have it saved. data must already be loaded.
     */
    public StatEntry getStat(int i) {
        StatEntry entry = data.entries.get(i);
        if (entry == null) {
            entry = new StatEntry();
            entry.key = i;
            data.entries.put(entry.key, entry);
        }
        return entry;
    }

    /**
     * Field order must match save() exactly: version, totalPlayTime, bestScore, deaths, coins,
     * totalPlayTime again, count, then five fields per entry.
     */
    public void read(SaveData input, DataInputStream stream) {
        DataReader reader = new DataReader(stream);
        // file version, not checked
        reader.readInt();

        input.totalPlayTime = reader.readLong();
        input.bestScore = reader.readLong();
        input.deaths = reader.readLong();
        input.coins = reader.readLong();

        // The second totalPlayTime overwrites the first, matching the duplicate written by save().
        input.totalPlayTime = reader.readLong();

        // Clears existing entries so that only the file's entries remain.
        input.entries.clear();
        int count = reader.readInt();

        for (int i=0;i<count;i++) {
            StatEntry entry=new StatEntry();
            entry.key=reader.readInt();
            entry.count=reader.readInt();
            entry.value=reader.readLong();
            entry.kind=reader.readInt();
            entry.extra=reader.readInt();

            // If a key repeats in the file, the later entry replaces the earlier one.
            input.entries.put(entry.key, entry);
        }

        try {
            // Closes the caller's stream only after a successful read; on failure, load closes it
            // quietly instead.
            reader.input.close();
        } catch (IOException ex) {
            throw sneakyThrow(ex);
        }

    }

    public void save() {
        String path = "data/data.data";
        // The save is written to a side file that replaces the old one only once complete, so a
        // failure mid-write leaves the last good save in place.
        FileHandle temp = GameUtils.getLocalFile(path + ".tmp");
        // Opens the temporary file with append off, so each save starts from an empty file.
        DataOutputStream stream = new DataOutputStream(temp.write(false));
        DataWriter writer = new DataWriter(stream);

        try {
            writer.writeInt(version);

            writer.writeLong(data.totalPlayTime);
            writer.writeLong(data.bestScore);
            writer.writeLong(data.deaths);
            writer.writeLong(data.coins);
            writer.writeLong(data.totalPlayTime);

            // Entries are written in HashMap order, which is unspecified; read re-keys them, so
            // order does not matter. The file is 48 + 24n bytes for n entries.
            writer.writeInt(data.entries.size());
            for (StatEntry entry : data.entries.values()) {
                writer.writeInt(entry.key);
                writer.writeInt(entry.count);
                writer.writeLong(entry.value);
                writer.writeInt(entry.kind);
                writer.writeInt(entry.extra);
            }

            stream.close();
            temp.moveTo(GameUtils.getLocalFile(path));
            // Keeps the writer of the last completed save, so its log shows what was written.
            this.writer = writer;
        } catch (IOException ex) {
            ex.printStackTrace();
            StreamUtils.closeQuietly(stream);
        }
    }

    public void reset() {
        data = new SaveData();
        // Persists the empty data immediately, overwriting the file on disk.
        save();
    }

    // rethrows the original exception without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
