/*
 * Builds and writes the PDF font descriptor dictionary for a PdfFont, followed by the streams it
 * references. The constructor picks an embedded font file stream from the font type and, when
 * subsetting is on, creates a CIDSet stream. write emits the dictionary first, lets the font fill
 * the font file buffer through prepareWrite, then writes that stream and the CIDSet after it.
 */
package com.belvovio.viewer.internal.pdf.font2;

import com.belvovio.viewer.internal.core.engine.toolkit.system.InvalidOperationException;
import com.belvovio.viewer.internal.core.engine.toolkit.pdf.arrays.StringExtensions;
import com.belvovio.viewer.internal.pdf.content2.ContentStreamWriter;
import com.belvovio.viewer.internal.pdf.content2.PdfContext;
import com.belvovio.viewer.internal.pdf.content2.PdfObject;
import com.belvovio.viewer.internal.pdf.content2.PdfWriter;

public class FontDescriptor extends PdfObject {
    private PdfFont font;
    private FontFile fontFile;
    private ContentStreamWriter cidSet;

    public FontDescriptor(PdfContext context, PdfFont font) {
        super(context);
        this.font = font;

        // Types 0 and 1 share a compact font stream with subtype /CIDFontType0C, type 2 gets a
        // FontFile2, type 3 embeds nothing and any other value throws, so fontFile is null only
        // for type 3.
        switch (font.getFontType()) {
            case 0:
            case 1:
                fontFile = new FontFile3(context, "/CIDFontType0C");
                break;

            case 2:
                fontFile = new FontFile2(context);
                break;

            case 3:
                // No embedded font file
                break;

            default:
                throw new InvalidOperationException("Unexpected font type.");
        }

        if (options.isFontSubsetting()) {
            cidSet = new ContentStreamWriter(context);
        }
    }

    @Override
    public void write(PdfWriter writer) {
        // The dictionary refers to the streams only by reference, so their objects can follow it
        // in the output.
        writeDescriptorEntries(writer);

        if (fontFile != null) {
            // The font has to fill the content buffer before the stream is serialised, since
            // FontFile2 reads the buffer length during its own write.
            font.prepareWrite(fontFile.getContentBuffer());
            fontFile.write(writer);
        }

        if (options.isFontSubsetting()) {
            cidSet.writeByte((byte) 128);
            cidSet.write(writer);
        }
    }

    private void writeDescriptorEntries(PdfWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/FontDescriptor");
        writer.writeEntry("/FontName", StringExtensions.format("/{0}", new Object[]{font.getBaseFontName()}));
        writer.writeValue("/StemV", 80);
        writer.writeValue("/Descent", font.getDescent());
        writer.writeValue("/Ascent", font.getAscent());
        writer.writeValue("/CapHeight", font.getCapHeight());
        writer.writeValue("/Flags", font.getFlags());
        writer.writeValue("/ItalicAngle", font.getItalicAngle());
        writer.writeValue("/FontBBox", font.getBoundingBox().copy());

        // cidSet is created only under this same subsetting check in the constructor.
        if (options.isFontSubsetting()) {
            writer.writeEntry("/CIDSet", cidSet.getReference());
        }

        if (fontFile != null) {
            writer.writeEntry(fontFile.getFontFileKey(), fontFile.getReference());
        }
        writer.endDictionary();
        writer.endObject();
    }
}
