package com.belvovio.viewer.internal.io5;

import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.platform.runtime.internal.helpers.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Marker;

import java.io.File;
import java.util.Date;

/**
 * Base for path wrappers. fullPath is used for file access and stays null when the no-argument
 * constructor is used.
 */
@Marker
public abstract class FileSystemInfo {

	protected String fullPath;
	protected String fileName;

	public abstract boolean exists4();

	public abstract String getName();

	public String getFullPath() {
		return fullPath;
	}

	public String getNameWithoutExtension() {
		return FontUtils.getFileNameWithoutExtension(getName());
	}

	/**
	 * Delete the file or directory represented by this FileSystemInfo object.
	 */
	public abstract void delete();

	/**
	 * Marks this FileSystemInfo as disposed.
	 */
	public void dispose() {
		disposeInternal(true);
	}

	/**
	 * Returned by getLastWriteTime for any path that is not a regular file. It is handed out only
	 * through copy(), never directly.
	 */
	private static final DateTime MIN_FILE_TIME = new DateTime(1601, 1, 1);

	/**
	 * Initializes a new instance with no path.
	 */
	protected FileSystemInfo() {
		this.fullPath = null;
	}

	/* package private */
	boolean disposed = false;

	/**
	 * After any call, disposed is true. A repeated call is harmless, and nothing else is released.
	 */
	void disposeInternal(boolean disposing) {
		if (!disposed || disposing) {
			disposed = true;
		}
	}

	/**
	 * Only null and whitespace-only paths are rejected. Path syntax is not checked.
	 */
	protected void validatePath(String path) {
		if (path == null) {
			throw new ArgumentNullException("path");
		}
		if (StringHelper.trim(path).length() == 0) {
			throw new ArgumentException("An empty file name is not valid.");
		}
	}

	/**
	 * Gets the file system's last modification time of the file. If the path
	 * is not an existing file, a copy of 1601/01/01 is returned.
	 * 
	 * @return The time that the file represented by the encapsulated file name was
	 *         last written to.
	 */
	public DateTime getLastWriteTime() {
		DateTime dt = MIN_FILE_TIME.copy();

		// Directories, missing paths and a null fullPath keep 1601-01-01. lastModified is in
		// milliseconds since the Unix epoch.
		if (fullPath != null) {
			File f = new File(fullPath);
			if (f.isFile()) {
				long lt = f.lastModified();
				dt = DateTime.fromDate(new Date(lt));
			}
		}
		return dt;
	}

}
