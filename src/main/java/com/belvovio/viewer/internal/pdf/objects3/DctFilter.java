/*
 * Passes the stream through a ForwardingStream and marks it with /Filter /DCTDecode, the PDF
 * filter name for JPEG data.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.system.core.io.ByteSource;

public class DctFilter extends StreamFilter {
    @Override
    public ByteSource wrapStream(ByteSource stream) {
        return new ForwardingStream(stream);
    }

    @Override
    public void writeTo(PdfWriter writer) throws Exception {
        writer.writeEntry("/Filter", "/DCTDecode");
    }
}
