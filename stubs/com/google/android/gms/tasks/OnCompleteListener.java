package com.google.android.gms.tasks;

/**
 * A stand-in for Google Play services' OnCompleteListener: called once its Task has finished.
 */
public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
