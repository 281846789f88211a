// Stand-in for an absent class of the bundled engine: the header of a compressed single-file
// stream (gzip's stored name and date), on commons-compress.
package com.belvovio.viewer.internal.compress.lib.archive.formats.readers.gzip;

import java.util.Date;

/**
 * What the header of a compressed file says about the file it holds.
 */
public class GzipEntry {
    private final String filename;
    private final Date modificationTime;

    /**
     * Creates the entry.
     *
     * @param filename the stored file name, or null
     * @param modificationTime the stored date, or null
     */
    public GzipEntry(final String filename, final Date modificationTime) {
        this.filename = filename;
        this.modificationTime = modificationTime;
    }

    /**
     * The file name stored in the header, or null when none is stored.
     */
    public String getFilename() {
        return this.filename;
    }
}
