/*
 * Extracts an asset zip into a folder, and deletes files or folders quietly.
 */
package com.midero.uplus.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public class UplusFileUtil {
	private static final String TAG = "UplusFileUtil";

	/** Unzips the asset's files into dir. */
	public static void copyAssetZipFilesToDir(Context context, String assetFileName, File dir) {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(context.getAssets().open(assetFileName));
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					// Only the last name of the entry is kept, so "db/common.db" becomes
					// dir/common.db, and entries with the same name in different folders overwrite
					// each other.
					FileUtils.copyInputStreamToFile(in, new File(dir, new File(entry.getName()).getName()));
				}
			}
		} catch (IOException e) {
			LogUtil.w(TAG, "copyAssetZipFilesToDir " + e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				LogUtil.w(TAG, "copyAssetZipFilesToDir " + e);
			}
		}
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void deleteFiles(File file) {
		// deleteQuietly throws no exception and simply leaves behind anything it could not delete.
		FileUtils.deleteQuietly(file);
	}
}
