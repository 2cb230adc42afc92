/*
 * Imports a font file chosen by the user. pickFont opens a system chooser for any file type.
 * onActivityResult passes the returned URI to importFont, which reads the display name through
 * findFontName, checks it with Font.isSupported and copies the bytes into the app's "font"
 * directory with copyFile. On success a "refresh" intent goes to the callback and the dialog
 * closes. An optional link button opens the font link from appData in an external viewer.
 */
package com.galromex.designer.fragment.resource;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galromex.designer.R;
import com.galromex.designer.fragment.base.ModFragment;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.model.helper.Font;
import com.galromex.designer.view.Inform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImportFontFragment extends ModFragment {

    public static final String TAG = "ImportFontFragment";
    /**
     * Lets onActivityResult tell this chooser's result apart from others delivered to the
     * fragment.
     */
    private static final int SELECT_FONT_REQUEST_CODE = 12345;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initDialog();

        View root = inflater.inflate(R.layout.fragment_font, container, false);

        View selectActionView = root.findViewById(R.id.action_select);
        selectActionView.setOnClickListener(v -> pickFont());

        String link = appData.getFontLink();
        // The link button is made visible and wired only when a link exists; otherwise it keeps
        // its layout default.
        if (link != null) {
            View linkActionView = root.findViewById(R.id.action_link);
            linkActionView.setVisibility(View.VISIBLE);
            linkActionView.setOnClickListener(v -> {
                // startActivity throws when no app can handle the URI; that case shows an error
                // instead of crashing.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (Exception e) {
                    e.printStackTrace();
                    Inform.error(getContext());
                }
            });
        }

        return root;
    }

    private void pickFont() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any file can be picked; the format is checked afterwards from the file name.
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Select font"), SELECT_FONT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Skips the result when the fragment is no longer attached to a context.
        if (getContext() == null) {
            return;
        }

        if (data != null && requestCode == SELECT_FONT_REQUEST_CODE) {
            Uri uri = data.getData();
            importFont(uri);
        }

    }

    private void importFont(Uri uri) {
        if (getLifecycleActivity() == null || uri == null) {
            return;
        }
        String name = findFontName(uri);
        // A name that differs from its own last path segment, for example "a/b.ttf" whose getName
        // is "b.ttf", is rejected so the copy cannot land outside the font directory.
        if (name != null && !name.equals(new File(name).getName())) {
            Inform.error(getLifecycleActivity());
            return;
        }
        if (Font.isSupported(name)) {
            // FileOutputStream truncates an existing file, so a font with the same name replaces
            // the earlier copy.
            File newFile = new File(AppFile.getBaseFileDir(getLifecycleActivity(), "font"), name);
            if (!copyFile(uri, newFile)) {
                // A failed copy sends no refresh, and the dialog stays open.
                Inform.error(getLifecycleActivity());
                return;
            }
            if (callback != null) {
                Intent intent = new Intent("refresh");
                callback.getAction(intent);
            }
            cancelDialog();
        } else {
            Inform.show(getLifecycleActivity(), "Not supported! Import .ttf or .otf font formats");
        }
    }

    /**
     * Queries only the DISPLAY_NAME column and reads the first row. It returns null when there is
     * no activity, no row, or any exception; the finally block closes the cursor on every path.
     */
    private String findFontName(Uri uri) {
        if (getLifecycleActivity() == null) {
            return null;
        }
        try {
            String[] projection = { MediaStore.Files.FileColumns.DISPLAY_NAME };
            Cursor cursor = getLifecycleActivity().getContentResolver().query(uri, projection, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when both streams open and the whole input is copied; try-with-resources
     * closes both streams, and any exception is printed and turns into false.
     */
    protected boolean copyFile(Uri inputUri, File output) {
        if (getLifecycleActivity() == null || inputUri == null) {
            return false;
        }
        try (InputStream inputStream = getLifecycleActivity().getContentResolver().openInputStream(inputUri);
             OutputStream outputStream = new FileOutputStream(output)
        ) {
            byte[] buffer = new byte[1024];
            int length;
            // Reads in 1 KB chunks until read returns -1 at the end of the stream.
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
