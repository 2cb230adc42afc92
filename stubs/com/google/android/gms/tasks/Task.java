package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for Google Play services' Task: runs its work on a background thread; it is
 * successful when the work returns without throwing. Completion listeners are called on the main
 * thread.
 */
public class Task<TResult> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(work -> {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private boolean successful;

    public Task(Callable<TResult> work) {
        EXECUTOR.execute(() -> {
            boolean result;
            try {
                work.call();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
            List<OnCompleteListener<TResult>> waiting;
            synchronized (this) {
                successful = result;
                complete = true;
                waiting = new ArrayList<>(listeners);
            }
            for (OnCompleteListener<TResult> listener : waiting) {
                handler.post(() -> listener.onComplete(this));
            }
        });
    }

    public synchronized boolean isSuccessful() {
        return successful;
    }

    /**
     * The activity is not tracked: the listener is called even after it has stopped.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        handler.post(() -> listener.onComplete(this));
        return this;
    }
}
