/*
 * Holds one placement's show and click totals for a single week of the year, plus a per-network
 * breakdown in a lazily created list of AdNetwork.Stats. Objects start from the Builder and are
 * then stored as Gson JSON by AdData, so every field, the list included, is what gets persisted.
 * Each increment bumps both the total and the matching network entry, and reset clears both when
 * the week number changes.
 */
package com.galromex.designer.app.remote.stats;

import com.galromex.designer.app.remote.ad.AdNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * Статистика показов и кликов в разрезе недель
 */
public class AdStats {

    // Общее

    // идентификатор
    private int id;

    // имя элемента
    private String name;

    // неделя года
    private int week;

    // куда воткнуто
    private int placeId;

    // какая площадка
    private int type;

    // рекламная сеть
    private int network;

    // статистика за неделю
    // - показы
    private int show;
    // - клики
    private int click;

    /**
     * Null until the first show or click. Entries are added and never removed, so a network keeps
     * its entry across week resets.
     */
    private List<AdNetwork.Stats> networks;

    /**
     * Copies only the six descriptive fields; show and click start at zero and networks at null.
     */
    public AdStats(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.week = builder.week;
        this.placeId = builder.placeId;
        this.type = builder.type;
        this.network = builder.network;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getPlaceId() {
        return placeId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getClick() {
        return click;
    }

    public void setClick(int click) {
        this.click = click;
    }

    /**
     * Storage key used by AdData: place 3 and type 1 give "3_1".
     */
    static public String createId(int placeId, int type) {
        return (placeId + "_" + type);
    }

    /**
     * Increments the total and the counter of network networkId. The network entry is added on
     * its first show.
     */
    public void incrementShow(int networkId) {
        ++show;
        AdNetwork.Stats stats = findNetworkById(networkId);
        if (stats == null) {
            stats = new AdNetwork.Stats(networkId);
            if (networks == null) {
                networks = new ArrayList<>();
            }
            networks.add(stats);
        }
        stats.incrementShow();
    }

    /**
     * Follows the same path as incrementShow: it bumps the total click count, then finds or
     * appends the network entry and bumps that entry's click count.
     */
    public void incrementClick(int networkId) {
        ++click;
        AdNetwork.Stats stats = findNetworkById(networkId);
        if (stats == null) {
            stats = new AdNetwork.Stats(networkId);
            if (networks == null) {
                networks = new ArrayList<>();
            }
            networks.add(stats);
        }
        stats.incrementClick();
    }

    /**
     * A linear scan that returns the first entry whose id matches. It returns null when the list
     * is absent or empty, which tells the increment methods to create an entry.
     */
    public AdNetwork.Stats findNetworkById(int network) {
        if (networks != null && networks.size() != 0) {
            for (AdNetwork.Stats stats: networks) {
                if (stats.getId() == network) {
                    return stats;
                }
            }
        }
        return null;
    }

    /**
     * Only when the stored week differs does it adopt the new week and zero the totals and every
     * network entry, so calling it on every update changes nothing within a week. Week numbers
     * repeat each year, so the same week number a year later counts as unchanged.
     */
    public void reset(int week) {
        if (this.week != week) {

            this.week = week;
            show = 0;
            click = 0;

            if (networks != null && networks.size() > 0) {
                for (AdNetwork.Stats stats: networks) {
                    stats.reset();
                }
            }
        }
    }

    /**
     * Fluent setters that return this; fields left unset keep Java defaults, zero or null.
     */
    public static class Builder {

        private int id;
        private String name;
        private int week;
        private int placeId;
        private int type;
        private int network;

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setWeek(int week) {
            this.week = week;
            return this;
        }

        public Builder setPlaceId(int placeId) {
            this.placeId = placeId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setNetwork(int network) {
            this.network = network;
            return this;
        }


        public AdStats build() {
            return new AdStats(this);
        }
    }
}
