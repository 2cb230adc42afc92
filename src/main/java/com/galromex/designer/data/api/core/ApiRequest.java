/*
 * Integer codes for each API operation, used to pick a model's endpoint and to tag queued
 * requests.
 */
package com.galromex.designer.data.api.core;

public class ApiRequest {
    public static final int LOGIN = 0;
    public static final int READ_ALL = 1;
    public static final int CREATE = 2;
    public static final int READ = 3;
    public static final int UPDATE = 4;
    public static final int DELETE = 5;
}
