/*
 * A content writer whose fixed size is always 4. It passes the document context unchanged to the
 * base writer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering2;

public class PdfFixedObject extends ContentWriter {
    public PdfFixedObject(DocumentContext context) {
        super(context);
    }

    @Override
    public int getFixedSize() {
        return 4;
    }
}
