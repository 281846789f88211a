/*
 * Selects run-length encoding for a PDF stream: the output is wrapped in a PackBitsEncodeStream,
 * and /RunLengthDecode is written as the /Filter, without decode parameters.
 */
package com.belvovio.viewer.internal.c.a.s.c.filters;

import com.belvovio.viewer.internal.encoding.filters.PackBitsEncodeStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class RunLengthFilter extends StreamFilter {

    @Override
    public AsyncStream wrapStream(AsyncStream stream) {
        return new PackBitsEncodeStream(stream);
    }

    @Override
    public void writeParams(PdfDocumentWriter writer) {
        writer.writeNameEntry("/Filter", "/RunLengthDecode");
    }
}
