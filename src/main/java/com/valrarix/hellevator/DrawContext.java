package com.valrarix.hellevator;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.pay.PurchaseManager;
import com.valrarix.hellevator.purchase.Product;
import com.valrarix.hellevator.purchase.PurchaseHandler;
import com.valrarix.hellevator.save.SaveManager;
import com.valrarix.hellevator.screens.GameScreen;
import com.valrarix.hellevator.screens.SplashScreen;
import com.valrarix.hellevator.services.PlatformServices;

import java.util.HashMap;

/**
 * The game: holds what every screen shares and starts at the splash screen. The launcher hands in
 * the platform services and the store.
 */
public class DrawContext extends Game {
    public SpriteBatch batch;
    public BitmapFont font;
    public GameDataLoader assets;
    public SaveManager saveManager;
    public PlatformServices services;
    /**
     * The last touch, unprojected by the screen that read it.
     */
    public Vector3 touchPosition = new Vector3();
    public PurchaseManager purchaseManager;
    public PurchaseHandler purchaseHandler;
    /**
     * Holds prod1 to prod3 from the constructor.
     */
    public HashMap<String, Product> products = new HashMap<String, Product>();
    public MessageLog messageLog = new MessageLog();

    public DrawContext(PlatformServices services, PurchaseManager purchaseManager) {
        this.services = services;
        this.purchaseManager = purchaseManager;
        // Only the id is set. Products exist before create(), so every screen finds them.
        for (int i = 1; i <= 3; i++) {
            Product product = new Product();
            product.id = "prod" + i;
            products.put(product.id, product);
        }
    }

    @Override
    public void create() {
        // Graphics objects are made here, not in the constructor, because they need the GL context
        // the backend creates first.
        batch = new SpriteBatch();
        font = new BitmapFont();
        assets = new GameDataLoader();
        // The save manager needs the loader, so assets comes first.
        saveManager = new SaveManager(assets);
        // A first start has no save yet: it begins with a fresh one.
        if (GameUtils.getLocalFile("data/data.data").exists()) {
            saveManager.load();
        } else {
            saveManager.reset();
        }
        // load() and reset() both set data, so data is never null here.
        assets.soundEnabled = saveManager.data.isSoundOn();
        assets.setMusicEnabled(saveManager.data.isMusicOn(), this);
        // The world is 400 units wide and fills the window's width.
        GameScreen.scale = Gdx.graphics.getWidth() / GameScreen.baseWidth;
        // scale is set before the first screen, so every screen sees it.
        setScreen(new SplashScreen(this));
    }
}
