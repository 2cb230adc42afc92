package com.galromex.designer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galromex.designer.R;
import com.galromex.designer.fragment.base.ModFragment;
import com.galromex.designer.model.design.Design;

/**
 * Dialog for entering a model number, sent back as a "select" intent with a "model" extra.
 */
public class DesignModelFragment extends ModFragment {
    public static final String TAG = "DesignModelFragment";
    private int model;
    private EditText modelView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without a "model" argument the field starts at 0.
            model = getArguments().getInt("model", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_design_model, container, false);
        initDialog();
        view.findViewById(R.id.action_set).setOnClickListener(v -> set());
        modelView = view.findViewById(R.id.edit_view);
        modelView.setText(String.valueOf(model));
        return view;
    }

    private void set() {
        String val = modelView.getText().toString();
        // Empty text, a non-numeric value (the parse exception is caught) or a number rejected by
        // Design.isModelValid leaves model unchanged and keeps the dialog open.
        if (!val.isEmpty()) {
            try {
                int value = Integer.parseInt(val);
                if (Design.isModelValid(value)) {
                    // model changes only after validation, so it always holds either the
                    // initial argument or a value that passed.
                    model = value;
                    if (callback != null) {
                        Intent intent = new Intent("select");
                        intent.putExtra("model", model);
                        callback.getAction(intent);
                        cancelDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
