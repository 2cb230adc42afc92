/*
 * Lets the user pick an export scale for a board of the given size, then sends that scale through
 * callback in a "select" intent. There are five scale buttons (0.25, 0.5, 1, 2 and 4). Each one
 * sets scale and calls updateSizeView to move the highlight. Next to each button, a label shows
 * the pixel size that scale produces, computed by getDim from width and height. Only four options
 * are visible at a time, chosen by the board width. export() uses the exporting flag so that a
 * second tap does not send again.
 */
package com.galromex.designer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galromex.designer.R;
import com.galromex.designer.fragment.base.ModFragment;
import com.galromex.designer.view.Inform;

public class ExportInfoFragment extends ModFragment {
    public static final String TAG = "ExportInfoFragment";
    private int width, height;
    /**
     * Starts at 1, so the 1x option is highlighted when the view first opens.
     */
    private float scale = 1;
    private TextView scaleXS, scaleS, scaleM, scaleL, scaleXL;
    /**
     * Set to true on the first accepted export and never cleared in this class. Later taps only
     * show a message.
     */
    private boolean exporting;
    private View actionExport;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults are set first, so a missing bundle still gives 512x512.
        width = 512;
        height = 512;
        if (getArguments() != null) {
            width = getArguments().getInt("width", 512);
            height = getArguments().getInt("height", 512);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_export_info, container, false);
        initDialog();
        (actionExport = view.findViewById(R.id.action_export)).setOnClickListener(v -> export());
        (scaleXS = view.findViewById(R.id.scaleXS)).setOnClickListener(v -> updateSize(.25f));
        (scaleS = view.findViewById(R.id.scaleS)).setOnClickListener(v -> updateSize(.5f));
        (scaleM = view.findViewById(R.id.scaleM)).setOnClickListener(v -> updateSize(1f));
        (scaleL = view.findViewById(R.id.scaleL)).setOnClickListener(v -> updateSize(2f));
        (scaleXL = view.findViewById(R.id.scaleXL)).setOnClickListener(v -> updateSize(4f));
        // The dimension labels stay local because they are written only once. The scale buttons
        // are kept in fields because updateSizeView repaints them on every change.
        TextView dimXS = view.findViewById(R.id.dimXS);
        TextView dimS = view.findViewById(R.id.dimS);
        TextView dimM = view.findViewById(R.id.dimM);
        TextView dimL = view.findViewById(R.id.dimL);
        TextView dimXL = view.findViewById(R.id.dimXL);
        // Example: a 512x512 board shows 128x128, 256x256, 512x512, 1024x1024 and 2048x2048.
        dimXS.setText(getDim(.25f));
        dimS.setText(getDim(.5f));
        dimM.setText(getDim(1f));
        dimL.setText(getDim(2f));
        dimXL.setText(getDim(4f));
        // Below width 1024, the 4x option is hidden and 0.25x is shown; at 1024 or more, the
        // reverse. For example, width 800 offers 0.25, 0.5, 1 and 2.
        if (width < 1024) {
            scaleXL.setVisibility(View.GONE);
            dimXL.setVisibility(View.GONE);
            scaleXS.setVisibility(View.VISIBLE);
            dimXS.setVisibility(View.VISIBLE);
        } else {
            scaleXL.setVisibility(View.VISIBLE);
            dimXL.setVisibility(View.VISIBLE);
            scaleXS.setVisibility(View.GONE);
            dimXS.setVisibility(View.GONE);
        }
        updateSizeView();
        return view;
    }

    private String getDim(float scale) {
        // The cast to int drops the fraction. For example, width 1023 at scale 0.25 gives 255.75,
        // shown as 255.
        return (int) (width * scale) + "x" + (int) (height * scale);
    }

    private void updateSize(float value) {
        scale = value;
        updateSizeView();
    }

    /**
     * First resets all five buttons to the plain background, then marks the one that matches
     * scale. The exact float comparisons hold because scale is only ever assigned from these same
     * literals.
     */
    private void updateSizeView() {
        scaleXS.setBackgroundResource(R.drawable.round_white_light);
        scaleS.setBackgroundResource(R.drawable.round_white_light);
        scaleM.setBackgroundResource(R.drawable.round_white_light);
        scaleL.setBackgroundResource(R.drawable.round_white_light);
        scaleXL.setBackgroundResource(R.drawable.round_white_light);
        if (scale == 0.25f) {
            scaleXS.setBackgroundResource(R.drawable.marc_border_green);
        } else if (scale == 0.5f) {
            scaleS.setBackgroundResource(R.drawable.marc_border_green);
        } else if (scale == 1f) {
            scaleM.setBackgroundResource(R.drawable.marc_border_green);
        } else if (scale == 2f) {
            scaleL.setBackgroundResource(R.drawable.marc_border_green);
        } else if (scale == 4f) {
            scaleXL.setBackgroundResource(R.drawable.marc_border_green);
        }
    }

    /**
     * Does nothing when callback is null.
     */
    private void export() {
        if (callback != null) {
            if (exporting) {
                Inform.show(getLifecycleActivity(), "Working...");
            } else {
                // The flag is set and the button is hidden before the intent is sent, so no repeat
                // send can start while this one is handled.
                exporting = true;
                Inform.show(getLifecycleActivity(), "Working, please wait...");
                actionExport.setVisibility(View.GONE);
                Intent intent = new Intent("select");
                intent.putExtra("scale", scale);
                callback.getAction(intent);
                cancelDialog();
            }
        }
    }

}
