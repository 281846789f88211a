/*
 * Static file helpers: they open and create FileStream objects with fixed numeric arguments,
 * delete and test files by path, and read a text file through LineReader.
 */
package com.belvovio.viewer.internal.fileio;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.DirectoryNotFoundException;
import com.belvovio.viewer.internal.ported.shared.runtime.common.exceptions.ImageWriteException;
import com.belvovio.viewer.internal.ported.shared.runtime.common.io.FileStream;
import com.belvovio.viewer.internal.ported.shared.runtime.common.io.LineReader;

import java.io.File;

public class FileHelper {
	public static FileStream open(String path) {
		return new FileStream(path, 2, 3);
	}

	public static void delete(String path) {
		if (path == null) {
			throw new ArgumentNullException2("path");
		}
		if (StringHelper.trim(path).length() == 0) {
			throw new ArgumentException2("path");
		}

		// When the path names a directory part that is not present, this throws
		// DirectoryNotFoundException before any delete is tried; a bare file name has no directory
		// part and skips the check.
		String directoryName = CultureNames.getDirectoryName(path);
		if ((!StringHelper.isNullOrEmpty(directoryName)) && (!Directory2.exists(directoryName))) {
			throw new DirectoryNotFoundException(
					StringHelper.format("Could not find a part of the path \"{0}\".", new Object[] { path }));
		}

		File file = new java.io.File(path);
		// A missing file or a directory is left alone without error; only an existing regular file
		// that refuses deletion throws.
		if ((file.isFile()) && (file.exists()) && (!file.delete())) {
			throw new ImageWriteException("File was not deleted: " + path);
		}
	}

	public static boolean exists(String path) {
		boolean exists = false;
		if (path == null) {
			return exists;
		}

		if (path.length() == 0) {
			return exists;
		}

		File file = new File(path);
		try {
			// Directories count as not existing here, and a SecurityException also gives false.
			exists = (file.isFile()) && (file.exists());
		} catch (SecurityException e) {
			exists = false;
		}
		return exists;
	}

	public static FileStream openWithMode(String path, int mode) {
		// The third argument is 2 when mode is 6 and 3 for every other mode.
		FileStream result = new FileStream(path, mode, mode == 6 ? 2 : 3, 0);

		return result;
	}

	public static FileStream create(String path) {
		FileStream result = new FileStream(path, 3, 1, 1);

		return result;
	}

	public static LineReader openText(String path) {
		return new LineReader(path);
	}

	public static String readAllText(String path) {
		LineReader lineReader = new LineReader(path);
		// The finally block disposes the reader whether readToEnd returns or throws.
		try {
			return lineReader.readToEnd();
		} finally {
			if (lineReader != null)
				lineReader.dispose();
		}
	}
}
