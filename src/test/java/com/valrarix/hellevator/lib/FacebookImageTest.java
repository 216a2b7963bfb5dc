/*
 * Tests how profile pictures are fetched and shaped. FacebookImage follows a redirect with a
 * second request and turns the returned PNG into a texture. TextureDownload fetches a picture on
 * its own thread through a local server and rounds the size up to powers of two. A round region
 * keeps the size of a non-square source. Textures appear only after the headless application's
 * posted runnables run, and each test runs them itself.
 */
package com.valrarix.hellevator.lib;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.net.HttpStatus;
import com.sun.net.httpserver.HttpServer;
import com.valrarix.hellevator.HeadlessGame;
import com.valrarix.hellevator.dao.TextureDefinition;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The picture server cannot be reached: its answers are played to the code that handles them. */
class FacebookImageTest {
    /**
     * Encodes a blank RGBA8888 pixmap of the given size as PNG bytes, so decoding them gives
     * exactly width by height.
     */
    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new PixmapIO.PNG().write(out, new Pixmap(width, height, Pixmap.Format.RGBA8888));
        return out.toByteArray();
    }

    @Test
    void fetchFollowsTheRedirectAndMakesATextureOfTheImage() throws IOException {
        HeadlessGame.start();
        Net net = Gdx.net;
        // Gdx.net is static and shared with every later test, so the finally block puts the
        // previous Net back even when an assertion fails.
        Gdx.net = mock(Net.class);
        try {
            FacebookImage picture = new FacebookImage();
            picture.fetchPicture("42");
            HttpResponse redirect = mock(HttpResponse.class);
            // A 302 with a Location header must make the handler send a second request to that
            // address with itself as listener, which is why two calls are verified below.
            when(redirect.getStatus()).thenReturn(new HttpStatus(302));
            when(redirect.getHeaders()).thenReturn(Map.of("Location", List.of("https://cdn.example/42.png")));
            picture.handleHttpResponse(redirect);
            ArgumentCaptor<HttpRequest> requests = ArgumentCaptor.forClass(HttpRequest.class);
            verify(Gdx.net, times(2)).sendHttpRequest(requests.capture(), same(picture));
            assertEquals("https://graph.facebook.com/v2.9/42/picture", requests.getAllValues().get(0).getUrl());
            assertEquals("https://cdn.example/42.png", requests.getAllValues().get(1).getUrl());

            HttpResponse image = mock(HttpResponse.class);
            when(image.getStatus()).thenReturn(new HttpStatus(200));
            when(image.getResult()).thenReturn(png(3, 5));
            // The texture is built from work posted to the application, so picture.image stays
            // null until the next line runs the queued runnables.
            picture.handleHttpResponse(image);
            ((HeadlessApplication) Gdx.app).executeRunnables();
            // Height 5 is kept as decoded on this path, unlike the thread download below, which
            // rounds it up to 8.
            assertEquals(5, picture.image.getHeight());
            assertTrue(picture.photoFetched > 0);
        } finally {
            Gdx.net = net;
        }
    }

    @Test
    void downloadOnAThreadMakesAPowerOfTwoTexture() throws Exception {
        HeadlessGame.start();
        download(png(3, 5));
        // A body longer than the 200 KB buffer: what fits is read and the picture still made.
        download(Arrays.copyOf(png(3, 5), 300 * 1024));
    }

    void download(byte[] png) throws Exception {
        List<String> asked = new java.util.ArrayList<>();
        // Port 0 lets the system choose a free port. Every path gets the same PNG bytes, and each
        // request URI is recorded for the check below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        ProxySelector proxies = ProxySelector.getDefault();
        // Routing the default proxy selector to the local server sends the downloader's plain http
        // request there, so the recorded URI is the full absolute URL. The previous selector is
        // restored in finally.
        ProxySelector.setDefault(ProxySelector.of(server.getAddress()));
        try {
            QueueFbPic pic = new QueueFbPic();
            pic.fbuid = "42";
            pic.fbImg = new FacebookImage();
            TextureDownload download = new TextureDownload();
            download.pic = pic;
            download.startDownload();
            // Polls up to 500 times at 10 ms, about five seconds, and runs the posted runnables on
            // each pass, until the thread's result has become a texture.
            for (int i = 0; i < 500 && pic.fbImg.image == null; i++) {
                Thread.sleep(10);
                ((HeadlessApplication) Gdx.app).executeRunnables();
            }
            assertEquals(List.of("http://graph.facebook.com/v2.3/42/picture?type=normal"), asked);
            // 3 by 5 rounds up to 4 by 8, the next powers of two, both for the plain PNG and for
            // the one padded with zeros.
            assertEquals(4, pic.fbImg.image.getWidth());
            assertEquals(8, pic.fbImg.image.getHeight());
        } finally {
            ProxySelector.setDefault(proxies);
            server.stop(0);
        }
    }

    @Test
    void aRoundRegionOfANonSquarePictureKeepsItsSize() {
        // The source region is 32 by 16 and must stay so after rounding. A "circle" definition
        // pointing at blank.png is registered before the call.
        TexturesLib textures = HeadlessGame.start().assets.textures;
        TextureDefinition circle = new TextureDefinition();
        circle.name = "circle";
        circle.texture = "blank.png";
        textures.textureDefinitions.put("circle", circle);
        TextureRegion round = textures.createRoundRegion(textures.getTextureRegion("btnads"));
        assertEquals(32, round.getRegionWidth());
        assertEquals(16, round.getRegionHeight());
    }
}
