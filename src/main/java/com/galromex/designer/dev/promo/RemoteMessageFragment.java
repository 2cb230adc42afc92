/*
 * Shows the remote message held in AppActive in a dialog that touches outside do not close. It
 * closes at once when there is no usable message.
 */
package com.galromex.designer.dev.promo;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galromex.designer.R;
import com.galromex.designer.fragment.base.ModFragment;

public class RemoteMessageFragment extends ModFragment implements View.OnClickListener {
    public static final String TAG = "RemoteMessageFragment";
    private String message;


    public RemoteMessageFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appData is inherited and may be null; message then stays null and the dialog is closed.
        if (appData != null && appData.getAppActive() != null) {
            message = appData.getAppActive().getRemoteMessage();
        }
        // Messages under 10 characters count as none. For example "Hello" (5) closes the dialog,
        // while a 12-character text is shown.
        if (message == null || message.length() < 10)
            cancelDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup is wrapped so that a missing dialog only logs. A dim of 0.5 darkens the
        // screen behind by half.
        try {
            Dialog dialog = getDialog();
            dialog.setCanceledOnTouchOutside(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0.5f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = inflater.inflate(R.layout.dev_fragment_remote_message, container, false);
        ((TextView) view.findViewById(R.id.remote_message)).setText(message);
        view.findViewById(R.id.info_ok).setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.info_ok) {
            cancelDialog();
        }
    }
}
