/*
 * Gives fragments shown as dialogs the same base services as BaseFragment: AppData from onCreate,
 * a Callback, and child dialogs opened with slide animations. initDialog styles the window as a
 * heavily dimmed, frameless dialog that does not close on an outside touch. initHeader binds a
 * shared header layout, and its close button dismisses the dialog through cancelDialog.
 */
package com.galromex.designer.fragment.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galromex.designer.R;
import com.galromex.designer.app.AppData;

import java.util.Objects;

@SuppressWarnings("unused")
public class ModFragment extends DialogFragment {


    protected AppData appData;
    protected Callback callback;

    /**
     * Sets how dark the screen behind the window becomes, from 0 for no dimming to 1 for fully
     * dark. It is read only in initDialog, so a subclass must change it before that call.
     */
    protected float dimAmount = 0.97f;

    protected FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getLifecycleActivity() != null) {
            // requireNonNull throws at once if the context is missing, but with an activity
            // attached the context is present.
            appData = AppData.getInstance(Objects.requireNonNull(getContext()).getApplicationContext());
        } else {
            appData = AppData.getInstance(getLifecycleActivity());
        }
    }

    /**
     * This works only after the dialog has been created, since getDialog returns null before that.
     * Any failure, such as requesting a window feature after content has been added, is printed
     * and ignored.
     */
    protected void initDialog() {
        try {
            Dialog dialog = getDialog();

            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                Window window = dialog.getWindow();

                if (window != null) {
                    // A transparent background removes the default dialog frame, so only the
                    // layout's own background shows.
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    window.setDimAmount(dimAmount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The title and the close action are bound only when both header views exist, so layouts
     * without this header are left untouched.
     */
    protected void initHeader(View view, String title) {
        View close = view.findViewById(R.id.fragment_header_close);
        TextView titleView = view.findViewById(R.id.fragment_header_title);

        if (titleView != null && close != null) {
            titleView.setText(title);

            close.setOnClickListener(v -> cancelDialog());
        }
    }

    /**
     * Dismissal is skipped when there is no dialog, as when the fragment is hosted as a plain
     * fragment instead of being shown.
     */
    protected void cancelDialog() {
        if (getDialog() != null) {
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * Child dialogs open on top of this one through the child fragment manager. A null fragment or
     * a null tag does nothing.
     */
    protected void startFragment(DialogFragment fragment, String tag) {
        if (fragment != null && tag != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up);
            fragment.show(transaction, tag);
        }
    }



    public interface Callback {
        boolean getAction(Intent intent);
    }
}
