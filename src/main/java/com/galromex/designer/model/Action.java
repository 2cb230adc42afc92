/*
 * Public integer action codes with non-consecutive values: 1, 2, 5, 7 and 9.
 */
package com.galromex.designer.model;

public class Action {

    public static final int DATA_INSTALL = 1;
    public static final int DATA_PROBLEM = 2;
    public static final int DATA_UPDATE = 5;
    public static final int DATA_REMOTE = 7;
    public static final int DATA_FORCE = 9;
}
