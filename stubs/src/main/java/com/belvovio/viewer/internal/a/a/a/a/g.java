// Stand-in for an absent class of the bundled engine: an entry of a ZIP archive read by the
// password-aware reader, on commons-compress.
package com.belvovio.viewer.internal.a.a.a.a;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

import java.util.Date;

/**
 * One entry of a ZIP archive, as its central directory describes it.
 */
public class g {
    private final ZipArchiveEntry entry;

    /**
     * Wraps the commons-compress entry.
     *
     * @param entry the entry
     */
    public g(final ZipArchiveEntry entry) {
        this.entry = entry;
    }

    /** The path of the entry. */
    public String getName() {
        return this.entry.getName();
    }

    /** The uncompressed size in bytes. */
    public long getSize() {
        return this.entry.getSize();
    }

    /** The compressed size in bytes. */
    public long getCompressedSize() {
        return this.entry.getCompressedSize();
    }

    /** True for a folder. */
    public boolean isDirectory() {
        return this.entry.isDirectory();
    }

    /** True when the entry's data is encrypted. */
    public boolean isEncrypted() {
        return this.entry.getGeneralPurposeBit().usesEncryption();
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
