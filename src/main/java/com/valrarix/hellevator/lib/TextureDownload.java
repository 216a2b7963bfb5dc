/*
 * Fetches a profile picture for pic on a new background thread and reads at most 200 KB of it. It
 * decodes the bytes into a Pixmap, copies that onto a Pixmap with power-of-two sides, and hands
 * the result to the render thread, which turns it into the Texture stored in pic.fbImg.image. A
 * failed or empty download leaves the existing image as it is.
 */
package com.valrarix.hellevator.lib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextureDownload {

    /**
     * Must be set before startDownload; both the download thread and the render thread read it.
     */
    QueueFbPic pic;

    public void startDownload() {

        Thread t = new Thread(new Runnable() {

            // Returns the number of bytes read, or 0 on any exception, even one thrown after part
            // of the body arrived.
            private int download(byte[] byteArray, String filePath) {
                InputStream in = null;
                int n = 0, readAmount = 0;
                try {
                    URL myFileUrl = new URL(filePath);
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    conn.setUseCaches(true);
                    conn.connect();
                    in = conn.getInputStream();

                    // Reads until end of stream or until the 200 KB buffer is full; the rest of a
                    // larger body is not read.
                    while (readAmount < byteArray.length
                            && (n = in.read(byteArray, readAmount, byteArray.length - readAmount)) != -1) {
                        readAmount += n;
                    }
                } catch (Exception e) {
                    readAmount = 0;
                } finally {
                    StreamUtils.closeQuietly(in);
                }
                return readAmount;
            }

            public void run() {

                int length = 0;

                byte[] bytes = new byte[1024 * 200];
                String url = "http://graph.facebook.com/v2.3/" + pic.fbuid + "/picture?type=normal";
                length = download(bytes, url);

                if (length != 0) {

                    final Pixmap ppm = new Pixmap(bytes, 0, length);

                    // Example: a 100 by 120 image gets a 128 by 128 pixmap, with the picture drawn
                    // at the top-left corner.
                    int pixmapW = MathUtils.nextPowerOfTwo(ppm.getWidth());
                    int pixmapH = MathUtils.nextPowerOfTwo(ppm.getHeight());

                    final Pixmap potPixmap = new Pixmap(pixmapW, pixmapH, ppm.getFormat());
                    potPixmap.drawPixmap(ppm, 0, 0, 0, 0, ppm.getWidth(), ppm.getHeight());
                    // The decoded pixmap is freed once copied; potPixmap must live until the
                    // render thread has uploaded it.
                    ppm.dispose();

                    // The Texture is created inside postRunnable because GL objects must be made
                    // on the render thread; it replaces and disposes an earlier one.
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            if (pic.fbImg.image != null) pic.fbImg.image.dispose();
                            pic.fbImg.image = new Texture(potPixmap);
                            potPixmap.dispose();
                        }
                    });
                }
            }
        });
        // Each call starts a separate thread; nothing here waits for it.
        t.start();
    }
}
