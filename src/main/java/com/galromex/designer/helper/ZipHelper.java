/*
 * Extracts zip archives into a folder, builds a zip from a list of files, and deletes folder
 * trees. The stream-based unzip does the work, and the asset and file-path overloads only open a
 * stream and pass it in. checkDirectory creates missing folders and only logs when that fails.
 * Errors are logged or printed, never thrown to callers.
 */
package com.galromex.designer.helper;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipHelper
{
	/**
	 * Buffer size for zip; unzip uses BUFFER_SIZE.
	 */
	private static final int BUFFER = 80000;
	private static final String TAG = "Decompress";
	private static final int BUFFER_SIZE = 10240;

	public static void unzipFromAssets(Context context, String zipFile, String targetDirectory) {
		try {
			// A null or empty target falls back to the app's internal files folder.
			if (targetDirectory == null || targetDirectory.length() == 0) {
				targetDirectory = context.getFilesDir().getAbsolutePath();
			}
			InputStream stream = context.getAssets().open(zipFile);
			unzip(stream, targetDirectory);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The boolean from the stream overload is dropped, and a missing file only prints a stack
	 * trace.
	 */
	public static void unzip(String zipFile, String location) {
		try {
			InputStream inputStream = new FileInputStream(zipFile);
			unzip(inputStream, location);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Every failure is logged and gives false, so callers can tell a partial extraction from a
     * complete one.
     */
    public static boolean unzip(InputStream inputStream, String location)
    {

		try
		{
			File f = new File(location);
			// A folder that can't be created is only logged; writing into it later then fails in
			// the catch below.
			checkDirectory(f);

			String fullPath = f.getCanonicalPath();
			byte[] buffer = new byte[BUFFER_SIZE];
			ZipEntry ze;
			ZipInputStream zipIn = new ZipInputStream(inputStream);

			while ((ze = zipIn.getNextEntry()) != null) {
				Log.v(TAG, "Unzipping " + ze.getName());

				File zipEntry = new File(f, ze.getName());
				String zipEntryPath = zipEntry.getCanonicalPath();

				// Entries must stay inside the target folder itself, not a sibling sharing its prefix
				if (!zipEntryPath.equals(fullPath) && !zipEntryPath.startsWith(fullPath + File.separator)) {
					throw new Exception(String.format("Zip Path Traversal Vulnerability with %s", zipEntryPath));
				}

				if (ze.isDirectory()) {
					checkDirectory(zipEntry);
				} else {
					checkDirectory(zipEntry.getParentFile());
					// On a failed create the entry is skipped; getNextEntry moves past its unread
					// bytes.
					if(!zipEntry.exists() && !zipEntry.createNewFile()) {
						Log.w(TAG, "Failed to create file " + zipEntry.getName());
						continue;
					}
					try (FileOutputStream fos = new FileOutputStream(zipEntry)) {
						int len;
						// read returns -1 at the end of the current entry, not of the whole
						// archive.
						while ((len = zipIn.read(buffer)) != -1) {
							fos.write(buffer, 0, len);
						}
						zipIn.closeEntry();
					}
				}

			}

			zipIn.close();
			return true;

		} catch (Exception e) {
			Log.e(TAG, "unzip", e);
		}
		return false;
	}

    public static void deleteDirectory(String dir)
	{
		deleteDirectory(new File(dir));
	}

	/**
	 * Depth-first, because File.delete removes only empty folders, so all children must go before
	 * their parent.
	 */
	private static void deleteDirectory(File dir) {
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File child : files) {

					if (child.isDirectory()) {
						deleteDirectory(child);
						Log.w(TAG, "Delete Dir:  " + child.getName() + " = " + child.getName());
					} else {
						boolean delete = child.delete();
						Log.w(TAG, "Delete Child:  " + delete + " = " + child.getName());
					}
				}
			}
			if (!dir.delete()) {
				Log.w(TAG, "Failed to delete folder " + dir.getName());
			} else {
				Log.w(TAG, "deleted folder " + dir.getName());
			}
		}
	}

	/**
	 * True for plain files as well as folders.
	 */
	public static boolean directoryExists(String dir){
		File f = new File(dir);
		return f.exists();
	}

	private static void checkDirectory(File dir) 
	{
		if(!dir.exists() && !dir.mkdirs()) {
			Log.w(TAG, "Failed to create folder " + dir.getName());
		}
	}

	/**
	 * Unlike the other methods, this one needs an instance.
	 */
	public void zip(String[] _files, String zipFile) {
		try  {
			BufferedInputStream origin = null;
			FileOutputStream dest = new FileOutputStream(zipFile);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
					dest));
			byte data[] = new byte[BUFFER];

			for(int i = 0; i < _files.length; i++) {
				Log.v("Compress", "Adding: " + _files[i]);
				FileInputStream fi = new FileInputStream(_files[i]);
				origin = new BufferedInputStream(fi, BUFFER);

				// Only the part after the last '/' is kept, so "/a/b/photo.png" is stored as
				// "photo.png". Two inputs with the same name make putNextEntry throw, which ends
				// the loop in the catch.
				ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;

				while ((count = origin.read(data, 0, BUFFER)) != -1) {
					out.write(data, 0, count);
				}
				origin.close();
			}
			out.close();
		} catch(Exception e) {
			e.printStackTrace();
		}

	}
}
