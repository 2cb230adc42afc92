/*
 * Migrates files inside the app's storage on a background thread, and only when the app folder
 * exists. Images in the "image" output folder are copied into the base content directory. Files in
 * the Logo and Shirt output folders, and in their Tournament subfolders, are renamed so the target
 * name follows the "SD-" prefix. Each successful rename removes the old path from MediaStore and
 * asks the media scanner to index the new one. Nothing is reported back, since onPostExecute does
 * nothing.
 */
package com.galromex.designer.task;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.galromex.designer.helper.AppFile;
import com.galromex.designer.helper.FileHelper;

import java.io.File;

public class MoveTask extends AsyncTask<String, String, Void> {

    private final Application context;

    public MoveTask(Application context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... strings) {

        if(!FileHelper.appFolderExist(context)) {
            return null;
        }

        final File imageFolder = AppFile.getOutputFolder(context, "image");
        final String imagePath = AppFile.getBaseFileDirContent(context, "image");

        if(imageFolder.exists()) {
            // Files are copied, not moved, so the source folder keeps its files.
            moveFolderFiles(imageFolder, imagePath);
        }

        renameDesignFiles("Logo");
        renameDesignFiles("Shirt");

        return null;
    }

    private void renameDesignFiles(String currentTarget) {
        File folder = AppFile.getOutputFolder(context, currentTarget);

        renameFilesInFolder(folder, currentTarget);
        // The Tournament subfolder is handled the same way; a missing subfolder is skipped by the
        // exists check.
        renameFilesInFolder(new File(folder, "Tournament"), currentTarget);
    }

    private void renameFilesInFolder(File folder, String currentTarget) {
        if(folder.exists() && folder.isDirectory()) {
            String[] files = folder.list();
            if (files != null && files.length > 0) {
                try {

                    String find = "SD-";
                    String replace = "SD-" + currentTarget + "-";

                    for (String file : files) {
                        // Names that already contain the target are skipped, which makes repeated
                        // runs harmless: "SD-12.png" in Logo becomes "SD-Logo-12.png" once and is
                        // then left alone.
                        if(!file.contains(currentTarget)) {
                            File oldName = new File(folder, file);
                            if (oldName.exists() && oldName.isFile()) {
                                // A name without "SD-" maps to itself, so newName already exists
                                // and the file is skipped.
                                File newName = new File(folder, file.replace(find, replace));
                                // An existing target is never overwritten.
                                if (!newName.exists()) {
                                    if (oldName.renameTo(newName)) {
                                        removeMedia(oldName);
                                        addMedia(newName);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    // An exception ends the loop, so the remaining files in this folder are not
                    // renamed.
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Broadcasts a media scan request with a file Uri for the new path.
     */
    public void addMedia(File file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    private void removeMedia(File file) {
        ContentResolver contentResolver = context.getContentResolver();
        // Deletes MediaStore image rows whose DATA column equals the old absolute path.
        contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?",
                new String[]{ file.getAbsolutePath() });
    }

    @Override
    protected void onPostExecute(Void result) {
    }

    public static void moveFolderFiles(File imageFolder, String imagePath){
        if(imageFolder.isDirectory()) {
            String[] files = imageFolder.list();
            if (files != null && files.length > 0) {
                try {
                    for (String file : files) {
                        File oldName = new File(imageFolder.getAbsolutePath() + File.separator + file);
                        File newName = new File(imagePath + File.separator + file);
                        // Copies only regular files whose destination is absent, so files copied
                        // earlier are kept as they are.
                        if (oldName.exists() && oldName.isFile() && !newName.exists()) {
                            AppFile.copy(oldName, newName);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
