/*
 * Holds update, applock and control settings and turns them into yes/no answers: whether an update
 * alert is due, whether applock applies, and whether a given control string counts as a control.
 * isAlertUpdate combines isUpdate with isTimeForAlert, which reads lastAlert and updateFrequency
 * as stored through their setters. isApplock lets a non-empty active list override the applock
 * number. isControl checks the single control string before the controls list.
 */
package com.galromex.designer.app.remote.active;

import com.galromex.designer.BuildConfig;

import java.util.List;

public class AppDev {
    private int update;
    /**
     * Milliseconds, since isTimeForAlert adds it to lastAlert and compares the sum with
     * System.currentTimeMillis.
     */
    private long updateFrequency;
    private long lastAlert;
    private int applock;
    private String applockAction;
    private String applockMessage;
    private String applockLink;
    private boolean mat;
    private List<Integer> active;
    private boolean controlled;
    private String control;
    private List<String> controls;

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public long getUpdateFrequency() {
        return updateFrequency;
    }

    public void setUpdateFrequency(long updateFrequency) {
        this.updateFrequency = updateFrequency;
        // A zero argument becomes 2*60*60*1000 = 7,200,000 ms, two hours. If this setter is never
        // called the field stays 0, and isTimeForAlert then depends on lastAlert alone.
        if (updateFrequency == 0)
            this.updateFrequency = 2 * 60 * 60 * 1000;
    }

    public long getLastAlert() {
        return lastAlert;
    }

    public void setLastAlert(long lastAlert) {
        this.lastAlert = lastAlert;
    }

    public int getApplock() {
        return applock;
    }

    public void setApplock(int applock) {
        this.applock = applock;
    }

    public String getApplockAction() {
        return applockAction;
    }

    public void setApplockAction(String applockAction) {
        this.applockAction = applockAction;
    }

    public String getApplockMessage() {
        return applockMessage;
    }

    public void setApplockMessage(String applockMessage) {
        this.applockMessage = applockMessage;
    }

    /**
     * Strictly above this build's version code, 31, so an update value of 31 itself gives false.
     */
    public boolean isUpdate() {
        return (update > BuildConfig.VERSION_CODE);
    }

    public boolean isTimeForAlert() {
        // True once the interval has fully passed. For example, with lastAlert 1,000,000 and
        // frequency 7,200,000, this turns true once the clock passes 8,200,000. With lastAlert 0
        // it is true at once.
        return ((lastAlert + updateFrequency) < System.currentTimeMillis());
    }

    public boolean isAlertUpdate() {
        // Short-circuits, so the clock is read only when a newer update value is set.
        return isUpdate() && isTimeForAlert();
    }

    public String getApplockLink() {
        return applockLink;
    }

    public void setApplockLink(String applockLink) {
        this.applockLink = applockLink;
    }

    public boolean isMat() {
        return mat;
    }

    public void setMat(boolean mat) {
        this.mat = mat;
    }

    public List<Integer> getActive() {
        return active;
    }

    public void setActive(List<Integer> active) {
        this.active = active;
    }

    public boolean hasActive() {
        return (active != null) && (active.size() > 0);
    }

    public boolean isApplock() {
        // A non-empty active list alone decides the result and the applock field is ignored. For
        // example, [30, 32] gives true and [31] gives false.
        if (hasActive())
            return !active.contains(31);
        // Without an active list, the inclusive comparison means an applock of 31 gives true and
        // 30 gives false.
        return (applock >= 31);
    }

    public boolean isControlled() {
        return controlled;
    }

    public void setControlled(boolean controlled) {
        this.controlled = controlled;
    }

    public String getControl() {
        return control;
    }

    public void setControl(String control) {
        this.control = control;
    }

    public List<String> getControls() {
        return controls;
    }

    public void setControls(List<String> controls) {
        this.controls = controls;
    }

    public boolean hasControls() {
        return (controls != null) && (controls.size() > 0);
    }

    public boolean isControl(String newControl) {
        if (newControl == null)
            return false;
        // A non-empty control string takes priority over the list: any value other than an exact
        // match is a control, so "b" against "a" gives true.
        if ((control != null) && !control.isEmpty())
            return !control.equals(newControl);
        // Reached only when control is null or empty. Without a non-empty list the answer is
        // false.
        if (hasControls()) {
            boolean result = false;
            for (String item: controls) {
                // A substring test, not equality: controls ["abc"] and newControl "xabcx" give
                // true, and the first hit stops the scan.
                if (newControl.contains(item)) {
                    result = true;
                    break;
                }
            }
            return result;
        }
        return false;
    }
}
