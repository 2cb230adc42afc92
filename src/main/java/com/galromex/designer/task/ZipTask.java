/*
 * Downloads the resource archive for the given action and unpacks it into the folder passed as the
 * first argument. Once a stream is open, the shape, image, font and color subfolders are deleted
 * before unzipping, so the existing content is replaced. Any exception or failed unzip returns
 * null, which onPostExecute turns into onError; otherwise the callback receives true.
 */
package com.galromex.designer.task;

import android.os.AsyncTask;
import android.util.Log;

import com.galromex.designer.app.AppData;
import com.galromex.designer.helper.ZipHelper;
import com.galromex.designer.task.base.TaskCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZipTask extends AsyncTask<String, String, Boolean> {

    private final int action;
    private final TaskCallback<Boolean> callback;

    public ZipTask(int action, TaskCallback<Boolean> callback) {
        this.callback = callback;
        this.action = action;
    }

    @Override
    protected Boolean doInBackground(String... values) {
        String folderPath = values[0];
        InputStream inputStream = null;

        try {
            // The action value is sent as a query parameter next to a fixed version, and the
            // address passes through AppData.getLink.
            String link = "https://resources.example/api/v1/designer/resources?version=12&action=" + action;

            URL url = new URL(AppData.getLink(link));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            inputStream = urlConnection.getInputStream();

            // Folders are cleared only after the connection yields a stream, so a failed
            // connection keeps the old content; a failed unzip after clearing does not.
            if (inputStream != null) {
                ZipHelper.deleteDirectory(folderPath + File.separator + "shape");
                ZipHelper.deleteDirectory(folderPath + File.separator + "image");
                ZipHelper.deleteDirectory(folderPath + File.separator + "image");
                ZipHelper.deleteDirectory(folderPath + File.separator + "font");
                ZipHelper.deleteDirectory(folderPath + File.separator + "color");
                if (!ZipHelper.unzip(inputStream, folderPath)) return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // Runs on every exit path; a close error is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                }catch (IOException io){
                    Log.i("Input", "Error closing InputStream");
                }
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if(callback != null) {
            if (result != null){
                callback.onSuccess(result);
            }
            else {
                callback.onError("Loading data error, swipe to refresh...");
            }
        }
    }
}
