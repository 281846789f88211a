// Stand-in for an absent class of the bundled engine: the factory of archive input streams by
// format name ("zip", "tar", "7z", "cpio", "ar", "arj", "dump"), on commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.a;

import org.apache.commons.compress.archivers.ArchiveException;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Opens archives by format name or by their signature.
 */
public class e_2 {
    private final ArchiveStreamFactory factory = new ArchiveStreamFactory("UTF-8");

    /**
     * Opens the stream as an archive of the named format.
     *
     * @param archiverName the format name, such as "tar" or "7z"
     * @param input the archive data
     * @return the archive reader
     * @throws ArchiveException when the format is unknown or the data is not such an archive
     */
    public c_2 a(final String archiverName, final InputStream input) throws ArchiveException {
        return new c_2(this.factory.createArchiveInputStream(archiverName, buffered(input)));
    }

    private static InputStream buffered(final InputStream input) {
        return input.markSupported() ? input : new BufferedInputStream(input);
    }
}
