/*
 * Sorts File objects by lastModified, newest first; equal times compare as equal, and a non-File
 * argument throws ClassCastException.
 */
package com.cyladex.wallpaperhd;

import java.io.File;
import java.util.Comparator;

class FileComparator implements Comparator {

	final ListWallpaperActivity activity;

	FileComparator(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public int compare(Object o1, Object o2) {
		// The newest modification comes first.
		return Long.compare(((File) o2).lastModified(), ((File) o1).lastModified());
	}
}
