/*
 * Holds a list of AdPlace entries and looks one up by id.
 */
package com.galromex.designer.app.remote.ad;

import java.util.List;

public class AdRemote {
    private List<AdPlace> places;

    public List<AdPlace> getPlaces() {
        return places;
    }

    public void setPlaces(List<AdPlace> places) {
        this.places = places;
    }

    public AdPlace findPlaceById(int id) {
        // Returns null for a null or empty list or when no id matches. With duplicate ids, the
        // earliest entry wins.
        if ((places == null) || (places.size() == 0))
            return null;
        AdPlace result = null;
        for (AdPlace item : places) {
            if (item.getId() == id) {
                result = item;
                break;
            }
        }
        return result;
    }
}
