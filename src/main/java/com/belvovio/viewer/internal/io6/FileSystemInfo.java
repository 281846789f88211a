/*
 * Base for DirectoryInfo and FileInfo2, holding the given path and the resolved full path, which
 * subclass constructors fill in after calling the shared validatePath.
 */
package com.belvovio.viewer.internal.io6;

import com.belvovio.viewer.internal.compat.dotnet.runtime.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public abstract class FileSystemInfo {

    private static DateTime epoch = new DateTime(1601, 1 ,1);
	protected String fullPath;
	protected String path;
	boolean normalized = false;

	protected FileSystemInfo() {
		this.fullPath = null;
	}
	
	protected void validatePath(String path) {
		if (path == null)
			throw new ArgumentNullException("path");
		// Whitespace-only names count as empty, so a path of three spaces throws
		// ArgumentException.
		if (StringUtils.trim(path).length() == 0)
			throw new ArgumentException("An empty file name is not valid.");
	}
}
