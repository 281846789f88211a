/*
 * Writes a string verbatim as the body of its own indirect PDF object, adding no escaping or
 * delimiters of its own.
 */
package com.belvovio.viewer.internal.pdf.font2;

import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfObject;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;

public class StringObject extends PdfObject {
    private String value;

    public StringObject(PdfContext context, String value) {
        super(context);
        this.value = value;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.beginObject(this);
        writer.write(value);
        writer.endObject();
    }
}
