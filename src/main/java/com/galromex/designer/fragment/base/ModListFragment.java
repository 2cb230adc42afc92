/*
 * Provides the list-state helpers for dialog screens. It adds progress, info and RecyclerView
 * fields on top of ModFragment and switches between them so that only one is visible.
 * initContentViews must run on the inflated view before showContentView or showContentInfo, which
 * do nothing while contentList is null.
 */
package com.galromex.designer.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.base.ModelAdapter;

@SuppressWarnings("unused")
public abstract class ModListFragment extends ModFragment {


    protected View contentProgress;
    protected TextView contentInfo;

    protected RecyclerView contentList;
    protected ModelAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Any id missing from the layout leaves its field null.
     */
    protected void initContentViews(View view) {
        contentProgress = view.findViewById(R.id.content_progress_holder);
        contentInfo = view.findViewById(R.id.content_info);
        contentList = view.findViewById(R.id.content_list);
    }

    protected void showContentView(boolean show) {
        // Only contentList is checked here, so the layout must also provide the progress and info
        // views. A value of false shows the progress holder and true shows the list.
        if (getContext() != null && contentList != null) {
            contentInfo.setVisibility(View.GONE);

            if (show) {
                contentProgress.setVisibility(View.GONE);
                contentList.setVisibility(View.VISIBLE);
            } else {
                contentProgress.setVisibility(View.VISIBLE);
                contentList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The message is shown on its own, with both the progress holder and the list hidden.
     */
    protected void showContentInfo(String message) {
        if (getContext() != null && contentList != null) {
            contentInfo.setText(message);
            contentInfo.setVisibility(View.VISIBLE);
            contentProgress.setVisibility(View.GONE);
            contentList.setVisibility(View.GONE);
        }
    }
}
