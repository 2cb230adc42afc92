package com.galromex.designer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A stand-in for the app's template server (its addresses in the code are placeholders under
 * .example), serving on 127.0.0.1 and computing every answer from a data folder (stubs/data):
 * <ul>
 * <li>GET /api/v1/designer/data?...: the catalogue, catalogue.json wrapped as
 * {"error":false,"message":"ok","data":...};</li>
 * <li>GET /api/v1/designer/resources?...: the resource pack, a zip of resources/;</li>
 * <li>GET /api/v1/designer/resources/{ident}?...: a zip of that template's design file and its
 * image/ files, from designs/{ident}/;</li>
 * <li>GET /img/designer/{section}/template/{ident}.png: the thumbnail of a template of that
 * section, from thumbs/;</li>
 * <li>GET /remote-config: remote-config.json, with "{server}" replaced by this server's address
 * and the keys given to setRemote replaced, the values the Firebase Remote Config stand-in
 * activates;</li>
 * <li>anything else: 404.</li>
 * </ul>
 * In the zips a data file "x.json" is sent as "x" in Base64, the form the app's Creator writes and
 * reads; directory entries come before their files. Start it with {@code main} (arguments: data
 * folder, port; defaults stubs/data and a free port) or {@code new TemplateServer(dataDir).start(0)}.
 */
public class TemplateServer {

    private static final String[] SECTIONS = {"logo", "shirt", "lineup", "bracket", "creative", "player"};
    private static final int[] MODELS = {10, 20, 30, 40, 50, 80};
    private static final Pattern DESIGN = Pattern.compile("/api/v1/designer/resources/(\\d+)");
    private static final Pattern THUMB = Pattern.compile("/img/designer/(\\w+)/template/(\\d+)\\.png");

    private final File data;
    private final JsonObject remote = new JsonObject();
    private HttpServer server;
    private String address;

    public TemplateServer(File data) {
        this.data = data;
    }

    /**
     * Makes the remote settings give this value (JSON text) under key instead of
     * remote-config.json's.
     */
    public synchronized void setRemote(String key, String json) {
        remote.add(key, JsonParser.parseString(json));
    }

    /**
     * Starts serving on 127.0.0.1 and returns the base address, for example
     * "http://127.0.0.1:41234". Port 0 takes a free port.
     */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        return address;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher design = DESIGN.matcher(path);
            Matcher thumb = THUMB.matcher(path);
            if (!exchange.getRequestMethod().equals("GET")) {
                send(exchange, 404, null, null);
            } else if (path.equals("/api/v1/designer/data")) {
                JsonObject body = new JsonObject();
                body.addProperty("error", false);
                body.addProperty("message", "ok");
                body.add("data", catalogue());
                send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/v1/designer/resources")) {
                send(exchange, 200, "application/zip", zip(new File(data, "resources")));
            } else if (design.matches() && template(Integer.parseInt(design.group(1))) != null) {
                send(exchange, 200, "application/zip", zip(new File(data, "designs/" + design.group(1))));
            } else if (thumb.matches() && isThumb(thumb.group(1), Integer.parseInt(thumb.group(2)))) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(data, "thumbs/" + thumb.group(2) + ".png").toPath()));
            } else if (path.equals("/remote-config")) {
                send(exchange, 200, "application/json", remoteConfig().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, null, null);
        }
    }

    private synchronized String remoteConfig() throws IOException {
        String text = read(new File(data, "remote-config.json")).replace("{server}", address);
        JsonObject config = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : remote.entrySet()) {
            config.add(entry.getKey(), entry.getValue());
        }
        return config.toString();
    }

    private JsonObject catalogue() throws IOException {
        return JsonParser.parseString(read(new File(data, "catalogue.json"))).getAsJsonObject();
    }

    /**
     * The catalogue's template with this ident, or null.
     */
    private JsonObject template(int ident) throws IOException {
        JsonArray templates = catalogue().getAsJsonArray("templates");
        for (JsonElement element : templates) {
            if (element.getAsJsonObject().get("ident").getAsInt() == ident) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * True when the catalogue has the template and its model's section is the one asked for.
     */
    private boolean isThumb(String section, int ident) throws IOException {
        JsonObject template = template(ident);
        if (template == null) {
            return false;
        }
        int model = template.get("model").getAsInt();
        for (int i = 0; i < MODELS.length; i++) {
            if (MODELS[i] == model) {
                return SECTIONS[i].equals(section);
            }
        }
        return false;
    }

    /**
     * Zips the folder's content, each directory entry before the files in it.
     */
    private byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            add(out, folder, "");
        }
        return bytes.toByteArray();
    }

    private void add(ZipOutputStream out, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            throw new IOException("No folder " + folder);
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                out.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                out.closeEntry();
                add(out, file, prefix + file.getName() + "/");
            } else if (file.getName().endsWith(".json")) {
                String name = file.getName().substring(0, file.getName().length() - ".json".length());
                out.putNextEntry(new ZipEntry(prefix + name));
                out.write(Base64.getMimeEncoder(76, new byte[]{'\n'}).encode(Files.readAllBytes(file.toPath())));
                out.closeEntry();
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                out.write(Files.readAllBytes(file.toPath()));
                out.closeEntry();
            }
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /**
     * Serves until the process ends. Arguments: the data folder (default stubs/data) and the port
     * (default 0, a free one). Prints the base address to give the app's setting.
     */
    public static void main(String[] args) throws IOException {
        TemplateServer server = new TemplateServer(new File(args.length > 0 ? args[0] : "stubs/data"));
        String address = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("-Ddesigner.server=" + address);
    }
}
