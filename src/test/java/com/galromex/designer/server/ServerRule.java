package com.galromex.designer.server;

import com.galromex.designer.app.AppData;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;

/**
 * Starts the stand-in TemplateServer (data from stubs/data) on a free port of 127.0.0.1 and points
 * the app at it through its setting, the JVM system property "designer.server"; afterwards stops
 * it and clears the setting. In a test: {@code @Rule public final ServerRule server = new
 * ServerRule();} ({@code server.stop()} stops it within the test). Elsewhere, e.g. a launcher:
 * {@code new ServerRule().start()}.
 */
public class ServerRule extends ExternalResource {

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
        server = new TemplateServer(new File("stubs/data"));
        String address = server.start(0);
        System.setProperty(AppData.SERVER, address);
        return address;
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
