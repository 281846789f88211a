// Stand-in for an absent class of the bundled engine: the reader of a compressed single-file
// stream (gzip, and XZ or BZip2 found by their signature), on commons-compress and org.tukaani:xz.
package com.belvovio.viewer.internal.compress.lib.archive.formats.readers.gzip;

import com.belvovio.viewer.internal.support.base.DelegatingInputStream;
import org.apache.commons.compress.compressors.CompressorException;
import org.apache.commons.compress.compressors.CompressorStreamFactory;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipParameters;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Decompresses a gzip file (all members); data with an XZ or BZip2 signature is decompressed as
 * such. Reading the stream gives the uncompressed bytes.
 */
public class GzipReader extends DelegatingInputStream {
    private final GzipEntry entry;

    /**
     * Opens the compressed data and reads its header.
     *
     * @param source the compressed data
     * @throws IOException when the data is not in a known compressed format
     */
    public GzipReader(final InputStream source) throws IOException {
        super(null);
        InputStream buffered = source.markSupported() ? source : new BufferedInputStream(source);
        String format;
        try {
            format = CompressorStreamFactory.detect(buffered);
        } catch (CompressorException e) {
            throw new IOException("Not in GZip format", e);
        }
        if (CompressorStreamFactory.GZIP.equals(format)) {
            GzipCompressorInputStream gzip = new GzipCompressorInputStream(buffered, true);
            GzipParameters header = gzip.getMetaData();
            long time = header.getModificationTime();
            this.entry = new GzipEntry(header.getFileName(), time == 0 ? null : new Date(time));
            this.in = gzip;
        } else {
            try {
                this.in = new CompressorStreamFactory(true).createCompressorInputStream(format, buffered);
            } catch (CompressorException e) {
                throw new IOException(e.getMessage(), e);
            }
            this.entry = new GzipEntry(null, null);
        }
    }

    /**
     * The header of the compressed file.
     */
    public GzipEntry getEntry() {
        return this.entry;
    }
}
