/*
 * Selects DCT encoding for a PDF stream: wrapStream wraps the output in an EncodeFilterStream, and
 * writeParams writes /DCTDecode as the /Filter with no decode parameters.
 */
package com.belvovio.viewer.internal.c.a.s.c.filters;

import com.belvovio.viewer.internal.encoding.filters.EncodeFilterStream;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public class DctFilter extends StreamFilter {

    @Override
    public AsyncStream wrapStream(AsyncStream stream) {
        return new EncodeFilterStream(stream);
    }

    @Override
    public void writeParams(PdfDocumentWriter writer) {
        writer.writeNameEntry("/Filter", "/DCTDecode");
    }
}
