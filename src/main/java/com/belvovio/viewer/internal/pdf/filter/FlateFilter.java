/*
 * Pairs the compressing FlateEncodeStream with the /FlateDecode filter entry; no decode parameters
 * are written for this filter.
 */
package com.belvovio.viewer.internal.pdf.filter;

import com.belvovio.viewer.internal.pdf.codec.FlateEncodeStream;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.io7.Stream2;

public class FlateFilter extends PdfFilter {

    @Override
    public Stream2 createStream(Stream2 inner) {
        return new FlateEncodeStream(inner);
    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        writer.writeLine("/Filter", "/FlateDecode");
    }
}
