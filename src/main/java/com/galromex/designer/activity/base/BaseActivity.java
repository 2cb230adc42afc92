package com.galromex.designer.activity.base;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.galromex.designer.R;

/**
 * Base of the app's screens: the layout's toolbar as action bar, dialog fragments, and starting a
 * screen on a cleared task.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Uses the layout's R.id.toolbar, if it has one, as the action bar (its screen's theme has no
     * window action bar); without one the window's action bar stays. A null title keeps the
     * activity's label.
     */
    protected void initToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
            setSupportActionBar(toolbar);
        if (title != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    protected void initToolbar() {
        initToolbar(null);
    }

    protected void startFragment(DialogFragment fragment, String tag) {
        if (fragment != null && tag != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_down, R.anim.slide_up);
            fragment.show(transaction, tag);
        }
    }

    /**
     * Starts the screen as the only one of a new task and closes this one, so back does not return
     * here.
     */
    protected void startClearActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
