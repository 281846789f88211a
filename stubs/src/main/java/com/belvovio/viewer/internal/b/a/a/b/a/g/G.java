// Stand-in for an absent class of the bundled engine: a ZIP archive entry, on commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.a.g;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

import java.util.Date;

/**
 * One entry of a ZIP archive read by {@link H}.
 */
public class G {
    private final ZipArchiveEntry entry;

    /**
     * Wraps the commons-compress entry.
     *
     * @param entry the entry
     */
    public G(final ZipArchiveEntry entry) {
        this.entry = entry;
    }

    /** The path of the entry. */
    public String getName() {
        return this.entry.getName();
    }

    /** The uncompressed size, or -1 when the local header does not hold it. */
    public long getSize() {
        return this.entry.getSize();
    }

    /** The compressed size, or -1 when the local header does not hold it. */
    public long getCompressedSize() {
        return this.entry.getCompressedSize();
    }

    /** True for a folder. */
    public boolean isDirectory() {
        return this.entry.isDirectory();
    }

    /** The last modification date. */
    public Date getLastModifiedDate() {
        return this.entry.getLastModifiedDate();
    }

    /** The commons-compress entry. */
    public ZipArchiveEntry getEntry() {
        return this.entry;
    }
}
