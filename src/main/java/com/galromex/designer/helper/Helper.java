/*
 * Utility methods for turning a content or file URI into a filesystem path or MIME type, logging
 * the rows of a cursor, printing a float without a needless decimal part, and parsing a color
 * string with a red fallback. The methods share no state. getFilePath calls cursorToString before
 * it reads its own result.
 */
package com.galromex.designer.helper;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

public class Helper {
    /**
     * Content URIs are resolved through the MediaStore DATA column, and give null when the query
     * finds no row or no answer; any other scheme returns the URI's own path.
     */
    public static String getFilePath(Context context, Uri _uri) {
        @SuppressLint("Recycle") Cursor cursor = null;
        assert _uri != null;
        String filePath;
        if ("content".equals(_uri.getScheme())) {
            String[] fileColumn = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(_uri, fileColumn, null, null, null);
            if (cursor == null) return null;
            // cursorToString walks every row and leaves the cursor past the end, so the
            // moveToFirst below is needed to rewind before reading.
            cursorToString(cursor);
            assert cursor != null;
            // Column 0 is the DATA column, because the projection asks for only that one.
            filePath = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
        } else {
            filePath = _uri.getPath();
        }

        return filePath;
    }

    /**
     * Content URIs ask the resolver for their type. Other URIs take the extension from the URL
     * text, lowercase it and look it up in MimeTypeMap, which gives null for unknown extensions.
     */
    public static String getMimeType(Context context, Uri uri) {
        String extension;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            extension = context.getContentResolver().getType(uri);
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return extension;
    }

    /**
     * Logs one verbose line per row. For example, row 0 with columns _data and size gives "Row: 0,
     * Values: _data = /x.png; size = 5".
     */
    public static void cursorToString(Cursor cursor) {

        String[] cols;
        if (cursor.moveToFirst()) {

            do {
                StringBuilder sb = new StringBuilder();
                cols = cursor.getColumnNames();
                for (int i = 0, size = cursor.getColumnCount(); i < size; i++) {
                    sb.append(cols[i]);
                    sb.append(" = ");
                    sb.append(cursor.getString(i));
                    if (i < size - 1)
                        sb.append("; ");
                }

                Log.v("CURSOR", String.format("Row: %d, Values: %s", cursor.getPosition(), sb.toString()));

            } while (cursor.moveToNext());
        }
    }

    /**
     * Whole values drop the decimals and others keep one digit: 3.0f gives "3" and 2.5f gives
     * "2.5". String.format uses the default locale, so the separator may be a comma.
     */
    public static String getModFloat(float _fl) {
        double check = _fl % 1.0;
        try {
            if (check == 0.0)
                return String.valueOf((int) _fl);
            else
                return String.format("%.1f", _fl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only if formatting throws; it falls back to Java's plain float text.
        return String.valueOf(_fl);
    }

    /**
     * A null string, or one Color.parseColor rejects, both give Color.RED instead of an exception.
     */
    public static int parseColor(String _color) {
        if (_color != null) {
            try {
                return Color.parseColor(_color);
            } catch (Exception e) {
                e.printStackTrace();
                return Color.RED;
            }
        }
        return Color.RED;
    }

}
