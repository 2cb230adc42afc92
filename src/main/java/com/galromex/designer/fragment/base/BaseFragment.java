/*
 * Base for the app's plain fragments. It fetches the shared AppData in onCreate, holds an optional
 * Callback that a parent sets through setCallback, opens dialog fragments as children with slide
 * animations, and wraps the soft keyboard. initInputSoftManager has to run before showKeyboard or
 * hideKeyboard, because both do nothing while imm is still null.
 */
package com.galromex.designer.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.galromex.designer.R;
import com.galromex.designer.app.AppData;

@SuppressWarnings("unused")
public abstract class BaseFragment extends Fragment {

    /**
     * Assigned in onCreate, so subclasses can use it from onCreate onward.
     */
    protected AppData appData;

    /**
     * Stays null until a parent calls setCallback.
     */
    protected Callback callback;
    protected InputMethodManager imm;

    /**
     * Returns the host activity, which is null while the fragment is not attached.
     */
    protected FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With a host activity attached, AppData is looked up through the application context
        // rather than through the activity itself.
        if (getLifecycleActivity() != null) {
            appData = AppData.getInstance(requireContext().getApplicationContext());
        } else {
            appData = AppData.getInstance(getLifecycleActivity());
        }
    }


    /**
     * The dialog goes into this fragment's child fragment manager, so its lifecycle follows this
     * fragment. A null fragment or a null tag shows nothing.
     */
    protected void startFragment(DialogFragment fragment, String tag) {
        if (fragment != null && tag != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up);
            fragment.show(transaction, tag);
        }
    }


    protected void initInputSoftManager() {
        if (getLifecycleActivity() != null) {
            imm = (InputMethodManager) getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    protected void showKeyboard() {
        if (imm != null) {
            try {
                // This toggles the keyboard rather than only showing it, so a call made while the
                // keyboard is already open can close it. Any exception is printed and ignored.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                        InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void hideKeyboard(View view) {
        if (imm != null && view != null) {
            try {
                // The view's window token picks the window whose keyboard is hidden, so the view
                // must be attached for this call to have an effect.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    public interface Callback {
        boolean getAction(Intent intent);
    }
}
