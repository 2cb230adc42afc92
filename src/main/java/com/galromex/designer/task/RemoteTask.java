/*
 * Parses a remote templates payload off the main thread with DataParser and passes the resulting
 * RemoteData to the callback. A parse exception is printed and becomes null, which reaches the
 * callback as onError.
 */
package com.galromex.designer.task;

import android.os.AsyncTask;

import com.galromex.designer.data.api.DataParser;
import com.galromex.designer.model.remote.RemoteData;
import com.galromex.designer.task.base.TaskCallback;

public class RemoteTask extends AsyncTask<String, String, RemoteData> {

    private final TaskCallback<RemoteData> callback;

    public RemoteTask(TaskCallback<RemoteData> callback) {
        this.callback = callback;
    }

    @Override
    protected RemoteData doInBackground(String... values) {
        RemoteData value = null;
        try {
            // values[0] is the raw text handed to DataParser.parseTemplates.
            value = DataParser.parseTemplates(values[0]);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    @Override
    protected void onPostExecute(RemoteData remoteData) {
        if(callback != null) {
            if (remoteData != null){
                callback.onSuccess(remoteData);
            }
            else {
                callback.onError("Loading data error, swipe to refresh...");
            }
        }
    }
}
