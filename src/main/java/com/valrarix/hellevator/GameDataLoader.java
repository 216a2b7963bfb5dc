package com.valrarix.hellevator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrarix.hellevator.dao.EnemyDefinition;
import com.valrarix.hellevator.dao.ItemDefinition;
import com.valrarix.hellevator.dao.ModelDefinition;
import com.valrarix.hellevator.lib.SpineModel;
import com.valrarix.hellevator.lib.TexturesLib;
import com.valrarix.hellevator.lib.aseprite.AsepriteDefinition;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Loads and holds the game's textures, sprite sheets, definitions, sounds and music. Data lives in
 * defs/, sheets in stuff/spines/&lt;dir&gt;/, sounds in sounds/ and music in music/.
 */
public class GameDataLoader {
    public AssetManager assetManager = new AssetManager();
    /**
     * Textures share the same asset manager as the sounds.
     */
    public TexturesLib textures = new TexturesLib(assetManager);
    public LinkedList<EnemyDefinition> enemies = new LinkedList<EnemyDefinition>();
    public LinkedList<ItemDefinition> items = new LinkedList<ItemDefinition>();
    public boolean soundEnabled = true;

    private final Gson gson = new Gson();
    private final HashMap<String, ModelDefinition> models = new HashMap<String, ModelDefinition>();
    private final HashMap<String, AsepriteDefinition> sheets = new HashMap<String, AsepriteDefinition>();
    private final HashMap<String, SpineModel> spineModels = new HashMap<String, SpineModel>();

    private boolean musicEnabled = true;
    /**
     * The track playing now, and the menu/game track that stopMusic returns to.
     */
    private Music music, mainMusic;

    /**
     * A later model with the same dir replaces the earlier one. Enemies and items get new lists
     * each call.
     */
    public void loadDefinitions(GameDataLoader loader) {
        for (ModelDefinition def : gson.fromJson(Gdx.files.internal("defs/models.json").reader(), ModelDefinition[].class)) {
            models.put(def.dir, def);
        }
        enemies = gson.fromJson(Gdx.files.internal("defs/enemies.json").reader(), new EnemyListToken(loader).getType());
        items = gson.fromJson(Gdx.files.internal("defs/items.json").reader(), new TypeToken<LinkedList<ItemDefinition>>() {}.getType());
    }

    public ModelDefinition findModel(String name) {
        // Null for an unknown name.
        return models.get(name);
    }

    /**
     * Parses the model's sheet once; every actor of the model shares it.
     */
    public AsepriteDefinition loadAsepriteDefinition(ModelDefinition def, boolean useSkins) {
        AsepriteDefinition sheet = sheets.get(def.dir);
        if (sheet == null) {
            // For dir "imp" this is stuff/spines/imp/imp, giving imp.json and imp.png.
            String path = "stuff/spines/" + def.dir + "/" + def.dir;
            sheet = gson.fromJson(Gdx.files.internal(path + ".json").reader(), AsepriteDefinition.class);
            sheet.texturePath = path + ".png";
            // The cached sheet keeps the definition it was first parsed with.
            sheet.modelDefinition = def;
            sheets.put(def.dir, sheet);
        }
        return sheet;
    }

    public SpineModel getSpineModel(String name) {
        SpineModel model = spineModels.get(name);
        // One model per name, initialized once with this loader.
        if (model == null) {
            model = new SpineModel();
            model.initialize(name, this);
            spineModels.put(name, model);
        }
        return model;
    }

    public EnemyDefinition getEnemyDefinition(String clazz) {
        for (EnemyDefinition def : enemies) {
            // The first match wins; null when no definition has the class.
            if (def.clazz.equals(clazz)) {
                return def;
            }
        }
        return null;
    }

    /**
     * Queues every file of sounds/; the asset manager loads them while the splash shows.
     */
    public void preloadSounds() {
        for (String name : GameUtils.listFiles("sounds")) {
            // This only queues the load; the sound is ready once the asset manager has finished
            // it.
            assetManager.load("sounds/" + name, Sound.class);
        }
    }

    private Sound getSound(String name) {
        String path = "sounds/" + name;
        // A sound that is not loaded yet, even one still queued, is loaded now and blocks until
        // ready.
        if (!assetManager.isLoaded(path, Sound.class)) {
            assetManager.load(path, Sound.class);
            assetManager.finishLoadingAsset(path);
        }
        return assetManager.get(path, Sound.class);
    }

    public void playSound(String name, float volume, float pitch) {
        if (soundEnabled) {
            // Pan 0 is centred.
            getSound(name).play(volume, pitch, 0);
        }
    }

    public void playSoundAtVolume(String name, float volume) {
        // Pitch 1 plays at normal speed.
        playSound(name, volume, 1);
    }

    /**
     * Starts the sound looping; the entry holds the loop's id in soundId, for setVolume and
     * stop. Null while sound is off.
     */
    public SoundEntry playSoundWithHandle(String name, float volume) {
        // Callers must check for null.
        if (!soundEnabled) {
            return null;
        }
        SoundEntry entry = new SoundEntry();
        entry.sound = getSound(name);
        entry.soundId = entry.sound.loop(volume);
        return entry;
    }

    /**
     * A main track replaces the menu/game track; any other track plays over it until stopMusic.
     */
    public void playMusicTrack(String name, boolean loop, DrawContext game, boolean mainTrack) {
        // An overlay track is disposed; the main track is only paused so it can resume later.
        if (music != null && music != mainMusic) {
            music.dispose();
        } else if (music != null) {
            music.pause();
        }
        music = Gdx.audio.newMusic(Gdx.files.internal("music/" + name));
        music.setLooping(loop);
        if (mainTrack) {
            // A new main track disposes the old one.
            if (mainMusic != null) {
                mainMusic.dispose();
            }
            mainMusic = music;
        }
        // The new track starts only if music is on in the save.
        setMusicEnabled(game.saveManager.data.isMusicOn(), game);
    }

    public void setMusicEnabled(boolean enabled, DrawContext game) {
        // Stored even with no track, so stopMusic can apply it again.
        musicEnabled = enabled;
        if (music != null && enabled) {
            music.play();
        } else if (music != null) {
            music.pause();
        }
    }

    /**
     * Ends a track that plays over the main one, and the main track goes on.
     */
    public void stopMusic() {
        // Does nothing while the main track, or no track, is current.
        if (music != null && music != mainMusic) {
            music.dispose();
            music = mainMusic;
            // setMusicEnabled never reads its game argument.
            setMusicEnabled(musicEnabled, null);
        }
    }

    /**
     * Stops the music at game over.
     */
    public void stopLoopingMusic() {
        stopMusic();
        if (music != null) {
            // stop rewinds the main track, unlike pause, but keeps it for the next play.
            music.stop();
        }
    }
}
