/*
 * Wraps the target in a PackBitsOutputStream that receives this filter's parameters, and tags the
 * stream dictionary with /Filter /RunLengthDecode.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * RunLength compression.
 */
class RunLengthFilter extends StreamFilter {

    @Override
    OutputSink wrapStream(OutputSink target) {
        PackBitsOutputStream stream = new PackBitsOutputStream(target);
        stream.setFilterParams(getFilterParams());
        return stream;
    }

    @Override
    void writeEntries(PdfObjectWriter writer) {
        writer.writeEntry("/Filter", "/RunLengthDecode");
    }
}
