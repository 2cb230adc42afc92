/*
 * Shared constants: image edge lengths in pixels (powers of two from 128 to 4096, plus 1080) and
 * scale factors from a quarter up to four times.
 */
package com.galromex.designer.model.helper;

public class Image {

    public static final int SIZE_128 = 128;
    public static final int SIZE_256 = 256;
    public static final int SIZE_512 = 512;
    public static final int SIZE_1024 = 1024;
    public static final int SIZE_2048 = 2048;
    public static final int SIZE_4096 = 4096;
    public static final int SIZE_1080 = 1080;

    public static final float SCALE_025 = 0.25f;
    public static final float SCALE_05 = 0.5f;
    public static final float SCALE_1 = 1.0f;
    public static final float SCALE_2 = 2.0f;
    public static final float SCALE_4 = 4.0f;
}
