// Stand-in for an absent class of the bundled engine: a 7z archive entry, on commons-compress.
package com.belvovio.viewer.internal.b.a.a.a.a.a;

import com.belvovio.viewer.internal.b.a.a.b.a.a_2;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;

/**
 * One entry of a 7z archive read by {@link m}.
 */
public class l extends a_2 {
    private final SevenZArchiveEntry entry;

    /**
     * Wraps the commons-compress entry.
     *
     * @param entry the entry
     */
    public l(final SevenZArchiveEntry entry) {
        super(entry);
        this.entry = entry;
    }
}
