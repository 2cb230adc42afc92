/*
 * Holds one image's fields: an id, a Uri that ImageAdapter loads with Glide, a display name, a
 * file path and a pixel size. Each field is set on its own, and none is checked.
 */
package com.galromex.designer.support.image;

import android.net.Uri;

/**
 * An image offered by ImageFragment: a file of the app, a MediaStore row or a document.
 */
public class MediaItem {

    /**
     * The id can only be set; the class has no getter for it.
     */
    private long id;
    private Uri uri;
    private String name;
    private String path;
    private int width, height;

    public void setId(long id) {
        this.id = id;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
