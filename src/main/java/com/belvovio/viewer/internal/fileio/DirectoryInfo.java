package com.belvovio.viewer.internal.fileio;

import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Holds the absolute path, the path as shown, and the name and parent parsed from the absolute
 * path. The parent is null for a root or a path with no separator.
 */
public final class DirectoryInfo extends FileSystemInfo {
	private String name;
	private String parentPath;

	/**
	 * fullPath is always resolved through CultureNames.getFullPath. normalize affects only
	 * displayPath.
	 */
	DirectoryInfo(String path, boolean normalize) {
		validatePath(path);
		this.fullPath = CultureNames.getFullPath(path);

		if (normalize) {
			this.displayPath = CultureNames.normalizePath(path);
		} else {
			this.displayPath = path;
		}

		parsePath();
	}

	private void parsePath() {
		int end = this.fullPath.length() - 1;

		// The end > 1 guard leaves paths of one or two characters, such as the root "/",
		// untouched.
		if ((end > 1) && (this.fullPath.charAt(end) == CultureNames.separatorChar)) {
			// skip one trailing separator so it does not hide the parent
			end--;
		}

		int last = StringHelper.lastIndexOfCharAt(this.fullPath, CultureNames.separatorChar, end);

		if ((last == -1) || ((last == 0) && (end == 0))) {
			// no separator, or the path is the root itself: no parent
			this.name = this.fullPath;
			this.parentPath = null;
		} else {
			this.name = StringHelper.substring(this.fullPath, last + 1, end - last);

			if ((last == 0) && (!LineSeparators.isWindows)) {
				// a top-level path such as /tmp has the root as its parent
				this.parentPath = StringHelper.valueOf(CultureNames.separatorChar);
			} else {
				this.parentPath = StringHelper.substring(this.fullPath, 0, last);
			}

			// a bare drive such as C: gets a trailing separator
			if ((LineSeparators.isWindows) && (this.parentPath.length() == 2) && (this.parentPath.charAt(1) == ':')
					&& (Character.isLetter(this.parentPath.charAt(0)))) {
				this.parentPath = StringHelper.appendChar(this.parentPath, CultureNames.separatorChar);
			}
		}
	}

	@Override
	public String toString() {
		// Returns the display path, not the resolved full path.
		return this.displayPath;
	}
}
