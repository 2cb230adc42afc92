package com.galromex.designer.activity.helper;

import android.os.Bundle;

import com.galromex.designer.R;
import com.galromex.designer.activity.base.BaseActivity;

/**
 * The blocking screen of the control check: it leads to no other screen, and closing it leaves the
 * app.
 */
public class ControlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        initToolbar();
        findViewById(R.id.control_close).setOnClickListener(v -> finish());
    }
}
