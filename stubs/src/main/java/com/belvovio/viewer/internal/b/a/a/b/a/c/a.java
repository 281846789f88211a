// Stand-in for an absent class of the bundled engine: a CPIO archive entry, on commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.a.c;

import com.belvovio.viewer.internal.b.a.a.b.a.a_2;
import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;

/**
 * One entry of a CPIO archive.
 */
public class a extends a_2 {
    /**
     * Wraps the commons-compress entry.
     *
     * @param entry the entry
     */
    public a(final CpioArchiveEntry entry) {
        super(entry);
    }
}
