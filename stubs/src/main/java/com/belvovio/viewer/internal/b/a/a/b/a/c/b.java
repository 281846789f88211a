// Stand-in for an absent class of the bundled engine: the CPIO archive reader, on
// commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.a.c;

import com.belvovio.viewer.internal.b.a.a.b.a.c_2;
import org.apache.commons.compress.archivers.cpio.CpioArchiveEntry;
import org.apache.commons.compress.archivers.cpio.CpioArchiveInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a CPIO archive entry by entry; reading the stream reads the current entry's data.
 */
public class b extends c_2 {
    private final CpioArchiveInputStream input;

    /**
     * Opens the CPIO data with the encoding of its names.
     *
     * @param input the CPIO data
     * @param encoding the encoding of the entry names
     */
    public b(final InputStream input, final String encoding) {
        this(new CpioArchiveInputStream(input, encoding));
    }

    private b(final CpioArchiveInputStream input) {
        super(input);
        this.input = input;
    }

    /**
     * Moves to the next entry; the trailer ends the archive.
     *
     * @return the entry, or null after the last one
     * @throws IOException when the archive cannot be read
     */
    public a vTT() throws IOException {
        CpioArchiveEntry next = this.input.getNextCPIOEntry();
        return next == null ? null : new a(next);
    }
}
