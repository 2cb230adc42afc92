/*
 * Holds one social network entry: display texts and colours, an icon URL, link parts, a package
 * name, app and web URLs, and two flags. There is no setter or constructor, so the fields are
 * filled directly by deserialization and cannot be changed through this class afterwards.
 */
package com.galromex.designer.app.remote.social;

/**
 * One social network of AppSocial, read from the remote "app_social" JSON.
 */
public class SocialNetwork {
    private String name;
    private String info;
    private String background;
    private String iconUrl;
    private String iconColor;
    private String startLink;
    private String endLink;
    private String linkColor;
    private String packageName;
    private String appUrl;
    private String url;
    /**
     * enabled and active are separate values, each returned as stored; nothing here combines them.
     */
    private boolean enabled;
    private boolean active;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getBackground() {
        return background;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getIconColor() {
        return iconColor;
    }

    public String getStartLink() {
        return startLink;
    }

    public String getEndLink() {
        return endLink;
    }

    public String getLinkColor() {
        return linkColor;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }
}
