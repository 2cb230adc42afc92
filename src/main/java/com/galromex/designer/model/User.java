/*
 * A Room entity of the local user that also describes its own API request: getEndpoint maps an
 * action code to a path, and getParams sends the name from the base model. The coin fields are
 * changed in place by UserDao updates rather than by these setters.
 */
package com.galromex.designer.model;

import androidx.room.Entity;
import androidx.room.Ignore;

import com.galromex.designer.data.api.core.ApiRequest;
import com.galromex.designer.model.base.ApiModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The local user and the coins it holds. coinsRewarded counts the rewards of the day stamped in
 * coinsRewardedDay (ms); action is not stored.
 */
@Entity
public class User extends ApiModel {

    /**
     * A float, so rewards and spends given to UserDao need not be whole coins.
     */
    private float coins;

    private int coinsRewarded;

    private long coinsRewardedDay;

    @Ignore
    private int action;

    public float getCoins() {
        return coins;
    }

    public void setCoins(float coins) {
        this.coins = coins;
    }

    public int getCoinsRewarded() {
        return coinsRewarded;
    }

    public void setCoinsRewarded(int coinsRewarded) {
        this.coinsRewarded = coinsRewarded;
    }

    public long getCoinsRewardedDay() {
        return coinsRewardedDay;
    }

    public void setCoinsRewardedDay(long coinsRewardedDay) {
        this.coinsRewardedDay = coinsRewardedDay;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String getEndpoint(int action) {
        // Only ApiRequest.LOGIN has a path; every other action code gives "/error".
        switch (action) {
            case ApiRequest.LOGIN:
                return "login";

            default:
                return "/error";
        }
    }

    @Override
    public Map<String, String> getParams() {
        // A new map on each call that holds only the name; a null name is put as a null value,
        // which HashMap accepts.
        Map<String, String> params = new HashMap<>();
        params.put("name", getName());
        return params;
    }
}
