// Stand-in for an absent class of the bundled engine: an archive input stream (entries one after
// the other, the current entry's data read through the stream), on commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.a;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an archive entry by entry; reading the stream reads the data of the current entry.
 */
public class c_2 extends InputStream {
    private final ArchiveInputStream<? extends ArchiveEntry> input;

    /**
     * Wraps the commons-compress archive stream.
     *
     * @param input the archive stream
     */
    public c_2(final ArchiveInputStream<? extends ArchiveEntry> input) {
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

    /**
     * True when the data of the entry can be read (not encrypted, method supported).
     */
    public boolean canReadEntryData(final a_2 entry) {
        return this.input.canReadEntryData(entry.getEntry());
    }

    @Override
    public int read() throws IOException {
        return this.input.read();
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        return this.input.read(b, off, len);
    }

    @Override
    public void close() throws IOException {
        this.input.close();
    }
}
