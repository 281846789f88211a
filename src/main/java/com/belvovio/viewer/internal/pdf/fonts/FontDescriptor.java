/*
 * Builds the PDF font descriptor for one PdfFont and writes it along with the embedded font
 * program and, when subsetting is on, a CIDSet stream. The constructor picks the font file stream
 * from the font type. write first emits the descriptor dictionary, which points at those streams
 * by reference. It then lets the font fill the file's data through beforeWrite, and only then
 * writes the file itself.
 */
package com.belvovio.viewer.internal.pdf.fonts;

import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfContext;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfObject;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfStream;
import com.belvovio.viewer.internal.core.rendering.engine.internal.pdf.PdfWriter;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

public class FontDescriptor extends PdfObject {

    private FontFileStream fontFile;

    private PdfStream cidSet;

    private PdfFont font;

    public FontDescriptor(PdfContext context, PdfFont font) {
        super(context);

        this.font = font;

        // Types 0 and 1 get a CIDFontType0C stream and type 2 a TrueType stream. Type 3 gets no
        // embedded file, so fontFile stays null, and any other value throws.
        switch (font.getFontType()) {
            case 0:
            case 1:
                fontFile = new CidFontFile(context, "/CIDFontType0C");
                break;
            case 2:
                fontFile = new TrueTypeFontFile(context);
                break;
            case 3:
                break;
            default:
                throw new InvalidOperationException("Unexpected font type.");
        }

        if (this.documentContext.isSubsettingEnabled()) {
            cidSet = new PdfStream(context);
        }
    }

    @Override
    public void write(PdfWriter writer) {

        writeEntries(writer);

        if (fontFile != null) {
            // beforeWrite must run first because it fills the stream's data; TrueTypeFont writes
            // its subset there, and TrueTypeFontFile reads that data's length while writing.
            this.font.beforeWrite(fontFile.getData());
            fontFile.write(writer);
        }

        // cidSet is created only if subsetting was on at construction, so this relies on the
        // setting not having changed since then.
        if (this.documentContext.isSubsettingEnabled()) {
            // The CIDSet gets one byte with only its top bit set.
            cidSet.writeByte((byte) -128);
            cidSet.write(writer);
        }
    }

    private void writeEntries(PdfWriter writer) {

        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeEntry("/Type", "/FontDescriptor");
        writer.writeEntry("/FontName", StringUtils.format("/{0}", new Object[]{this.font.getName()}));
        writer.writeInteger("/StemV", 80);
        writer.writeInteger("/Descent", this.font.getDescent());
        writer.writeInteger("/Ascent", this.font.getAscent());
        writer.writeInteger("/CapHeight", this.font.getCapHeight());
        writer.writeInteger("/Flags", this.font.getFlags());
        writer.writeReal("/ItalicAngle", this.font.getItalicAngle());
        writer.writeArray("/FontBBox", this.font.getFontBBox().toArray());

        if (this.documentContext.isSubsettingEnabled()) {
            writer.writeEntry("/CIDSet", cidSet.getReference());
        }

        if (fontFile != null) {
            writer.writeEntry(fontFile.getKey(), fontFile.getReference());
        }

        writer.endDictionary();
        writer.endObject();
    }
}
