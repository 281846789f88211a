// Stand-in for an absent class of the bundled engine: a CPIO archive entry, on commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.a.c;

import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;

import java.util.Date;

/**
 * One entry of a CPIO archive.
 */
public class a {
    private final CpioArchiveEntry entry;

    /**
     * Wraps the commons-compress entry.
     *
     * @param entry the entry
     */
    public a(final CpioArchiveEntry entry) {
        this.entry = entry;
    }

    /** The path of the entry. */
    public String getName() {
        return this.entry.getName();
    }

    /** The size in bytes. */
    public long getSize() {
        return this.entry.getSize();
    }

    /** True for a folder. */
    public boolean isDirectory() {
        return this.entry.isDirectory();
    }

    /** The last modification date. */
    public Date getLastModifiedDate() {
        return this.entry.getLastModifiedDate();
    }
}
