// Stand-in for an absent class of the bundled engine: its file helpers, on java.nio.
package com.belvovio.viewer.internal.b.a.a.c;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Static file helpers.
 */
public final class b_2 {
    private b_2() {
    }

    /**
     * Writes the bytes to the file, replacing what it held.
     *
     * @param file the file
     * @param data the bytes
     * @throws IOException when the file cannot be written
     */
    public static void a(final File file, final byte[] data) throws IOException {
        Files.write(file.toPath(), data);
    }
}
