/*
 * Indirect PDF object whose body is a prebuilt string, such as the /Widths array text from
 * SimpleFont, written verbatim between the object's begin and end markers.
 */
package com.belvovio.viewer.internal.pdf.font;

import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;

public class WidthsArray extends PdfObject {
    private String content;

    public WidthsArray(PageContext context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    public void writeTo(PdfDocumentWriter writer) {
        writer.beginObject(this);
        writer.writeRaw(content);
        writer.endObject();
    }
}
