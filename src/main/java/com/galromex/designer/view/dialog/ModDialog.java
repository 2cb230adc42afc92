/*
 * Base for confirmation dialogs. It holds the context, an inflater, the built AlertDialog, the
 * listener, the cancelable flag and the button labels that subclasses read when they build. The
 * constructor calls the overridable setDefaults, so a subclass override runs before that
 * subclass's own constructor body.
 */
package com.galromex.designer.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;

public abstract class ModDialog {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected AlertDialog dialog;
    protected OnApprovedListener onApprovedListener;
    protected boolean cancelable;
    protected String negativeText;
    protected String positiveText;

    public ModDialog(Context context) {
        this.context = context;
        // The context must be non-null, because it is used right here.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setDefaults();
    }

    public ModDialog(Context context, OnApprovedListener onApprovedListener) {
        this(context);
        this.onApprovedListener = onApprovedListener;
        // The listener constructor sets cancelable to true after setDefaults, overriding any value
        // a subclass default chose.
        cancelable = true;
    }

    protected void setDefaults() {
        negativeText = "No";
        positiveText = "Yes";
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setOnApprovedListener(OnApprovedListener onApprovedListener) {
        this.onApprovedListener = onApprovedListener;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * doit receives a value for the positive answer (AlertModDialog passes "ok"); notDoit signals
     * the negative answer.
     */
    public interface OnApprovedListener {
        void doit(String value);

        void notDoit();
    }

}
