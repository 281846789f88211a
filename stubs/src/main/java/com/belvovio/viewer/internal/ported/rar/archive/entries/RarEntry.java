// Stand-in for an absent class of the bundled engine: a RAR archive entry, on junrar.
package com.belvovio.viewer.internal.ported.rar.archive.entries;

import com.github.junrar.rarfile.FileHeader;

/**
 * One entry of a RAR archive.
 */
public class RarEntry {
    private final FileHeader header;

    /**
     * Wraps the junrar file header.
     *
     * @param header the header
     */
    public RarEntry(final FileHeader header) {
        this.header = header;
    }

    /**
     * The path of the entry with '/' between folders.
     */
    public String getFileName() {
        return this.header.getFileName().replace('\\', '/');
    }

    /** The compressed size in bytes. */
    public long getPackedSize() {
        return this.header.getFullPackSize();
    }

    /** The uncompressed size in bytes. */
    public long getUnpackedSize() {
        return this.header.getFullUnpackSize();
    }

    /** The uncompressed size in bytes. */
    public long getSize() {
        return getUnpackedSize();
    }

    /** True for a folder. */
    public boolean isDirectory() {
        return this.header.isDirectory();
    }

    /** The junrar header. */
    public FileHeader getHeader() {
        return this.header;
    }
}
