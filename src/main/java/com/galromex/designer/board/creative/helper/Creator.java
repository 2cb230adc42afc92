/*
 * Writes, reads, deletes and checks text files kept under named groups through AppFile. In encoded
 * mode the text is stored as Base64 under the bare file name; in plain mode it is stored as is
 * with ".json" appended. The five-argument overloads hold the logic, and the shorter ones pass
 * ENCODED. The isTemp flag on reads and existence checks picks the app data path over the base
 * file directory path.
 */
package com.galromex.designer.board.creative.helper;

import android.app.Activity;
import android.app.Application;

import com.galromex.designer.helper.AppFile;

import java.io.File;
import java.io.IOException;

public class Creator
{
    /**
     * Default mode for the short overloads; true means Base64 content and no file extension.
     */
    public static final boolean ENCODED = true;

    public static void writeTemp(Application context, String data, String group, String filename)
    {
        writeTemp(context, data, group, filename, ENCODED);
    }

    public static void write(Activity context, String data, String group, String filename)
    {
        write(context, data, group, filename, ENCODED);
    }

    public static String read(Activity context, String group, String filename, boolean isTemp)
    {
        return read(context, group, filename, isTemp, ENCODED);
    }

    public static void delete(Activity context, String group, String filename)
    {
        delete(context, group, filename, ENCODED);
    }

    public static boolean exists(Activity context, String group, String filename, boolean isTemp)
    {
        return exists(context, group, filename, isTemp, ENCODED);
    }

    /**
     * Writes only when nothing exists at the target path, so an existing file is left as it is; an
     * IOException is printed and not rethrown.
     */
    public static void writeTemp(Application context, String data, String group, String filename, boolean encoded)
    {
        String path;

        try
        {
            if (encoded)
            {
                // Example: group "design" and filename "a" give the base path plus "a" with Base64
                // text, while plain mode gives "a.json" with the text as is.
                path = AppFile.getBaseFileDirPath(context, group) + filename;

                data = Coder.encodeFormat(data);
            }
            else
            {
                path = AppFile.getBaseFileDirPath(context, group) + filename + ".json";
            }

            if (!AppFile.exists(path))
                AppFile.saveFile(data, path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static void write(Activity context, String data, String group, String filename, boolean encoded)
    {
        String path;

        try
        {
            if (encoded)
            {
                path = AppFile.getBaseFileDirPath(context, group) + filename;

                data = Coder.encodeFormat(data);
            }
            else
            {
                path = AppFile.getBaseFileDirPath(context, group) + filename + ".json";
            }

            // Unlike writeTemp, the file is saved whether or not one already exists at the path.
            AppFile.saveFile(data, path);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static String read(Activity context, String group, String filename, boolean isTemp, boolean encoded)
    {
        // When the encoded file is missing, or encoded is false, this reads the plain ".json"
        // sibling instead.
        if(encoded && exists(context, group, filename, isTemp))
        {
            // isTemp selects the app data path; otherwise the base file directory path, the same
            // place write uses.
            String path = isTemp ? AppFile.getAppDataPath(context, group) + filename : AppFile.getBaseFileDirPath(context, group) + filename;

            String data = AppFile.readFile(path);
            return Coder.decodeFormat(data);
        }
        else
        {
            String path = isTemp ? AppFile.getAppDataPath(context, group) + filename + ".json" : AppFile.getBaseFileDirPath(context, group) + filename + ".json";
            return AppFile.readFile(path);
        }
    }

    public static void delete(Activity context, String group, String filename, boolean encoded)
    {
        // Only the base file directory path is used here, so files under the app data path are not
        // removed by this method.
        String path = AppFile.getBaseFileDirPath(context, group) + filename + (!encoded ? ".json" : "");
        AppFile.deleteFile(path);
    }

    public static boolean exists(Activity context, String group, String filename, boolean isTemp, boolean encoded)
    {
        String path = isTemp ? AppFile.getAppDataPath(context, group) + filename + (!encoded ? ".json" : "")
           :  AppFile.getBaseFileDirPath(context, group) + filename + (!encoded ? ".json" : "");

        // Checks the path directly with File, without going through AppFile.
        return new File(path).exists();
    }
}
