/*
 * Wraps a text value as its own object; write emits the text between the object's begin and end
 * markers.
 */
package com.belvovio.viewer.internal.pdf.content;

public class PdfStringValue extends PdfObject {
    private String text;

    public PdfStringValue(PdfDocument document, String text) {
        super(document);
        this.text = text;
    }

    @Override
    public void write(PdfWriter writer) throws Exception {
        writer.beginObject(this);
        writer.writeText(this.text);
        writer.endObject();
    }
}
