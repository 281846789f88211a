/*
 * Wraps the target in a FlateStream and tags the stream dictionary with /Filter /FlateDecode.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Flate (Deflate) compression.
 */
class FlateFilter extends StreamFilter {

    /**
     * {@inheritDoc}
     */
    @Override
    OutputSink wrapStream(OutputSink target) {
        FlateStream stream = new FlateStream(target);
        // Parameters are handed over at wrap time, so a later setFilterParams leaves streams
        // already created unchanged.
        stream.setFilterParams(getFilterParams());
        return stream;
    }

    @Override
    void writeEntries(PdfObjectWriter writer) {
        writer.writeEntry("/Filter", "/FlateDecode");
    }
}
