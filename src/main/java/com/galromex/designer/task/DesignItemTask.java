/*
 * Runs an HTTP download of one resource archive off the main thread and turns the outcome into a
 * callback. The request address embeds ident twice, as a path segment and as a query parameter,
 * and passes through AppData.getLink before the connection is opened. The connection's stream goes
 * straight to ZipHelper.unzip. onPostExecute maps true to onSuccess and false to onError.
 */
package com.galromex.designer.task;

import android.os.AsyncTask;
import android.util.Log;

import com.galromex.designer.app.AppData;
import com.galromex.designer.helper.ZipHelper;
import com.galromex.designer.task.base.TaskCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the zip for resource ident and unpacks it into the folder given as the first argument.
 * Reports false on any exception or failed unzip.
 */
public class DesignItemTask extends AsyncTask<String, String, Boolean> {

    private final TaskCallback<Boolean> callback;
    private final int ident;

    public DesignItemTask(int ident, TaskCallback<Boolean> callback) {
        this.callback = callback;
        this.ident = ident;
    }

    @Override
    protected Boolean doInBackground(String... values) {
        // values[0] must be present; an empty argument array throws here, outside the try.
        String folderPath = values[0];
        InputStream inputStream = null;

        try {
            String link = "https://resources.example/api/v1/designer/resources/" + ident
                    + "?ident=" + ident + "&version=12";

            URL url = new URL(AppData.getLink(link));
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            inputStream = urlConnection.getInputStream();

            if (!ZipHelper.unzip(inputStream, folderPath)) return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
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
            if (result){
                callback.onSuccess(result);
            }
            else {
                callback.onError("Loading data error, swipe to refresh...");
            }
        }
    }
}
