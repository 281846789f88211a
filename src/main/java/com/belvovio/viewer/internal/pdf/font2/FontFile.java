/*
 * Base for embedded font file streams; each subclass supplies the descriptor key that references
 * it.
 */
package com.belvovio.viewer.internal.pdf.font2;

import com.belvovio.viewer.internal.pdf.content2.ContentStreamWriter;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;

public abstract class FontFile extends ContentStreamWriter {
    protected FontFile(PdfContext context) {
        super(context);
    }

    public abstract String getFontFileKey();
}
