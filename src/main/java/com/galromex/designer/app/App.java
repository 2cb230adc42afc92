/*
 * Stores itself in a static field in onCreate, so getInstance gives null before the application is
 * created. getRepository wraps the AppDatabase singleton in a DataRepository; the Volley queue is
 * built on first use and then reused for every request.
 */
package com.galromex.designer.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.galromex.designer.data.DataRepository;
import com.galromex.designer.data.database.AppDatabase;

/**
 * The application: hands out the repository over the local database and the Volley queue.
 */
public class App extends Application {

    private static App mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    public DataRepository getRepository() {
        // With a null callback, if this call is the one that builds the database, no callback is
        // added to it.
        return DataRepository.getInstance(AppDatabase.getInstance(this, null));
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        // The tag lets Volley's cancelAll(tag) cancel the queued requests that share it.
        request.setTag(tag);
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
