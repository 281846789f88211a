/*
 * Declares /DCTDecode but passes bytes through unchanged via the plain pass-through stream, so the
 * caller must supply data that is already DCT-encoded.
 */
package com.belvovio.viewer.internal.pdf.filter;

import com.belvovio.viewer.internal.pdf.codec.FilterStreamBase;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.io7.Stream2;

public class DctFilter extends PdfFilter {

    @Override
    public Stream2 createStream(Stream2 inner) {
        return new FilterStreamBase(inner);
    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        writer.writeLine("/Filter", "/DCTDecode");
    }
}
