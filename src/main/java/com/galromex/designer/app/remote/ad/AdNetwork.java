package com.galromex.designer.app.remote.ad;

/**
 * One ad network of an AdItem, read from the remote "ad_remote" JSON. id 10 is AdMob. limit is the
 * weekly click limit; disabled and stats are set at run time by AdItem.
 */
public class AdNetwork {
    private int id;
    private int limit;
    private boolean blocked;
    private transient boolean disabled;
    private transient Stats stats;

    public int getId() {
        return id;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setStats(Stats stats) {
        this.stats = stats;
    }

    /**
     * Weekly show and click counters of one network, kept in AdStats.
     */
    public static class Stats {
        private int id;
        private int show;
        private int click;

        public Stats(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public int getClick() {
            return click;
        }

        public void incrementShow() {
            show++;
        }

        public void incrementClick() {
            click++;
        }

        public void reset() {
            show = 0;
            click = 0;
        }
    }
}
