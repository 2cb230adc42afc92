/*
 * A dialog that asks the user to rate the app and sends them to its store page. Tapping either the
 * stars or the link sets the rate value in AppActive to -1 and saves it, then opens the store app.
 * When no app handles the store scheme, it falls back to the web page for the same package. The
 * message comes from AppActive when one is set.
 */
package com.galromex.designer.dev.promo;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galromex.designer.R;
import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.active.AppActive;

import java.util.Objects;

public class RateFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "RateFragment";
    /**
     * Read by onCreateView and rate, which both allow it to be null.
     */
    private AppData appData;

    public RateFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Fails at once with a NullPointerException if the fragment has no context, rather than
        // later inside getInstance.
        Objects.requireNonNull(context);
        appData = AppData.getInstance(context.getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Window setup sits in a try so that a missing dialog or a failing call only logs and
            // the view is still built; a dim of 0.99 darkens nearly all of the screen behind.
            Dialog dialog = getDialog();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle("Rate");
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0.99f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View v = inflater.inflate(R.layout.dev_fragment_rate, container, false);
        v.findViewById(R.id.rate_stars).setOnClickListener(this);
        v.findViewById(R.id.rate_link).setOnClickListener(this);
        // The layout's default message stays unless AppActive supplies a non-empty one.
        if (appData != null && appData.getAppActive() != null) {
            String message = appData.getAppActive().getRateMessage();
            if (message != null && !message.isEmpty())
                try {
                    ((TextView) v.findViewById(R.id.rate_message)).setText(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

        return v;
    }

    private void cancelDialog() {
        if (getDialog() != null)
            dismiss();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rate_link || id == R.id.rate_stars) {
            rate();
        }
    }

    private void rate() {
        if (getContext() == null) return;
        if (appData != null) {
            AppActive appActive = appData.getAppActive();
            if (appActive != null) {
                // The value is saved before the store opens, so it is stored whether or not
                // opening succeeds.
                appActive.setRate(-1);
                appData.setAppActive(appActive);
            }
        }
        Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it;
        // NEW_TASK together with MULTIPLE_TASK starts it in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the store scheme; the web page for the same
            // package id opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getContext().getPackageName())));
        }
    }
}
