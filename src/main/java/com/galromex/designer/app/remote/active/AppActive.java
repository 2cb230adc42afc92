/*
 * Plain holder for two strings, a remote message and a rate message, and two ints, share and rate,
 * each read and written through its own getter and setter with no other logic.
 */
package com.galromex.designer.app.remote.active;

public class AppActive {

    private String remoteMessage;
    private int share;
    private int rate;
    private String rateMessage;

    public String getRemoteMessage() {
        return remoteMessage;
    }

    public void setRemoteMessage(String remoteMessage) {
        this.remoteMessage = remoteMessage;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getRateMessage() {
        return rateMessage;
    }

    public void setRateMessage(String rateMessage) {
        this.rateMessage = rateMessage;
    }
}
