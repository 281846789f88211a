package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.DeflateHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Provides access to a sequence of bytes encoded with Flate compression.
 */
class FlateStream extends FilterStream {

    /**
     * Initializes a new stream that will apply Flate compression to data written to a target stream.
     */
    FlateStream(OutputSink target) {
        super(target);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] data, int offset, int count) {
        writeFlate(new PagedMemoryStream(data), offset, count);
    }

    /**
     * Writes Flate-encoded data to the underlying stream.
     */
    public void writeFlate(PagedMemoryStream source, int offset, int count) {
        DeflateHelper.decodeInto(source, offset, count, target, 1, getFilterParams());
    }
}
