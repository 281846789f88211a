/*
 * Writes a PDF font descriptor for a FontBase together with its font file object and, for PDF/A
 * output, a CIDSet stream. The constructor picks the font file class from the font type. write
 * emits the descriptor dictionary from the font's metrics first, then hands the file's data stream
 * to the font, then writes the file and the CIDSet.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdffonts;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfWriter;

public class FontDescriptor extends PdfObject {
    private FontBase font;
    private FontFileBase fontFile;
    private ContentStream cidSet;

    public FontDescriptor(PdfContext context, FontBase font) {
        super(context);

        this.font = font;

        // Each font type gets the font file class that matches its font data format.
        switch (font.getFontType()) {
            case FontType.TYPE0_CID_TOP_DICT:
            case FontType.TYPE0_CID_OPENTYPE:
                fontFile = new CffFontFile(context, "/CIDFontType0C");
                break;
            case FontType.TYPE0_CID_TRUETYPE:
                fontFile = new TrueTypeFontFile(context);
                break;
            case FontType.SIMPLE_TRUETYPE:
                fontFile = new TrueTypeFontFile(context);
                break;
            default:
                throw new InvalidOperationException2("Unexpected font type.");
        }

        // cidSet exists only when isPdfA() is true at this point, so write and writeDescriptor
        // depend on it giving the same answer later.
        if (document.isPdfA())
            cidSet = new ContentStream(context);
    }

    @Override
    public void write(PdfWriter writer) {
        writeDescriptor(writer);

        if (fontFile != null) {
            // Must come before fontFile.write so a font such as SimpleTrueTypeFont can write into
            // the stream before the file object is produced from it.
            font.setFontStream(fontFile.getFontFileData());
            fontFile.write(writer);
        }

        if (document.isPdfA()) {
            cidSet.writeByte((byte) 0x80);
            cidSet.write(writer);
        }
    }

    private void writeDescriptor(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeNameValue("/Type", "/FontDescriptor");

        // Matches the /BaseFont that CompositeFontDict writes, since both take getFontName of the
        // same font object and add a leading slash.
        writer.writeNameValue("/FontName", StringHelper.format("/{0}", font.getFontName()));
        writer.writeNameInt("/StemV", 80);

        writer.writeNameInt("/Descent", font.getDescent());
        writer.writeNameInt("/Ascent", font.getAscent());
        writer.writeNameInt("/CapHeight", font.getCapHeight());

        writer.writeNameInt("/Flags", font.getFlags());

        writer.writeNameFloat("/ItalicAngle", font.getItalicAngle());
        writer.writeNameFloatArray("/FontBBox", font.getFontBBox().toArray());

        if (document.isPdfA())
            writer.writeNameValue("/CIDSet", cidSet.getReference());

        if (fontFile != null)
            writer.writeNameValue(fontFile.getFileKey(), fontFile.getReference());

        writer.endDictionary();
        writer.endObject();
    }
}
