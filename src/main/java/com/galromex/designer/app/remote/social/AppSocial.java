/*
 * Holds a list of SocialNetwork entries and answers three questions about it: whether any is
 * enabled, which is the first active one, and which are enabled. Enabled and active are separate
 * flags checked by different methods.
 */
package com.galromex.designer.app.remote.social;

import java.util.ArrayList;
import java.util.List;

public class AppSocial {
    private List<SocialNetwork> networks;

    public List<SocialNetwork> getNetworks() {
        return networks;
    }

    public void setNetworks(List<SocialNetwork> networks) {
        this.networks = networks;
    }

    public boolean hasNetworks() {
        if ((networks == null) || (networks.size() == 0))
            return false;
        // A null or empty list, or one with nothing enabled, gives false.
        boolean result = false;
        for(SocialNetwork item : networks) {
            if (item.isEnabled()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public SocialNetwork getFirstActive() {
        if (networks == null)
            return null;
        SocialNetwork result = null;
        for(SocialNetwork item : networks) {
            if (item.isActive()) {
                result = item;
                break;
            }
        }
        return result;
    }

    public List<SocialNetwork> getEnabledNetworks() {
        // Null input gives null, but a list with nothing enabled gives a new empty list. Callers
        // must handle both cases.
        if (networks == null)
            return null;
        // A fresh list, so adding to or removing from it does not change networks.
        List<SocialNetwork> result = new ArrayList<>();
        for(SocialNetwork item : networks) {
            if (item.isEnabled())
                result.add(item);
        }
        return result;
    }
}
