package com.galromex.designer.dev.helper;

/**
 * A share target: the shown title, its icon resource and the package of the app it opens.
 */
public class Link {
    private final String title;
    private final int imageResource;
    private final String app;

    public Link(String title, int imageResource, String app) {
        this.title = title;
        this.imageResource = imageResource;
        this.app = app;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getApp() {
        return app;
    }
}
