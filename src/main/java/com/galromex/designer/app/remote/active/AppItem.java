package com.galromex.designer.app.remote.active;

/**
 * One house-ad item of AppMob, read from the remote "app_mob" JSON. enabled and active are flags of
 * the remote data. Stats are the local counters of the item, set by the caller before
 * isActivated is asked.
 */
public class AppItem {
    private int id;
    private String name;
    private String info;
    private String action;
    private String icon;
    private String image;
    private String link;
    private int place;
    private int minDelay;
    private boolean enabled;
    private boolean active;
    /**
     * Limits for isActivated; 0 means no limit. interval is in milliseconds since the last
     * impression or click.
     */
    private int maxImpression;
    private int maxClick;
    private long interval;
    private Style style;
    private transient Stats stats;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getAction() {
        return action;
    }

    public String getIcon() {
        return icon;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public int getPlace() {
        return place;
    }

    public int getMinDelay() {
        return minDelay;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    public Style getStyle() {
        return style;
    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    /**
     * Active, and its stats are under the impression and click limits and older than the interval.
     */
    public boolean isActivated() {
        if (!active)
            return false;
        if (maxImpression > 0 && stats.impression >= maxImpression)
            return false;
        if (maxClick > 0 && stats.click >= maxClick)
            return false;
        return System.currentTimeMillis() - stats.time >= interval;
    }

    public static class Style {
        private String background;
        private String color;

        public String getBackground() {
            return background;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * Local counters of one item, stored by AppData under its id.
     */
    public static class Stats {
        private int id;
        private long time;
        private int impression;
        private int click;

        public Stats(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void incrementImpression() {
            impression++;
        }

        public void incrementClick() {
            click++;
        }
    }
}
