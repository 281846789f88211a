/*
 * Writes a TrueType font file object, keyed /FontFile2 in the descriptor, then a separate length
 * object whose reference becomes its /Length1 entry.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdffonts;

import com.belvovio.viewer.internal.c.a.pd.internal.fontstreams.FontFileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class TrueTypeFontFile extends FontFileBase {
    private FontFileStream fontFileStream;

    public TrueTypeFontFile(PdfContext context) {
        super(context);
    }

    @Override
    public void write(PdfWriter writer) {
        // Created before super.write because writeExtraEntries reads its reference; the length is
        // the font data's length cast to int.
        fontFileStream = new FontFileStream(getDocument());
        fontFileStream.setLength((int) getFontFileData().getLength());
        super.write(writer);
        fontFileStream.write(writer);
    }

    @Override
    public void writeExtraEntries(PdfWriter writer) {
        writer.writeNameValue("/Length1", fontFileStream.getReference());
    }

    @Override
    public String getFileKey() {
        return "/FontFile2";
    }
}
