/*
 * Renders an ItemGroup to a bitmap with Render.drawImage and writes it as a PNG. The result is
 * either a thumbnail named thumb-<id>.png in the app's thumbs data folder or an export to the
 * shared Pictures collection. Exports go through MediaStore on Android 10 and later. On older
 * releases they go through a plain file in the public Pictures folder, with the Uri coming from
 * FileProvider on Android 7 and later or from the file path before that. The public saveImageUri
 * overloads turn I/O failures into a null Uri.
 */
package com.galromex.designer.board.creative;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.galromex.designer.helper.AppFile;
import com.galromex.designer.helper.DateTimeHelper;
import com.galromex.designer.model.creative.ItemGroup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class BoardHelper {

    public static void saveThumb(Context context, ItemGroup itemGroup, int id, float scale) {
        // создадим битмап тумба
        Bitmap bitmap = Render.drawImage(itemGroup, scale);
        // The path must match the one deleteThumb builds, or old thumbnails will not be found for
        // removal.
        String photo = AppFile.getAppDataPath(context, "thumbs") + "thumb-" + id + ".png";
        savephoto(photo, bitmap);
    }

    public static void deleteThumb(Context context, int id) {
        final String path = AppFile.getAppDataPath(context, "thumbs").concat("thumb-").concat(String.valueOf(id)).concat(".png");
        File target = new File(path);
        if (target.exists()) {
            // An absent file is not an error; nothing is done.
            target.delete();
        }
    }

    // запись bitmap в файл
    private static Uri saveImageUriR(Context context, Bitmap bitmap, final String fileName) throws IOException {
        Uri uri;
        OutputStream fos;
        // From Android 10 the image is created as a MediaStore row with its name, type and
        // Pictures folder, so no direct path into shared storage is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".png");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            contentValues.put(MediaStore.Images.Media.ARTIST, "Sport Designer");

            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            // A failed insert gives null; it is thrown as an IOException so that saveImageUri's
            // handlers return null.
            if (uri == null) throw new IOException("MediaStore insert failed");
            fos = resolver.openOutputStream(Objects.requireNonNull(uri));
        } else {

            // SD Card Path
            String imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

            File fileImage = new File(imagePath, fileName + ".png");
            // On older releases the file is written straight into the public Pictures directory,
            // replacing any file of the same name.
            fos = new FileOutputStream(fileImage);

            uri = getUriFromFile(context, fileImage);
        }

        // The stream is closed in finally even when compress throws.
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } finally {
            Objects.requireNonNull(fos);
            fos.close();
        }
        return uri;
    }

    /**
     * Renders at the given scale, then saves under a timestamped name. Returns null if writing
     * fails.
     */
    public static Uri saveImageUri(Context context, ItemGroup itemGroup, String id, float scale) {
        Bitmap bitmap = Render.drawImage(itemGroup, scale);
        String filename = BoardHelper.getImageFileNameSimple(id, "");
        try {
            return saveImageUriR(context, bitmap, filename);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as the other overload, but for a bitmap that is already rendered.
     */
    public static Uri saveImageUri(Context context, Bitmap bitmap, String id) {
        String filename = BoardHelper.getImageFileNameSimple(id, "");
        try {
            return saveImageUriR(context, bitmap, filename);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    private static String getImageFileName(String id) {
        return "SD-" + DateTimeHelper.getDateFormat(System.currentTimeMillis(), "yyyyMMdd-HH-mm-ss") + id + ".png";
    }

    private static String getImageFileNameSimple(String id, String newId) {
        // Builds "SD-" + id + "-" + a yyyyMMdd-HH-mm-ss timestamp + newId. With id "7" and an
        // empty newId, the name is SD-7- followed by the timestamp, and saveImageUriR appends
        // .png.
        return "SD-" + id + "-" + DateTimeHelper.getDateFormat(System.currentTimeMillis(), "yyyyMMdd-HH-mm-ss") + newId;
    }


    private static Uri getUriFromFile(Context context, String imagePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return FileProvider.getUriForFile(context, "com.galromex.designer.fileProvider", new File(imagePath));
        } else {
            return Uri.fromFile(new File(imagePath));
        }
    }

    /**
     * Android 7 and later need a content Uri from FileProvider to share a file; earlier releases
     * use a plain file Uri.
     */
    private static Uri getUriFromFile(Context context, File file){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return FileProvider.getUriForFile(context,"com.galromex.designer.fileProvider", file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * A null bitmap is ignored. Otherwise the file is created if needed and overwritten, and I/O
     * errors are only logged, so callers get no signal of failure.
     */
    public static void savephoto(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        try {
            file.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                byte[] bitmapdata = new ByteArrayOutputStream().toByteArray();
                fileOutputStream.write(bitmapdata);
                fileOutputStream.flush();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }
}
