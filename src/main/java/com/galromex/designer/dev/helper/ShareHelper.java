/*
 * Helpers for turning a view into an image, saving it as a PNG in the app folder, and sending it
 * or plain text to another app. createImage and savephoto produce the file path that shareByIntent
 * turns into a FileProvider content Uri. getLinks lists target apps with their icons and package
 * names. Both share methods aim at one package when one is given, and fall back to the system
 * chooser when that app is missing.
 */
package com.galromex.designer.dev.helper;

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

import androidx.core.content.FileProvider;

import com.galromex.designer.R;
import com.galromex.designer.helper.FileHelper;
import com.galromex.designer.view.Inform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ShareHelper {

    public static Bitmap createImage(View view) {
        // The view must already be laid out, since Bitmap.createBitmap throws when the width or
        // height is zero.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        // Draw white background
        canvas.drawColor(Color.WHITE);
        // The white fill is drawn before the view, so transparent parts of the view come out white
        // rather than clear in the image.
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Returns null when storage permission is missing, after requesting it, so the caller has to
     * try again once permission is granted, and when writing failed. Otherwise it returns the path.
     */
    public static String savephoto(Activity activity,String imageName, Bitmap bit) {
        if (!FileHelper.checkPermission(activity)) {
            FileHelper.grantPermission(activity);
            return null;
        }
        // Create folder if not exist
        String path ;
        // The directory is created only when the folder check fails; the path is built the same
        // way in both cases.
        if (!FileHelper.appFolderExist(activity)) {
            FileHelper.createDirIfNotExist(FileHelper.getAppDir(activity));
            }
            // For example, imageName "card" gives the app dir, a separator, then "card.PNG". An
            // existing file with that name is overwritten, because createNewFile just returns
            // false and the stream truncates the file.
            path = FileHelper.getAppDir(activity) + File.separator
                    + imageName + ".PNG";

            File file = new File(path);
            try {
                file.createNewFile();
                try (OutputStream fOut = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value 100 has no effect on the output.
                    bit.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.write(new ByteArrayOutputStream().toByteArray());
                    fOut.flush();
                    fOut.close();
                    Inform.show(activity,  "Image saved");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Inform.show(activity,  "ERROR saving file");
                    return null;
                }
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            }
            return file.getAbsolutePath();
    }

    /**
     * Each entry pairs a label and a drawable with an Android package name, and the list order is
     * the order in which they are added.
     */
    public static ArrayList<Link> getLinks() {
        ArrayList<Link> links = new ArrayList<>();
        links.add(new Link("Facebook", R.drawable.social_facebook, "com.facebook.katana"));
        links.add(new Link("Messenger", R.drawable.social_messenger, "com.facebook.orca"));
        links.add(new Link("WhatsApp", R.drawable.social_whatsapp, "com.whatsapp"));
        links.add(new Link("Viber", R.drawable.social_viber, "com.viber.voip"));
        return links;
    }
    public static void shareByIntent(Context context, String packageName, String imagePath,String text) {

        // A content Uri from the app's FileProvider, as a file Uri may not leave the app from
        // Android 7 on; a null path (no image saved yet) shares the text alone.
        Uri imageUri = imagePath != null ? FileProvider.getUriForFile(context,
                "com.galromex.designer.fileProvider", new File(imagePath)) : null;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        Log.i("LINKER", imagePath + "== " + imageUri);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // With no package name, Android picks among every app that accepts the intent.
        if (packageName != null) {
            shareIntent.setPackage(packageName);
        }
        // The read grant lets the receiving app open the content Uri, which it could not read
        // otherwise.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Inform. show(context, "App have not been installed.");
            // The chooser offers every other app that takes the share.
            shareIntent.setPackage(null);
            try {
                context.startActivity(Intent.createChooser(shareIntent, "Share With"));
            } catch (ActivityNotFoundException ee) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Follows the same target and fallback rules as shareByIntent, but sends only the text, so no
     * Uri grant is needed.
     */
    public static void shareText (Context context, String packageName, String imagePath,String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        if (packageName != null) {
            shareIntent.setPackage(packageName);
        }
        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Inform. show(context, "App have not been installed.");
            // The chooser offers every other app that takes the share.
            shareIntent.setPackage(null);
            try {
                context.startActivity(Intent.createChooser(shareIntent, "Share With"));
            } catch (ActivityNotFoundException ee) {
                e.printStackTrace();
            }
        }
    }

}
