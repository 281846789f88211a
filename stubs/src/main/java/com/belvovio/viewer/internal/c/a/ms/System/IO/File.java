// Stand-in for an absent class of the bundled engine: the runtime's File helpers, on java.nio.
package com.belvovio.viewer.internal.c.a.ms.System.IO;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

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

    /**
     * Opens an existing file for reading.
     */
    public static FileStream openRead(final String path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        return new FileStream(path, "r", false);
    }

    /**
     * True when the path names an existing file.
     */
    public static boolean exists(final String path) {
        return path != null && Files.isRegularFile(Paths.get(path));
    }

    /**
     * All bytes of the file.
     */
    public static byte[] readAllBytes(final String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Deletes the file when it exists.
     */
    public static void delete(final String path) {
        try {
            Files.deleteIfExists(Paths.get(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
