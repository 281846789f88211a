// Stand-in for an absent class of the bundled engine: the streaming ZIP reader, on
// commons-compress.
package com.belvovio.viewer.internal.b.a.a.b.a.g;

import org.apache.commons.compress.archivers.zip.UnsupportedZipFeatureException;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipException;

/**
 * Reads a ZIP archive entry by entry from its local headers; reading the stream reads the current
 * entry's data. An entry that is encrypted or packed with a method this reader lacks raises a
 * {@link ZipException} with the message "invalid CEN header (bad compression method)".
 */
public class StreamingZipReader extends InputStream {
    private final ZipArchiveInputStream input;
    private ZipArchiveEntry current;

    /**
     * Opens the ZIP data with the encoding of its names.
     *
     * @param input the ZIP data
     * @param encoding the encoding of names not flagged as UTF-8
     */
    public StreamingZipReader(final InputStream input, final String encoding) {
        this.input = new ZipArchiveInputStream(input, encoding, true, true);
    }

    /**
     * Moves to the next entry.
     *
     * @return the entry, or null after the last one
     * @throws IOException when the archive cannot be read
     */
    public ZipArchiveEntry getNextEntry() throws IOException {
        try {
            ZipArchiveEntry next = this.input.getNextZipEntry();
            this.current = next;
            if (next != null && !this.input.canReadEntryData(next) && !next.isDirectory()) {
                throw badMethod(null);
            }
            return next;
        } catch (UnsupportedZipFeatureException e) {
            throw badMethod(e);
        }
    }

    private static ZipException badMethod(final Exception cause) {
        ZipException e = new ZipException("invalid CEN header (bad compression method)");
        if (cause != null) {
            e.initCause(cause);
        }
        return e;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        return n <= 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        try {
            return this.input.read(b, off, len);
        } catch (UnsupportedZipFeatureException e) {
            throw badMethod(e);
        }
    }

    @Override
    public void close() throws IOException {
        this.input.close();
    }
}
