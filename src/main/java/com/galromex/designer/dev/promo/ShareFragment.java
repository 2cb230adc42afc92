/*
 * A dialog for sharing the app's install text through ShareHelper. A two-column grid shows the
 * links from ShareHelper.getLinks. Tapping one passes that link's app along with the text, while
 * the share button passes no app. shareImage first renders shareView to a bitmap and saves it
 * through ShareHelper, keeping the returned path in filepath so that later shares use the same
 * file.
 */
package com.galromex.designer.dev.promo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.base.RecyclerTouchListener;
import com.galromex.designer.dev.helper.Link;
import com.galromex.designer.dev.helper.LinkAdapter;
import com.galromex.designer.dev.helper.ShareHelper;
import com.galromex.designer.helper.DateTimeHelper;

public class ShareFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "ShareFragment";
    /**
     * The holder that createImage renders. It is set in onCreateView, so an image can only be made
     * after the view is built.
     */
    private View shareView;
    private LinkAdapter adapter;
    /**
     * Path of the saved image. It stays null until createImage stores a result, and shareImage
     * creates one whenever it is still null.
     */
    private String filepath;
    /**
     * Text sent with every share from this dialog.
     */
    private static final String TM_INSTALL = "Sport Designer \nInstall: https://play.google.com/store/apps/details?id=com.galromex.designer";
    public ShareFragment() {
    }

    /**
     * getActivity returns null once the fragment is detached, so callers then get null too.
     */
    private FragmentActivity getLifecycleActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup is wrapped so that a missing dialog only logs; the view is built either
        // way.
        try {
            Dialog dialog = getDialog();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle("Share");
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0.99f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View v = inflater.inflate(R.layout.dev_fragment_share, container, false);
        v.findViewById(R.id.share_link).setOnClickListener(this);
        shareView = v.findViewById(R.id.share_link_holder);
        RecyclerView recyclerView = v.findViewById(R.id.share_links);
        GridLayoutManager lm = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(lm);
        // The adapter is kept in a field so the touch listener can map a tapped position back to
        // its Link.
        recyclerView.setAdapter(adapter = new LinkAdapter(getContext(), ShareHelper.getLinks(),R.layout.link_item,true));
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                Link link = (Link) adapter.getItem(position);
                linkShare(link);
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return v;
    }

    private void linkShare(Link link) {
        // Links without an app are ignored.
        if (link != null && link.getApp() != null) {
            ShareHelper.shareText(getContext(), link.getApp(), null,TM_INSTALL);
        }
    }

    private void cancelDialog() {
        if (getDialog() != null)
            dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.share_link) {
            shareLink();
        }
    }

    private void shareImage() {
        if (filepath == null)
            createImage();
        ShareHelper.shareByIntent(getContext(), null, filepath, TM_INSTALL);
    }
    private void shareLink() {
        // Passes filepath as it is, which is null unless an image was created earlier.
        ShareHelper.shareText(getContext(), null, filepath, TM_INSTALL);
    }

    private void openImage(String imagepath) {
        Intent myIntent = new Intent();
        myIntent.setAction(android.content.Intent.ACTION_VIEW);
        myIntent.setDataAndType(Uri.parse("file://" + imagepath), "image/*");
        startActivity(myIntent);
    }

    private void createImage() {
        Bitmap bitmap = ShareHelper.createImage(shareView);
        // The name is "f1" followed by the current time as ddMMyyyy-HH-mm-ss, so saves in
        // different seconds get different names.
        filepath = ShareHelper.savephoto(getLifecycleActivity(), "f1" + DateTimeHelper.getDateFormat(System.currentTimeMillis(), "ddMMyyyy-HH-mm-ss"), bitmap);
    }
}
