/*
 * Writes one integer as a standalone PDF object, formatted by PdfNumbers between beginObject and
 * endObject. The value is zero until setValue is called.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.pdf.utils.PdfNumbers;

public class IntValueObject extends PdfObject {
    public IntValueObject(RenderContext2 document) {
        super(document);
    }

    private int value;

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void write(PdfWriter writer) throws Exception {
        writer.beginObject(this);
        writer.write(PdfNumbers.format(value));
        writer.endObject();
    }
}
