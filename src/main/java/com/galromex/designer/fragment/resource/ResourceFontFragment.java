/*
 * Lets the user browse font files from one of two folders, the app's font data folder or the
 * user's own font folder, and pick one to hand back to the caller. The two tabs set `type` and
 * reload the list through showData, which turns each folder entry into a Font and expands
 * subfolders into groups of style files with listFontDir. Tapping a group swaps the list to its
 * styles. Tapping a single font sends a "select" Intent with its full name and the current type
 * through the inherited callback, then closes the dialog.
 */
package com.galromex.designer.fragment.resource;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.adapter.ResourceFontAdapter;
import com.galromex.designer.adapter.base.RecyclerTouchListener;
import com.galromex.designer.fragment.base.ModFragment;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.model.helper.Font;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceFontFragment extends ModFragment {
    public static final String TAG = "ResourceFontFragment";
    /**
     * Which folder is on screen: 0 for the app fonts, 5 for the user's fonts; the value is also
     * sent back with the selected font.
     */
    private int type;
    private ResourceFontAdapter adapter;
    private TextView myFont;
    private TextView appFont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        initDialog();

        final View layout = inflater.inflate(R.layout.resources_font_fragment, container, false);
        // When the import screen reports back, its callback reloads the user's font list, which
        // also switches the view to the user's tab.
        layout.findViewById(R.id.action_import).setOnClickListener(v->{
            ImportFontFragment fragment = new ImportFontFragment();
            fragment.setCallback((intent)-> {
                showMyData();
                return false;
            });
            startFragment(fragment, "ImportFontFragment");
        });

        appFont = layout.findViewById(R.id.action_app);
        appFont.setOnClickListener(v->{
            showAppData();
        });

        myFont = layout.findViewById(R.id.action_my);
        myFont.setOnClickListener(v->{
            showMyData();
        });

        final RecyclerView mRecyclerView = layout.findViewById(R.id.images);
        // A one-column grid, so fonts are listed one per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        adapter = new ResourceFontAdapter(getContext(), new ArrayList<>());
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), mRecyclerView, new RecyclerTouchListener.OnClickListener() {
            @Override
            public void onClick(View view, int position) {
                Font item = (Font) adapter.getItem(position);
                if(item != null) {
                    // Opening a group replaces the adapter data with that group's styles; the tabs
                    // reload the full folder listing.
                    if(item.isGroup()) {
                        adapter.swapData(item.getStyles());
                    } else {
                        // With no callback set, tapping a single font does nothing.
                        if (callback != null) {
                            Intent result = new Intent("select");
                            result.putExtra("name", item.getFullName());
                            result.putExtra("type", type);
                            callback.getAction(result);
                            cancelDialog();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), "Something went wrong with creating tournament...", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        // Each time the view is created it starts on the app fonts tab.
        showAppData();

        return layout;
    }

    /**
     * Greys both tabs and then reddens the one matching type, so callers must set type first.
     */
    private void updateViews() {
        appFont.setTextColor(Color.GRAY);
        myFont.setTextColor(Color.GRAY);

        // type 5 marks the user's own fonts, anything else the bundled app fonts
        if(type == 5) {
            myFont.setTextColor(Color.RED);
        } else {
            appFont.setTextColor(Color.RED);
        }
    }

    private void showData(String path) {
        File folder = new File(path);
        List<Font> list = new ArrayList<>();

        // A missing path or a plain file returns early and leaves the adapter showing whatever it
        // held before.
        if (!folder.exists() || !folder.isDirectory())
            return;

        File[] files = folder.listFiles();
        if(files != null) {
            // Once the folder can be listed, a "Default" entry always comes first, ahead of the
            // folder contents.
            list.add(new Font(0, "Default"));
            for (File file : files) {
                // Each subfolder becomes one group entry named after the folder and holding its
                // files; each loose file becomes a standalone font.
                if (file.isDirectory()) {
                    Font item = new Font(5, file.getName());
                    listFontDir(file, item);
                    list.add(item);
                } else  {
                    list.add(new Font(0, file.getName()));
                }
            }
            adapter.setPath(path);
            adapter.swapData(list);
        }
    }

    /**
     * Fills item with one child per plain file in folder, each child carrying the folder name as
     * its parent; nested folders are skipped. An empty or unlistable folder leaves item with no
     * children.
     */
    private Font listFontDir(File folder, Font item) {
        if (folder == null)
            return item;

        File[] files = folder.listFiles();
        if(files == null || files.length <= 0)
            return item;

        for (File file : files) {
            if (file.isFile()) {
                Font child = new Font(0, file.getName(), item.getName());
                item.add(child);
                // If more than one child reports itself regular, the last one listed wins, and
                // listFiles gives no fixed order.
                if(child.isRegular()) {
                    item.setRegular(child.getFullName());
                }
            }
        }
        return item;
    }

    private void showAppData() {
        // type is set before updateViews because that method reads it to choose the highlighted
        // tab.
        type = 0;
        updateViews();
        showData(AppFile.getAppDataPath(getContext(), "font"));
    }

    private void showMyData() {
        type = 5;
        updateViews();
        showData(AppFile.getBaseFileDirPath(getContext(), "font"));
    }
}
