/*
 * Keeps an ordered list of AdNetwork objects for one ad item and decides which one to use.
 * appendStats is meant to run first: it disables blocked networks and those at their click limit,
 * and may swap the first two. findNextActiveNetwork then returns the first network still enabled.
 * unlock re-enables the whole list once every network is disabled. All of these change or read the
 * disabled flags on the listed objects in place.
 */
package com.galromex.designer.app.remote.ad;

import com.galromex.designer.app.remote.stats.AdStats;

import java.util.List;

public class AdItem {
    private int mode;
    private int type;
    private int network;
    private int limit;
    private List<AdNetwork> networks;
    private boolean block;

    /**
     * type and block keep their defaults of 0 and false, and networks stays null until
     * setNetworks.
     */
    public AdItem(int mode, int network, int limit) {
        this.mode = mode;
        this.network = network;
        this.limit = limit;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public List<AdNetwork> getNetworks() {
        return networks;
    }

    public void setNetworks(List<AdNetwork> networks) {
        this.networks = networks;
    }

    public AdNetwork findNetworkById(int id) {
        if ((networks == null) || (networks.size() == 0))
            return null;
        AdNetwork result = null;
        for (AdNetwork item : networks) {
            if (item.getId() == id) {
                result = item;
                break;
            }
        }
        return result;
    }

    public boolean isBlock() {
        return block;
    }

    public void setBlock(boolean block) {
        this.block = block;
    }

    public void appendStats(AdStats stats) {
        // Does nothing when there are no networks or no stats, so neither limits nor the swap are
        // applied.
        if ((networks == null) || (networks.size() == 0) || (stats == null))
            return;
        AdNetwork item = null;
        for(AdNetwork network : networks) {
            // Blocked networks are disabled without a stats lookup.
            if (network.isBlocked()) {
                network.setDisabled(true);
                continue;
            }
            AdNetwork.Stats stat = stats.findNetworkById(network.getId());
            // Compares against each network's own limit, not this item's limit field. With limit
            // 5, 5 clicks disables the network and 4 attaches the stats. A network with no stats
            // gets setStats(null). Flags set here are never cleared by this method.
            if ((stat != null) && (stat.getClick() >= network.getLimit()))
                network.setDisabled(true);
            else
                network.setStats(stat);
        }
        // every mode-th show, swap the first two networks
        if ((networks.size() >= 2) && (mode > 1) && (stats.getShow() > 0) && (0 == stats.getShow() % mode)) {
            // Checking mode > 1 first keeps the modulo from dividing by zero. With mode 3, shows
            // 3, 6 and 9 swap and show 4 does not. Each qualifying call swaps again, so the order
            // alternates, disabled or not.
            item = networks.get(0);
            networks.set(0, networks.get(1));
            networks.set(1, item);
        }
    }

    public AdNetwork findNextActiveNetwork() {
        if ((networks == null) || (networks.size() == 0))
            return null;
        AdNetwork next = null;
        // Because the first enabled network wins, the swap above changes which network is chosen.
        // Returns null when all are disabled.
        for (AdNetwork network : networks) {
            if (!network.isDisabled()){
                next = network;
                break;
            }
        }
        return next;
    }

    public boolean unlock() {
        if ((networks == null) || (networks.size() == 0))
            return false;
        // Stays true only if no network is enabled. Otherwise it returns false and leaves the
        // flags alone.
        boolean need = true;
        for (AdNetwork network : networks) {
            if (!network.isDisabled()) {
                need = false;
                break;
            }
        }
        if (!need)
            return false;
        // Re-enables every network, blocked ones included, until the next appendStats disables
        // them again.
        for (AdNetwork network : networks) {
            network.setDisabled(false);
        }
        return true;
    }
}
