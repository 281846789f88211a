/*
 * Base for path-based entries: subclasses fill fullPath and displayPath after calling
 * validatePath, which rejects null with ArgumentNullException2 and an empty or all-blank path with
 * ArgumentException2.
 */
package com.belvovio.viewer.internal.fileio;

import com.belvovio.viewer.internal.ported.shared.runtime.common.DateTime;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ArgumentNullException2;

public abstract class FileSystemInfo {
	private static DateTime epoch = new DateTime(1601, 1, 1);

	protected FileSystemInfo() {
		this.fullPath = null;
	}

	protected void validatePath(String path) {
		if (path == null) {
			throw new ArgumentNullException2("path");
		}
		if (StringHelper.trim(path).length() == 0) {
			throw new ArgumentException2("An empty file name is not valid.");
		}
	}

	/**
	 * In DirectoryInfo, fullPath comes from CultureNames.getFullPath and displayPath is what
	 * toString returns.
	 */
	protected String fullPath;
	protected String displayPath;
	boolean initialized = false;
}
