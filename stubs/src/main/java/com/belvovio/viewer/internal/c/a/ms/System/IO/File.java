// Stand-in for an absent class of the bundled engine: the runtime's File helpers, on java.nio.
package com.belvovio.viewer.internal.c.a.ms.System.IO;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;

/**
 * Static file operations.
 */
public final class File {
    private File() {
    }

    /**
     * Creates (or empties) the file and opens it for writing and reading.
     */
    public static FileStream create(final String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        return new FileStream(path, "rw", true);
    }
}
