// Stand-in for an absent class of the bundled engine: an archive entry (name, size, folder flag,
// date), read through commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.a;

import org.apache.commons.compress.archivers.ArchiveEntry;

/**
 * One entry of an archive read by {@link c_2}.
 */
public class a_2 {
    private final ArchiveEntry entry;

    /**
     * Wraps the commons-compress entry.
     *
     * @param entry the entry
     */
    public a_2(final ArchiveEntry entry) {
        this.entry = entry;
    }

    /**
     * The path of the entry inside the archive.
     */
    public String getName() {
        return this.entry.getName();
    }

    /**
     * The uncompressed size in bytes, or -1 when the archive does not say.
     */
    public long getSize() {
        return this.entry.getSize();
    }

    /**
     * True for a folder.
     */
    public boolean isDirectory() {
        return this.entry.isDirectory();
    }

    /**
     * The commons-compress entry.
     */
    public ArchiveEntry getEntry() {
        return this.entry;
    }
}
