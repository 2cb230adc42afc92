package com.galromex.designer.livedata;

import androidx.lifecycle.MediatorLiveData;

/**
 * A LiveData class that can be used to get the progress,
 * success, error state of an operation.
 */
public class ResourceLiveData<T> extends MediatorLiveData<Resource<T>> {

    /**
     * Sets the value to loading state using {@link #postValue(Object)}.
     */
    public void postLoading() {
        // postValue may be called from any thread, but posts that land before the main thread runs
        // are merged, so a loading state can be replaced by a later success or error unseen.
        postValue(new Resource<T>().loading());
    }

    /**
     * Sets the success value using {@link #postValue(Object)}.
     * @param data the data of success
     */
    public void postSuccess(T data) {
        Resource<T> resource = new Resource<T>().success(data);
        postValue(resource);
    }

    /**
     * Sets the error value using {@link #postValue(Object)}.
     * @param message the message of error
     */
    public void postError(String message) {
        Resource<T> resource = new Resource<T>().error(message);
        postValue(resource);
    }

}
