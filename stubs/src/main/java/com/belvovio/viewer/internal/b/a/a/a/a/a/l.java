// Stand-in for an absent class of the bundled engine: a 7z archive entry, on commons-compress.
package com.belvovio.viewer.internal.b.a.a.a.a.a;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;

import java.util.Date;

/**
 * One entry of a 7z archive read by {@link m}.
 */
public class l {
    private final SevenZArchiveEntry entry;

    /**
     * Wraps the commons-compress entry.
     *
     * @param entry the entry
     */
    public l(final SevenZArchiveEntry entry) {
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

    /** True for a folder. */
    public boolean isDirectory() {
        return this.entry.isDirectory();
    }

    /** The last modification date, or null when the archive does not hold one. */
    public Date getLastModifiedDate() {
        return this.entry.getHasLastModifiedDate() ? this.entry.getLastModifiedDate() : null;
    }
}
