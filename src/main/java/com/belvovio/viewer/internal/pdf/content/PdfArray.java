/*
 * An ArrayList of preformatted tokens written as a bracketed array. Each token is followed by a
 * space, so a trailing space precedes the closing bracket.
 */
package com.belvovio.viewer.internal.pdf.content;

import java.util.ArrayList;

public class PdfArray extends ArrayList<String> {

    public void write(PdfStreamWriter writer) throws Exception {
        writer.writeString("[");
        for (int i = 0; i < size(); i++) {
            writer.writeString(get(i));
            writer.writeString(" ");
        }
        writer.writeString("]");
    }
}
