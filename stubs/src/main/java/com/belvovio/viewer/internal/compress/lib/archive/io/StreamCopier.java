// Stand-in for an absent class of the bundled engine: copies decompressed data, on java.io.
package com.belvovio.viewer.internal.compress.lib.archive.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static copy helpers.
 */
public final class StreamCopier {
    private StreamCopier() {
    }

    /**
     * Copies the rest of the (decompressing) source into the target; neither is closed.
     *
     * @param source the source
     * @param target the target
     * @return the number of bytes copied
     * @throws IOException when reading or writing fails
     */
    public static long decompressInto(final InputStream source, final OutputStream target) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = source.read(buffer)) != -1) {
            target.write(buffer, 0, read);
            total += read;
        }
        target.flush();
        return total;
    }
}
