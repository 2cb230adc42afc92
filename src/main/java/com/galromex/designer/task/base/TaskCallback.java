/*
 * Callback that receives either a typed result or an error message.
 */
package com.galromex.designer.task.base;

public interface TaskCallback<T> {
    void onSuccess(T result);
    void onError(String error);
}
