/*
 * Accepts regular files whose name ends, ignoring case, in a common image extension, so "A.JPG"
 * passes and a folder named "x.png" does not.
 */
package com.cyladex.wallpaperhd;

import java.io.File;
import java.io.FileFilter;

class ImageFileFilter implements FileFilter {

	final ListWallpaperActivity activity;

	ImageFileFilter(ListWallpaperActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(File file) {
		String name = file.getName().toLowerCase();
		return file.isFile()
				&& (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
						|| name.endsWith(".gif") || name.endsWith(".bmp"));
	}
}
