package com.galromex.designer.server;

import com.galromex.designer.app.AppData;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;

/**
 * Starts the stand-in TemplateServer (data from stubs/data) on a free port of 127.0.0.1 and points
 * the app at it through its setting, the JVM system property "designer.server"; afterwards stops
 * it and clears the setting. In a test: {@code @Rule public final ServerRule server = new
 * ServerRule();} ({@code server.stop()} stops it within the test; {@code server.setRemote(key, json)}
 * changes one remote setting). Elsewhere, e.g. a launcher: {@code new ServerRule().start()}.
 */
public class ServerRule extends ExternalResource {

    private static final File DATA = new File("stubs/data");

    private TemplateServer server;

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
        System.clearProperty(AppData.SERVER);
    }

    /**
     * Starts the server and sets the setting; returns the server's address.
     */
    public String start() throws IOException {
        server = new TemplateServer(DATA);
        String address = server.start(0);
        System.setProperty(AppData.SERVER, address);
        return address;
    }

    /**
     * Makes the server's remote settings give this value (JSON text, for example
     * {@code "{\"applock\": 31}"} or {@code "\"Hello\""}) under key; the other keys keep their
     * values from stubs/data/remote-config.json or an earlier call.
     */
    public void setRemote(String key, String json) {
        server.setRemote(key, json);
    }

    /**
     * Stops the server; the setting still points at it, so requests fail.
     */
    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
