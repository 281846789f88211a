// Stand-in for an absent class of the bundled engine: a ZIP archive entry, on commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.a.g;

import com.belvovio.viewer.internal.b.a.a.b.a.a_2;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
 * One entry of a ZIP archive read by {@link H}.
 */
public class G extends a_2 {
    /**
     * Wraps the commons-compress entry.
     *
     * @param entry the entry
     */
    public G(final ZipArchiveEntry entry) {
        super(entry);
    }

    /** The compressed size, or -1 when the local header does not hold it. */
    public long getCompressedSize() {
        return this.getEntry().getCompressedSize();
    }

    /** The commons-compress entry. */
    @Override
    public ZipArchiveEntry getEntry() {
        return (ZipArchiveEntry) super.getEntry();
    }
}
