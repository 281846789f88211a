/*
 * Encodes object data with deflate by wrapping the output stream, and writes the matching
 * /FlateDecode name as the /Filter entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

class FlateFilter extends ObjectTransform {

    @Override
    Stream2 transform(Stream2 input) {
        return new FlateEncodingStream(input);
    }

    @Override
    void write(PdfWriter writer) {
        writer.writeNameEntry("/Filter", "/FlateDecode");
    }
}
