/*
 * Writes a PDF font descriptor dictionary for one font resource, plus the embedded font file
 * object and, when the context requires it, a CID set stream. The constructor picks the kind of
 * font file from the font type. write first outputs the descriptor, which points to those objects
 * by reference, and then fills and writes the objects themselves.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class FontDescriptorWriter extends PdfObject {

    private final PdfFontResource font;
    private FontFile fontFile;
    private ContentStream cidSet;

    FontDescriptorWriter(PdfContext context, PdfFontResource font) {
        super(context);
        this.font = font;
        // Types 0 and 1 embed a file keyed /CIDFontType0C and type 2 a TrueType file. Type 3
        // embeds nothing and leaves fontFile null, and any other value throws.
        switch (font.getFontType()) {
            case 0:
            case 1: {
                this.fontFile = new CidFontFile(context, "/CIDFontType0C");
                break;
            }
            case 2: {
                this.fontFile = new TrueTypeFontFile(context);
                break;
            }
            case 3: {
                break;
            }
            default: {
                throw new InvalidOperationException("Unexpected font type.");
            }
        }
        if (this.context.isCidSetRequired()) {
            this.cidSet = new ContentStream(context);
        }
    }

    @Override public void write(PdfWriter2 writer) {
        this.writeDescriptor(writer);
        if (this.fontFile != null) {
            // The font's bytes go into the file's data stream before the file object is written,
            // so the object is written with that data already present.
            this.font.writeData(this.fontFile.getDataStream());
            this.fontFile.write(writer);
        }
        if (this.context.isCidSetRequired()) {
            // The CID set stream gets one byte, 0x80, as its whole content.
            this.cidSet.writeByte((byte) 128);
            this.cidSet.write(writer);
        }
    }

    private void writeDescriptor(PdfWriter2 writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/FontDescriptor");
        writer.writeEntry("/FontName", StringHelper.Format("/{0}", new Object[] { this.font.getName() }));
        // StemV is fixed at 80. The descent, ascent, cap height and box come from the font
        // resource already scaled to 1000 units per em, and descent arrives negated.
        writer.writeIntEntry("/StemV", 80);
        writer.writeIntEntry("/Descent", this.font.getDescent());
        writer.writeIntEntry("/Ascent", this.font.getAscent());
        writer.writeIntEntry("/CapHeight", this.font.getCapHeight());
        writer.writeIntEntry("/Flags", this.font.getFlags());
        writer.writeFloatEntry("/ItalicAngle", this.font.getItalicAngle());
        writer.writeRectEntry("/FontBBox", this.font.getBoundingBox());
        if (this.context.isCidSetRequired()) {
            writer.writeEntry("/CIDSet", this.cidSet.toReference());
        }
        if (this.fontFile != null) {
            writer.writeEntry(this.fontFile.getFileKey(), this.fontFile.toReference());
        }
        writer.endDictionary();
        writer.endObject();
    }
}
