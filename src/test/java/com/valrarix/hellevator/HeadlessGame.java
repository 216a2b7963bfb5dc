package com.valrarix.hellevator;

import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.valrarix.hellevator.purchase.DesktopPurchaseManager;
import com.valrarix.hellevator.screens.GameScreen;
import com.valrarix.hellevator.screens.MainMenuScreen;
import com.valrarix.hellevator.services.DesktopServices;

import java.nio.IntBuffer;

/**
 * Test helper: the game's own DrawContext on the headless backend, with a GL mock under which
 * shaders compile, a 960x540 screen, a fresh save, and input that a test scripts through
 * {@link #input}.
 */
public class HeadlessGame {
    public static Input input;
    /**
     * Created once and kept, so later starts reuse the same Gdx.app and Gdx.files.
     */
    static HeadlessApplication app;

    public static DrawContext start() {
        return start(true);
    }

    /** Starts the game, keeping the save of an earlier start unless freshSave. */
    public static DrawContext start(boolean freshSave) {
        if (app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // A negative rate keeps the headless loop from rendering; tests call render
            // themselves.
            config.updatesPerSecond = -1;
            // An empty listener runs the backend; the game under test is a separate DrawContext.
            app = new HeadlessApplication(new ApplicationAdapter() {}, config);
        }
        GL20 gl = mock(GL20.class);
        // In GL a handle of 0 means failure, so shaders and programs get handle 1.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        doAnswer(inv -> {
            int pname = inv.getArgument(1);
            // Writes GL_TRUE into the status slot so compiling counts as a success.
            if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) {
                ((IntBuffer) inv.getArgument(2)).put(0, 1);
            }
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(inv -> {
            int pname = inv.getArgument(1);
            if (pname == GL20.GL_LINK_STATUS) {
                ((IntBuffer) inv.getArgument(2)).put(0, 1);
            }
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        // Replaced on every start, so each test gets fresh stubs and call records.
        Gdx.gl = Gdx.gl20 = gl;
        Graphics graphics = mock(Graphics.class);
        when(graphics.getWidth()).thenReturn(960);
        when(graphics.getHeight()).thenReturn(540);
        // Matches the 1/60 step of run, so the game's own clock and the test's agree.
        when(graphics.getDeltaTime()).thenReturn(1 / 60f);
        Gdx.graphics = graphics;
        Gdx.input = input = mock(Input.class);
        if (freshSave) {
            // Deleting the save file makes the game start as a first run.
            Gdx.files.local("data/data.data").delete();
        }
        DrawContext game = new DrawContext(new DesktopServices(), new DesktopPurchaseManager());
        game.create();
        return game;
    }

    /** Renders the current screen for the given seconds of game time. */
    public static void run(DrawContext game, float seconds) {
        // Steps of 1/60 s: one second is about 60 renders.
        for (float t = 0; t < seconds; t += 1 / 60f) {
            game.render();
        }
    }

    /** Renders the splash until the menu shows and takes touches; returns the menu. */
    public static MainMenuScreen toMenu(DrawContext game) {
        // The splash waits for the asset manager's loading threads, so this takes real time.
        for (int i = 0; i < 600 && !(game.getScreen() instanceof MainMenuScreen); i++) {
            run(game, 0.1f);
        }
        run(game, 1.5f);
        return (MainMenuScreen) game.getScreen();
    }

    /**
     * Plays a started game through the menu and the run's first second, seeding the random numbers
     * as the run starts; the hero then stands on the first platform.
     */
    public static GameScreen play(DrawContext game, long seed) {
        toMenu(game);
        // Seeded only after the menu, so random numbers drawn by the splash and menu do not shift
        // the run's sequence.
        MathUtils.random.setSeed(seed);
        tap(game, 20, 20);
        for (int i = 0; i < 30 && !(game.getScreen() instanceof GameScreen); i++) {
            run(game, 0.1f);
        }
        run(game, 1);
        return (GameScreen) game.getScreen();
    }

    /** Holds a touch at the given screen position (y down) for one frame. */
    public static void tap(DrawContext game, int x, int y) {
        // Both the plain and the pointer-0 forms are stubbed, so code querying either sees the
        // touch.
        when(input.isTouched()).thenReturn(true);
        when(input.isTouched(0)).thenReturn(true);
        when(input.justTouched()).thenReturn(true);
        when(input.getX()).thenReturn(x);
        when(input.getX(0)).thenReturn(x);
        when(input.getY()).thenReturn(y);
        when(input.getY(0)).thenReturn(y);
        game.render();
        // Only the touched flags are cleared; the position keeps the tapped values.
        when(input.isTouched()).thenReturn(false);
        when(input.isTouched(0)).thenReturn(false);
        when(input.justTouched()).thenReturn(false);
    }
}
