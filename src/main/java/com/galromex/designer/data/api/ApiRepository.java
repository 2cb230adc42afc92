/*
 * Fetches remote data over HTTP and turns the raw string into a RemoteData through a RemoteTask,
 * exposing progress through a ResourceLiveData that goes to loading, then to success or error. A
 * single shared instance owns one ApiController built from the first Application passed in.
 */
package com.galromex.designer.data.api;

import android.app.Application;

import com.android.volley.Response;
import com.galromex.designer.data.api.core.ApiController;
import com.galromex.designer.livedata.ResourceLiveData;
import com.galromex.designer.model.remote.RemoteData;
import com.galromex.designer.task.RemoteTask;
import com.galromex.designer.task.base.TaskCallback;

public class ApiRepository {
    private static ApiRepository sInstance;
    private final ApiController controller;

    private ApiRepository(final Application application) {
        controller = new ApiController(application);
    }

    /**
     * Later calls ignore their Application and return the first instance.
     */
    public static ApiRepository getInstance(final Application application) {
        if (sInstance == null) {
            synchronized (ApiRepository.class) {
                if (sInstance == null) {
                    sInstance = new ApiRepository(application);
                }
            }
        }
        return sInstance;
    }

    public ResourceLiveData<RemoteData> loadRemoteData(int action) {
        final ResourceLiveData<RemoteData> data = new ResourceLiveData<>();

        // Loading is posted before the request is queued so observers can show progress at once.
        data.postLoading();

        // The query string is appended after the base URL and RemoteData's READ_ALL endpoint; with
        // action 3 it ends in "?version=12&action=3".
        controller.readAll(new RemoteData(), "?version=12&action=" + action, (Response.Listener<String>) response -> {
            // A null response posts nothing, so the LiveData stays in the loading state.
            if (response != null) {
                RemoteTask task = new RemoteTask(new TaskCallback<RemoteData>() {
                    @Override
                    public void onSuccess(RemoteData remoteData) {
                        data.postSuccess(remoteData);
                    }

                    @Override
                    public void onError(String error) {
                        data.postError(error);
                    }
                });
                task.execute(response);
            }

        }, error -> {
            // Every network failure collapses to one fixed message; the details go only to the
            // stack trace output.
            error.printStackTrace();
            data.postError("Error loading data");
        });

        return data;
    }
}
