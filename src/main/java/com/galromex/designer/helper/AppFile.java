package com.galromex.designer.helper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * File locations and plain file operations. The app data dir (internal files) holds what the
 * server sends (shape, image, font, color, design, thumbs); the base file dir (the app's external
 * files) holds what the user makes (design, image, font, data backups). Group dirs are created on
 * first use, and the ...Path methods end with a separator so a file name can be appended.
 */
public class AppFile {

    public static String getAppDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getAppDataPath(Context context, String group) {
        return getAppDataDir(context, group).getAbsolutePath() + File.separator;
    }

    public static File getAppDataDir(Context context, String... groups) {
        File dir = context.getFilesDir();
        for (String group : groups) {
            dir = new File(dir, group);
        }
        dir.mkdirs();
        return dir;
    }

    public static File getBaseFileDir(Context context, String group) {
        File dir = new File(context.getExternalFilesDir(null), group);
        dir.mkdirs();
        return dir;
    }

    public static String getBaseFileDirPath(Context context, String group) {
        return getBaseFileDir(context, group).getAbsolutePath() + File.separator;
    }

    public static String getBaseFileDirContent(Context context, String group) {
        return getBaseFileDir(context, group).getAbsolutePath();
    }

    /**
     * A folder in the app's picture folder, where exports of earlier versions were kept.
     */
    public static File getOutputFolder(Context context, String group) {
        return new File(FileHelper.getAppDir(context), group);
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static void saveFile(String data, String path) throws IOException {
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Null when the file is missing or cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * The entries whose names end with the extension, or all of them when it is null.
     */
    public static List<File> getFileList(File[] files, String extension) {
        List<File> list = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                if (extension == null || file.getName().endsWith(extension)) {
                    list.add(file);
                }
            }
        }
        return list;
    }
}
