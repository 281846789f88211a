/*
 * A FontFile for TrueType programs under the /FontFile2 key. write wraps the font data in a
 * FontFileStream, sets its length from the stream, then writes the base part followed by the
 * stream.
 */
package com.belvovio.viewer.internal.fonttype;

import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffilters.FontFileStream;

public class TrueTypeFontFile extends FontFile {
    private FontFileStream fontFileStream;

    public TrueTypeFontFile(PdfDocument2 document) {
        super(document);
    }

    @Override
    public void write(PdfWriter writer) {
        fontFileStream = new FontFileStream(getFontFileData());
        // The stream length is narrowed from long to int.
        fontFileStream.setLength((int) getStream().getLength());
        super.write(writer);
        fontFileStream.write(writer);
    }

    @Override
    public void writeLength1(PdfWriter writer) {
        // fontFileStream is assigned only in write, so this must run after that assignment.
        writer.writeNameValue("/Length1", fontFileStream.getLength1());
    }

    @Override
    public String getFontFileKey() {
        return "/FontFile2";
    }
}
