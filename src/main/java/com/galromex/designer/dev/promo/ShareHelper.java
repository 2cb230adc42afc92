/*
 * Helpers for sharing: render a view to a bitmap, save a bitmap as a PNG in the app folder, list
 * fixed share targets, and start ACTION_SEND intents with text and optionally an image, aimed at
 * one package. Both senders show a short toast and fall back to the system chooser without the
 * package when the target app is missing.
 */
package com.galromex.designer.dev.promo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galromex.designer.R;
import com.galromex.designer.helper.FileHelper;
import com.galromex.designer.dev.helper.Link;
import com.galromex.designer.view.Inform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareHelper {

    public static Bitmap createImage(View view) {
        // Uses the view's current size, so the view must already be laid out; a width or height of
        // 0 makes createBitmap throw IllegalArgumentException.
        Bitmap image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // White is drawn first so transparent parts of the view come out white instead of clear.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return image;
    }

    /**
     * Without storage permission this asks for it and returns null, so the caller has to try
     * again. Otherwise it writes imageFileName plus ".PNG" into the app folder and returns that
     * absolute path, or null when writing failed.
     */
    public static String savephoto(Activity activity, String imageFileName, Bitmap bit) {

        if (!FileHelper.checkPermission(activity)) {
            FileHelper.grantPermission(activity);
            return null;
        }

        // The folder is created on demand before the file path is built from it.
        if (!FileHelper.appFolderExist(activity))
            FileHelper.createDirIfNotExist(FileHelper.getAppDir(activity));
        File file = new File(FileHelper.getAppDir(activity) + File.separator + imageFileName + ".PNG");
        try {
            // createNewFile returns false for an existing file, which the stream below then
            // overwrites.
            file.createNewFile();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument 100 does not change the output.
                bit.compress(Bitmap.CompressFormat.PNG, 100, out);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                out.write(bytes.toByteArray());
                out.flush();
                out.close();
                Inform.show(activity, "Image saved");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Inform.show(activity, "ERROR saving file");
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Four fixed targets, each holding a label, an icon and the package name a share is pinned to;
     * a new list is built on each call.
     */
    public static ArrayList<Link> getLinks() {
        ArrayList<Link> result = new ArrayList<>();
        result.add(new Link("Facebook", R.drawable.social_facebook3, "com.facebook.katana"));
        result.add(new Link("Messenger", R.drawable.social_messenger, "com.facebook.orca"));
        result.add(new Link("WhatsApp", R.drawable.social_whatsapp, "com.whatsapp"));
        result.add(new Link("Viber", R.drawable.social_viber, "com.viber.voip"));
        return result;
    }


    /**
     * Sends text, plus the image at imagepath when it is non-null, to sharePackage or to any app.
     * The authority below must match the FileProvider declared in the manifest, and the file must
     * lie under its configured paths, or getUriForFile throws IllegalArgumentException.
     */
    public static void shareByIntent(Context context, String sharePackage, String imagepath, String text) {
        // A content Uri from the app's FileProvider, as a file Uri may not leave the app from
        // Android 7 on; a null path (no image saved yet) shares the text alone.
        Uri uri = imagepath != null ? FileProvider.getUriForFile(context,
                "com.galromex.designer.fileProvider", new File(imagepath)) : null;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        Log.i("LINKER", imagepath + "== " + uri);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
        if (sharePackage != null)
            sendIntent.setPackage(sharePackage);
        // Lets the receiving app read the content Uri without storage access of its own.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context,"App have not been installed.", Toast.LENGTH_SHORT).show();
            // The chooser offers every other app that takes the share.
            sendIntent.setPackage(null);
            try {
                context.startActivity(Intent.createChooser(sendIntent,"Share With"));
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Same fallback as shareByIntent, but sends only the text as text/plain, with no stream and no
     * Uri grant.
     */
    public static void shareText(Context context, String sharePackage, String imagepath, String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        if (sharePackage != null)
            sendIntent.setPackage(sharePackage);
        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context,"App have not been installed.", Toast.LENGTH_SHORT).show();
            // The chooser offers every other app that takes the share.
            sendIntent.setPackage(null);
            try {
                context.startActivity(Intent.createChooser(sendIntent,"Share With"));
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }
}
