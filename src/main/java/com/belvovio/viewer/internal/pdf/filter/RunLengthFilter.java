/*
 * Pairs RunLengthEncodeStream with the /RunLengthDecode filter entry; each writeBytes call on the
 * created stream ends with its own end-of-data byte.
 */
package com.belvovio.viewer.internal.pdf.filter;

import com.belvovio.viewer.internal.pdf.codec.RunLengthEncodeStream;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;
import com.belvovio.viewer.internal.io7.Stream2;

public class RunLengthFilter extends PdfFilter {

    @Override
    public Stream2 createStream(Stream2 inner) {
        return new RunLengthEncodeStream(inner);
    }

    @Override
    public void writeDictionary(PdfWriter writer) {
        writer.writeLine("/Filter", "/RunLengthDecode");
    }
}
