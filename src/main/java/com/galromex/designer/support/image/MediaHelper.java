/*
 * Builds lists of MediaItem entries from two sources. One is a MediaStore query limited to PNG
 * rows, newest first and at most 50; the other is the PNG-named files at the top level of a
 * document tree. Query results carry id, content Uri, path, title, width and height, while tree
 * results carry only Uri and name. getRealPathFromURI runs a one-column query and returns an
 * id-appended Uri. All methods are static and keep no state between calls.
 */
package com.galromex.designer.support.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class MediaHelper {

    /**
     * A null mediaTable queries the external images table, through VOLUME_EXTERNAL from API 30;
     * any other Uri is queried as given, and item Uris are built on it.
     */
    public static List<MediaItem> getImages(Activity activity, @Nullable Uri mediaTable) {
        Uri uri;

        if (mediaTable == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
        } else {
            uri = mediaTable;
        }

        List<MediaItem> images = new ArrayList<>();

        // LIKE with no wildcard matches only the MIME type image/png, letter case aside.
        String selection = MediaStore.Images.Media.MIME_TYPE + " LIKE ?";
        String[] selectionArgs = new String[]{"image/png"};

        // The LIMIT rides inside the sort clause, so at most 50 rows come back, newest first. From
        // API 30 on the provider refuses that, so the query arguments below carry the limit there.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC  LIMIT 50";

        // From API 29 the path column is RELATIVE_PATH, the folder relative to its volume; earlier
        // it is DATA, the file path.
        String pathKey;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pathKey = MediaStore.Images.Media.RELATIVE_PATH;
        } else {
            pathKey = MediaStore.Images.Media.DATA;
        }

        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.TITLE,
                pathKey,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
        };

        Cursor cursor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.Media.DATE_ADDED});
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 50);
            cursor = activity.getContentResolver().query(uri, projection, queryArgs, null);
        } else {
            cursor = activity.getContentResolver().query(
                    uri, projection, selection, selectionArgs, sortOrder
            );
        }

        if (cursor != null) {
            // getColumnIndexOrThrow throws if the provider left out a projected column.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
            int pathColumn = cursor.getColumnIndexOrThrow(pathKey);
            int widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
            int heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH);
            }

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                // Each item's Uri is the queried table Uri with the row id appended.
                Uri contentUri = ContentUris.withAppendedId(uri, id);

                MediaItem image = new MediaItem();

                image.setId(id);
                image.setUri(contentUri);

                // Path and title are read as blobs in one try, so a failure on the path also skips
                // the title; the row is still added.
                try {
                    image.setPath(blobToString(cursor, pathColumn));
                    image.setName(blobToString(cursor, nameColumn));
                } catch (Exception err) {
                    err.printStackTrace();
                }

                // ImageFragment.setMediaStoreImage compares this width with its size threshold and
                // passes width and height on to proceedBitmap.
                image.setWidth(cursor.getInt(widthColumn));
                image.setHeight(cursor.getInt(heightColumn));

                images.add(image);
            }

            cursor.close();
        }

        return images;
    }

    /**
     * Lists only files directly in the tree whose name contains ".png", with Uri and name but no
     * id, path or size; a null tree gives an empty list.
     */
    public static List<MediaItem> getDocumentData(Context context, Uri uri) {
        DocumentFile directoryAsDocumentFile = DocumentFile.fromTreeUri(context, uri);

        List<MediaItem> images = new ArrayList<>();

        if (directoryAsDocumentFile != null) {
            for (DocumentFile documentFile : directoryAsDocumentFile.listFiles()) {
                if (documentFile.isFile() && documentFile.getName() != null && documentFile.getName().contains(".png")) {
                    MediaItem image = new MediaItem();

                    image.setUri(documentFile.getUri());
                    image.setName(documentFile.getName());

                    images.add(image);
                }
            }
        }

        return images;
    }

    /**
     * A null or empty blob gives null; anything else is decoded as UTF-8.
     */
    private static String blobToString(Cursor cursor, int column) {
        byte[] bytes = cursor.getBlob(column);

        if (bytes != null && bytes.length > 0) {
            return new String(bytes, StandardCharsets.UTF_8);
        }

        return null;
    }

    /**
     * Returns contentUri with the first row's _ID appended, not a filesystem path, or null when
     * the query finds no row. The cursor is closed on every exit.
     */
    public static Uri getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;

        try {
            String[] projection = new String[]{MediaStore.Images.Media._ID};
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);

            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) return null;

            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

            return ContentUris.withAppendedId(contentUri, cursor.getLong(idColumn));
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
