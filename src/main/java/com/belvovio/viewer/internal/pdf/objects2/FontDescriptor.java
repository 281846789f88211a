/*
 * Builds and writes a PDF font descriptor for one PdfFont, plus the objects it references: an
 * embedded font program for font types 0, 1 and 2, and a CID set when the document is compressed.
 * The constructor decides which of these exist. writeObject writes the descriptor dictionary first
 * and then each referenced object.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class FontDescriptor extends PdfObject {
    private PdfFont font;
    private CidFontBase cidFont;
    private ContentStreamObject cidSet;

    FontDescriptor(PdfWriteContext owner, PdfFont font) {
        super(owner);
        this.font = font;

        // Type 3 gets no embedded program, types 0 and 1 share the CIDFontType0C record, and any
        // other value throws.
        switch (font.getFontType()) {
            case 3:
                break;
            case 0:
            case 1:
                cidFont = new ByteRecord(owner, "/CIDFontType0C");
                break;
            case 2:
                cidFont = new MaskSpec(owner);
                break;
            default:
                throw new InvalidOperationException2("Unexpected font type.");
        }

        if (document.isCompressed())
            cidSet = new ContentStreamObject(owner);
    }

    @Override
    public void writeObject(PdfObjectWriter writer) {
        writeDescriptor(writer);

        if (cidFont != null) {
            // The font fills the program's buffer just before the program object is written.
            font.writeContent(cidFont.getBuffer());
            cidFont.writeObject(writer);
        }

        if (document.isCompressed()) {
            // One byte is written into the CID set each time this method runs.
            cidSet.writeByte((byte) 0x80);
            cidSet.writeObject(writer);
        }
    }

    private void writeDescriptor(PdfObjectWriter writer) {
        writer.beginObject(this);

        writer.beginDictionary();
        writer.writeEntry("/Type", "/FontDescriptor");
        writer.writeEntry("/FontName", Strings.format("/{0}", new Object[]{font.getBaseFontName()}));
        writer.writeIntEntry("/StemV", 80);
        writer.writeIntEntry("/Descent", font.getDescent());
        writer.writeIntEntry("/Ascent", font.getAscent());
        writer.writeIntEntry("/CapHeight", font.getCapHeight());
        writer.writeIntEntry("/Flags", font.getFlags());
        writer.writeFloatEntry("/ItalicAngle", font.getItalicAngle());
        writer.writeRectEntry("/FontBBox", font.getBoundingBox());
        if (document.isCompressed()) {
            writer.writeEntry("/CIDSet", cidSet.getReference());
        }
        if (cidFont != null)
            writer.writeEntry(cidFont.getSubtypeName(), cidFont.getReference());
        writer.endDictionary();

        writer.endObject();
    }
}
