/*
 * A mutable holder that moves a load through LOADING, SUCCESS or ERROR. Each of the three state
 * methods sets the status and returns the same instance, so a call can be chained into an
 * assignment.
 */
package com.galromex.designer.livedata;

/**
 * State of a load: its status, the data on success and the message on error.
 */
public class Resource<T> {

    public enum DataStatus { LOADING, SUCCESS, ERROR }

    private DataStatus status;
    private T data;
    private String message;

    public Resource<T> loading() {
        this.status = DataStatus.LOADING;
        return this;
    }

    /**
     * Leaves any earlier message in place, and error() likewise keeps earlier data, so a reader
     * should check the status first.
     */
    public Resource<T> success(T data) {
        this.status = DataStatus.SUCCESS;
        this.data = data;
        return this;
    }

    public Resource<T> error(String message) {
        this.status = DataStatus.ERROR;
        this.message = message;
        return this;
    }

    public DataStatus getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
