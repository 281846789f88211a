/*
 * Passes bytes to the target unchanged and marks the stream /DCTDecode, so written data must
 * already be JPEG-encoded.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * DCT (JPEG) compression.
 */
class DctFilter extends StreamFilter {

    @Override
    OutputSink wrapStream(OutputSink target) {
        return new FilterStream(target);
    }

    @Override
    void writeEntries(PdfObjectWriter writer) {
        writer.writeEntry("/Filter", "/DCTDecode");
    }
}
