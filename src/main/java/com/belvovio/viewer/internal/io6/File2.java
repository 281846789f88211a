/*
 * Static file helpers: create and open build a FileStream2 with fixed mode and access codes,
 * openWithOptions passes the codes through, delete and exists go through java.io.File, and wrap
 * returns a new bitsPerPixel for the name.
 */
package com.belvovio.viewer.internal.io6;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.exceptions.IO.DirectoryNotFoundException;
import com.belvovio.viewer.internal.compat.dotnet.runtime.system.exceptions.IO.IOException;

import java.io.File;

public class File2
{

    // mode 2 (create), access 3 (read/write)
    public static FileStream2 create(String file) {
        return new FileStream2(file, 2, 3);
    }

    public static void delete(String path) {

        if (path == null)
            throw new ArgumentNullException("path");
        // A whitespace-only path is rejected like an empty one.
        if (StringUtils.trim(path).length() == 0)
			throw new ArgumentException("path");

		String pathDir = ConditionalOperand.getParent(path);

		// The method throws only when both StringUtils.exists and Directory2.exists reject the
		// parent path.
		if (!StringUtils.exists(pathDir) && !Directory2.exists(pathDir)) {
			throw new DirectoryNotFoundException(StringUtils.format(
					"Could not find a part of the path \"{0}\".", new Object[]{path}));
		}

		File file = new File(path);

		// A path that is missing or names a directory is passed over without error; only a failed
		// delete of an existing regular file throws.
		if (file.isFile() && file.exists()) {
			if (!file.delete()) {
				throw new IOException("File was not deleted: " + path);
			}
		}
	}

	public static boolean exists(String file) {
		if (file == null) {
			return (false);
		}

		if (file.length() == 0) {
			return (false);
		}

		File fi = new File(file);
		// Only regular files count, so a directory path gives false.
		return fi.isFile() && fi.exists();
	}

	public static FileStream2 openWithOptions(String file, int fileMode, int access, int options) {
		return new FileStream2(file, fileMode, access, options);
	}

	// mode 3 (open), access 1 (read)
	public static FileStream2 open(String path) {
		// FileStream2 ignores the fourth argument, so this is mode 3 (open) with read access, and
		// a missing file throws FileNotFoundException.
		return new FileStream2(path, 3, 1, 1);
	}

	public static bitsPerPixel wrap(String file) {
		bitsPerPixel fs = new bitsPerPixel(file);
		return fs;
	}
}
