/*
 * Converts text to and from Base64 of its UTF-8 bytes for storage.
 */
package com.galromex.designer.board.creative.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Coder
{
    public static String encodeFormat(String data)
    {
        // DEFAULT adds line breaks in the output, which decodeFormat's DEFAULT decoding accepts.
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    public static String decodeFormat(String data)
    {
        if(data == null)
            return null;

        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
