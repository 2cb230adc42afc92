/*
 * Shows a yes/no confirmation dialog with a title, a message, an optional info line and the Yes/No
 * labels from ModDialog, and reports the answer to the OnApprovedListener. build creates and shows
 * the dialog at once, so the setters only take effect when called before build. The listener
 * constructor calls build itself. To customize the dialog, use the one-argument constructor, then
 * the setters, then build. The custom_dialog layout is used when an inflater exists; otherwise the
 * builder's standard title, message and buttons are used.
 */
package com.galromex.designer.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galromex.designer.R;

public class AlertModDialog extends ModDialog {

    private String alertTitle;
    private String alertMessage;
    private String alertInfo;
    private int alertIcon;

    public AlertModDialog(Context context) {
        super(context);
    }

    public AlertModDialog(Context context, OnApprovedListener onApprovedListener) {
        super(context, onApprovedListener);
        build();
    }

    @Override
    protected void setDefaults() {
        super.setDefaults();
        alertTitle = "Alert!!!";
        alertMessage = "Are you sure?";
        cancelable = true;
    }

    public void build() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // The inflater comes from getSystemService. If it is null, the else branch builds a plain
        // AlertDialog with no custom layout.
        if (inflater != null) {
            View alertV = inflater.inflate(R.layout.custom_dialog, null, false);

            ImageView alertIcon = alertV.findViewById(R.id.alert_header_icon);

            TextView alertHeader = alertV.findViewById(R.id.alert_header_title);
            alertHeader.setText(alertTitle);

            TextView alertMessageText = alertV.findViewById(R.id.alert_message);
            alertMessageText.setText(alertMessage);


            // The info row is filled and made visible only when info text was set. Otherwise it
            // keeps the visibility the layout gives it.
            if (alertInfo != null) {
                TextView alertInfoText = alertV.findViewById(R.id.alert_info);
                alertInfoText.setText(alertInfo);
                alertInfoText.setVisibility(View.VISIBLE);
            }

            TextView yesButton = alertV.findViewById(R.id.approve_positive);
            yesButton.setText(positiveText);
            // The lambda reads the dialog field when clicked, and by then it has been assigned
            // below. Without a listener it only shows a toast, then closes the dialog.
            yesButton.setOnClickListener(view -> {
                if (onApprovedListener != null) onApprovedListener.doit("ok");
                else Toast.makeText(context, "Alert Error", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            });

            TextView noButton = alertV.findViewById(R.id.approve_negative);
            noButton.setText(negativeText);
            noButton.setOnClickListener(view -> {
                if (onApprovedListener != null) onApprovedListener.notDoit();
                else Toast.makeText(context, "Alert Error", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            });

            builder.setView(alertV);

        } else {

            builder.setTitle(alertTitle);
            builder.setMessage(alertMessage);
            builder.setIcon(alertIcon);

            builder.setNegativeButton(negativeText, (dialogInterface, which) -> {
                if (onApprovedListener != null) onApprovedListener.notDoit();
                else Toast.makeText(context, "Alert Error", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            });

            // Unlike the negative handler, this one does not dismiss; AlertDialog's standard
            // buttons close the dialog by themselves after the click.
            builder.setPositiveButton(positiveText, (dialogInterface, which) -> {
                if (onApprovedListener != null) onApprovedListener.doit("ok");
                else Toast.makeText(context, "Alert Error", Toast.LENGTH_SHORT).show();
            });

        }

        // Each build replaces the stored dialog reference, and the click handlers above dismiss
        // whatever dialog this field holds.
        dialog = builder.create();
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();

        // Request a window without a title bar (this must be called before setContentView() )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dim the content behind the dialog
            window.setDimAmount(0.97f);
        }

        dialog.show();
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
    }

    public String getAlertInfo() {
        return alertInfo;
    }

    public void setAlertInfo(String alertInfo) {
        this.alertInfo = alertInfo;
    }

    public void setAlertTitle(String alertTitle) {
        this.alertTitle = alertTitle;
    }

    public void setAlertIcon(int alertIcon) {
        this.alertIcon = alertIcon;
    }

}
