package com.eldarex.common;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * The app's version and file removal.
 */
public final class AppInfo {

	/** The versionName of the installed package, "0.0.0" when it cannot be read. */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "0.0.0";
		}
	}

	public static boolean deleteFile(File file) {
		return file.delete();
	}

	/** Deletes a file or a directory with its content. */
	public static boolean deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		return file.delete();
	}

	private AppInfo() {
	}
}
