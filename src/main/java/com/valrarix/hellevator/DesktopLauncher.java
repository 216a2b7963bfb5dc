package com.valrarix.hellevator;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.valrarix.hellevator.purchase.DesktopPurchaseManager;
import com.valrarix.hellevator.services.DesktopServices;

/**
 * Desktop start: a landscape window on the game, with the desktop stand-ins from stubs/.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Hellevator");
        // The window's width sets GameScreen.scale when create() runs.
        config.setWindowedMode(960, 540);
        new Lwjgl3Application(new DrawContext(new DesktopServices(), new DesktopPurchaseManager()), config);
    }
}
