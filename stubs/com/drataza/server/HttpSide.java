/*
 * Part of the stand-in betting server (see BettingServer): what the app fetches and posts over HTTP,
 * on loopback. Runs and tests point the app's fixed http:// addresses here with Java's proxy
 * properties (http.proxyHost/http.proxyPort), so every request arrives with its full URL and is
 * answered by its path, whatever host it names:
 * - GET .../banner_<date>_<k>.jpg: banner k of the login reply's "date,count" (State.banners), a JPEG;
 * - GET .../<name>.apk: the update APK when <name>.apk ends State.updateUrl;
 * - POST .../GCM_Registion: the push-token upload (form fields), recorded in State.pushTokens;
 *   refused with 503 while State.pushFailures counts down.
 * Anything else is 404.
 */
package com.drataza.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class HttpSide implements HttpHandler {
    private final State state;
    private final HttpServer server;

    HttpSide(State state, InetAddress host, int port) throws IOException {
        this.state = state;
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this);
    }

    int getPort() {
        return server.getAddress().getPort();
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            byte[] body = null;
            String type = "application/octet-stream";
            synchronized (state) {
                if ("POST".equals(ex.getRequestMethod()) && name.equals("GCM_Registion")) {
                    String form = readAll(ex.getRequestBody());
                    if (state.pushFailures > 0) {
                        state.pushFailures--;
                        ex.sendResponseHeaders(503, -1);
                        return;
                    }
                    body = register(form);
                    type = "text/plain";
                } else if (name.matches("banner_.+_[0-9]+\\.jpg")) {
                    body = banner(name);
                    type = "image/jpeg";
                } else if (name.endsWith(".apk") && state.updateUrl.endsWith("/" + name)) {
                    body = apk(name);
                    type = "application/vnd.android.package-archive";
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            if (body == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        } catch (Exception e) {
            System.err.println("HttpSide: " + e);
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** The form "KEY=value&..." (not URL-encoded, as the app sends it): the token of the terminal. */
    private byte[] register(String form) {
        String terminal = "", token = "";
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("TERMINALID")) {
                terminal = pair.substring(eq + 1);
            } else if (eq > 0 && pair.substring(0, eq).equals("REGISTRIONID")) {
                token = pair.substring(eq + 1);
            }
        }
        if (terminal.length() == 0 || token.length() == 0) {
            return null;
        }
        state.pushTokens.put(terminal, token);
        return "OK".getBytes(StandardCharsets.US_ASCII);
    }

    /** Banner k of the current "date,count", a JPEG showing its number; null for any other. */
    private byte[] banner(String name) throws IOException {
        String[] b = state.banners.split(",");
        String prefix = "banner_" + b[0] + "_";
        if (b.length < 2 || !name.startsWith(prefix)) {
            return null;
        }
        int k = Integer.parseInt(name.substring(prefix.length(), name.length() - 4));
        if (k < 1 || k > Integer.parseInt(b[1].trim())) {
            return null;
        }
        BufferedImage img = new BufferedImage(480, 200, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(k);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, (x * 255 / img.getWidth()) << 16 | (k * 60 % 256) << 8 | random.nextInt(64));
            }
        }
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.drawString("Banner " + k + " of " + b[0], 20, 100);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** An APK-shaped archive (a zip) naming the version the server wants. */
    private byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("<manifest package=\"com.drataza.kcsapp\" versionName=\"" + state.appVersion + "\"/>").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
