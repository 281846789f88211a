/*
 * Writes a FontDescriptor object and then the streams it points to. The constructor picks the
 * embedded font file stream from the font type. writeTo first writes the descriptor dictionary,
 * then gives the font file's buffer to the font as its program and writes that stream. For PDF/A
 * documents it then fills and writes a CIDSet stream.
 */
package com.belvovio.viewer.internal.pdf.font;

import com.belvovio.viewer.internal.core.rendering.export.system.arrays2.AlphaSpec;
import com.belvovio.viewer.internal.core.rendering.export.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageContext;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfObject;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.ContentStream;

public class FontDescriptor extends PdfObject {
    @Override
    public void writeTo(PdfDocumentWriter pdfWriter) {
        writeDescriptor(pdfWriter);

        if (fontFile != null) {
            fontInfo.setFontProgram(fontFile.getBuffer());
            fontFile.writeTo(pdfWriter);
        }

        if (document.isPdfA()) {
            // This reads the program after setFontProgram above, so it copies whatever
            // getFontProgram then returns. TrueTypeFont overrides the getter to return one byte of
            // 255. A null array would throw on length.
            byte[] fontProgram = fontInfo.getFontProgram();
            for (int i = 0; i < fontProgram.length; i++) {
                cidSet.writeByte(fontProgram[i]);
            }
            cidSet.writeTo(pdfWriter);
        }
    }

    private void writeDescriptor(PdfDocumentWriter pdfWriter) {
        pdfWriter.beginObject(this);
        pdfWriter.beginDictionary();
        pdfWriter.writeEntry("/Type", "/FontDescriptor");
        pdfWriter.writeEntry("/FontName", AlphaSpec.format("/{0}", fontInfo.getBaseFontName()));

        pdfWriter.writeIntEntry("/StemV", 80);
        pdfWriter.writeIntEntry("/Descent", fontInfo.getDescent());
        pdfWriter.writeIntEntry("/Ascent", fontInfo.getAscent());
        pdfWriter.writeIntEntry("/CapHeight", fontInfo.getCapHeight());
        pdfWriter.writeIntEntry("/Flags", fontInfo.getFlags());
        pdfWriter.writeRealEntry("/ItalicAngle", fontInfo.getItalicAngle());

        pdfWriter.writeArrayEntry("/FontBBox", fontInfo.getBBox().toArray());

        // Only PDF/A versions 3 and 4 get a /CIDSet key. writeTo still writes the cidSet stream
        // for every PDF/A document.
        if (document.isPdfA() && (
                document.getOptions().getPdfAVersion() == 3
                || document.getOptions().getPdfAVersion() == 4)) {
            pdfWriter.writeEntry("/CIDSet", cidSet.getReference());
        }

        if (fontFile != null) {
            // The key comes from the file object; TrueTypeFontFile supplies /FontFile2, and
            // FontFile3 is built with its own subtype name.
            pdfWriter.writeEntry(fontFile.getSubtypeName(), fontFile.getReference());
        }
        pdfWriter.endDictionary();
        pdfWriter.endObject();
    }

    private PdfFontBase fontInfo;
    private FontFile fontFile;

    private ContentStream cidSet;

    public FontDescriptor(PageContext pageContext, PdfFontBase fontInfo) {
        super(pageContext);

        this.fontInfo = fontInfo;

        // Types 0 and 1 get a FontFile3 with /CIDFontType0C, and types 2 and 3 get a
        // TrueTypeFontFile. Other types throw before cidSet is set up.
        switch (fontInfo.getFontType()) {
            case 0:
            case 1:
                this.fontFile = new FontFile3(pageContext, "/CIDFontType0C");
                break;

            case 2:
                this.fontFile = new TrueTypeFontFile(pageContext);
                break;

            case 3:
                this.fontFile = new TrueTypeFontFile(pageContext);
                break;

            default:
                throw new ImageFormatException("Unexpected font type.");
        }

        // cidSet exists only under this same isPdfA test, which writeTo and writeDescriptor repeat
        // before using it.
        if (document.isPdfA()) {
            this.cidSet = new ContentStream(pageContext);
        }
    }
}
