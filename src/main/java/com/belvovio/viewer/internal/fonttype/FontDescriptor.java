/*
 * Writes the /FontDescriptor object for an EmbeddedFont, together with its embedded font file and,
 * when subsetting is on, a CIDSet stream. The constructor picks the kind of font file from the
 * font type. write emits the descriptor first, then has the font fill the file's stream before the
 * file object is written, then writes the CIDSet.
 */
package com.belvovio.viewer.internal.fonttype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfWriter;

public class FontDescriptor extends PdfObject {
    private EmbeddedFont font;
    private FontFile fontFile;
    private ContentStream cidSet;

    public FontDescriptor(PdfDocument2 document, EmbeddedFont font) {
        super(document);
        this.font = font;
        // Types 0 and 1 get a CidFontFile keyed /CIDFontType0C and type 2 gets a TrueTypeFontFile.
        // Type 3 gets no file, so no file is written or referenced.
        switch (font.getFontType()) {
            case 0:
            case 1:
                this.fontFile = new CidFontFile(document, "/CIDFontType0C");
                break;
            case 2:
                this.fontFile = new TrueTypeFontFile(document);
                break;
            case 3:
                break;
            default:
                throw new InvalidOperationException2("Unexpected font type.");
        }
        // cidSet exists only if subsetting is on here. write and writeDescriptor test the same
        // setting, so it must not change between construction and writing.
        if (fontSettings.isSubsetting()) {
            cidSet = new ContentStream(document);
        }
    }

    @Override
    public void write(PdfWriter writer) {
        writeDescriptor(writer);
        if (fontFile != null) {
            // The font program must be in the stream before the file object is written, so that it
            // is written with the final data.
            font.write(fontFile.getStream());
            fontFile.write(writer);
        }
        if (fontSettings.isSubsetting()) {
            // In a PDF CIDSet each bit stands for one CID, with the high bit of the first byte
            // standing for CID 0.
            cidSet.writeByte((byte) 0x80);
            cidSet.write(writer);
        }
    }

    private void writeDescriptor(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeNameValue("/Type", "/FontDescriptor");
        // Prefixes "/" so the base font is written as a PDF name.
        writer.writeNameValue("/FontName", StringHelper.format("/{0}", new Object[]{font.getBaseFont()}));
        writer.writeIntEntry("/StemV", 80);
        writer.writeIntEntry("/Descent", font.getDescent());
        writer.writeIntEntry("/Ascent", font.getAscent());
        writer.writeIntEntry("/CapHeight", font.getCapHeight());
        writer.writeIntEntry("/Flags", font.getFlags());
        writer.writeFloatEntry("/ItalicAngle", font.getItalicAngle());
        writer.writeIntArrayEntry("/FontBBox", font.getFontBBox().toArray());
        if (fontSettings.isSubsetting()) {
            // References to cidSet and the font file go out here, and those objects are written
            // after the descriptor.
            writer.writeNameValue("/CIDSet", cidSet.getRef());
        }
        if (fontFile != null) {
            writer.writeNameValue(fontFile.getFontFileKey(), fontFile.getRef());
        }
        writer.endDictionary();
        writer.endObject();
    }
}
