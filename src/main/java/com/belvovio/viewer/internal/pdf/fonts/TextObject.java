/*
 * Wraps one string as its own indirect PDF object: write opens the object, emits the value through
 * writeString and closes it.
 */
package com.belvovio.viewer.internal.pdf.fonts;

import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfContext;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfObject;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfWriter;

public class TextObject extends PdfObject {

    private String value;

    public TextObject(PdfContext context, String value) {
        super(context);

        this.value = value;
    }

    @Override
    public void write(PdfWriter writer) {

        writer.beginObject(this);
        writer.writeString(this.value);
        writer.endObject();
    }
}
