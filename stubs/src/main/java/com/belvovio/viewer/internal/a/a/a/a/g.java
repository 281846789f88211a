// Stand-in for an absent class of the bundled engine: an entry of a ZIP archive read by the
// password-aware reader, on commons-compress.
package com.belvovio.viewer.internal.a.a.a.a;

import com.belvovio.viewer.internal.b.a.a.b.a.g.G;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

/**
 * One entry of a ZIP archive, as its central directory describes it.
 */
public class g extends G {
    /**
     * Wraps the commons-compress entry.
     *
     * @param entry the entry
     */
    public g(final ZipArchiveEntry entry) {
        super(entry);
    }
}
