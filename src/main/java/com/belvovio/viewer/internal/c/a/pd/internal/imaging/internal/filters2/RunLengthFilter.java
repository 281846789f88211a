/*
 * Encodes object data with run-length encoding by wrapping the output stream, and writes
 * /RunLengthDecode as the /Filter entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

class RunLengthFilter extends ObjectTransform {

    @Override
    Stream2 transform(Stream2 input) {
        return new RunLengthEncodingStream(input);
    }

    @Override
    void write(PdfWriter writer) {
        writer.writeNameEntry("/Filter", "/RunLengthDecode");
    }
}
