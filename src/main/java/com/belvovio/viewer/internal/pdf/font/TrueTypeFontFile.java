/*
 * Writes an embedded TrueType font program stream and, after it, a second stream object referenced
 * by /Length1.
 */
package com.belvovio.viewer.internal.pdf.font;

import com.belvovio.viewer.internal.c.a.s.c.filters.PngPredictor;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;

public class TrueTypeFontFile extends FontFile {
    private PngPredictor fontStream;

    public TrueTypeFontFile(PageContext pageContext) {
        super(pageContext);
    }

    @Override
    public void writeTo(PdfDocumentWriter pdfWriter) {
        // writeExtraEntries reads fontStream, so the field is set before super.writeTo. If
        // writeExtraEntries ran before any writeTo, the field would still be null.
        this.fontStream = new PngPredictor(this.getDocument());
        this.fontStream.setPredictor((int) this.getBuffer().getLength());

        super.writeTo(pdfWriter);

        this.fontStream.writeTo(pdfWriter);
    }

    @Override
    public void writeExtraEntries(PdfDocumentWriter pdfWriter) {
        // /Length1 holds an indirect reference to the stream created in writeTo.
        pdfWriter.writeEntry("/Length1", this.fontStream.getReference());
    }

    @Override
    public String getSubtypeName() {
        return "/FontFile2";
    }
}
