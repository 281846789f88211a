// Stand-in for an absent class of the bundled engine: an archive input stream (entries one after
// the other, the current entry's data read through the stream), on commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.a;

import com.belvovio.viewer.internal.support.base.DelegatingInputStream;
import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;

import java.io.IOException;

/**
 * Reads an archive entry by entry; reading the stream reads the data of the current entry.
 */
public class c_2 extends DelegatingInputStream {
    private final ArchiveInputStream<? extends ArchiveEntry> input;

    /**
     * Wraps the commons-compress archive stream.
     *
     * @param input the archive stream
     */
    public c_2(final ArchiveInputStream<? extends ArchiveEntry> input) {
        super(input);
        this.input = input;
    }

    /**
     * Moves to the next entry.
     *
     * @return the entry, or null after the last one
     * @throws IOException when the archive cannot be read
     */
    public a_2 vTA() throws IOException {
        ArchiveEntry next = this.input.getNextEntry();
        return next == null ? null : new a_2(next);
    }
}
