/*
 * Writes a font descriptor dictionary. When the font reports fixed pitch, its default width
 * chooses the embedded font stream type and whether a CIDSet stream is made. write emits the
 * descriptor first, then the CIDSet, then the font stream, and the descriptor refers to both by
 * reference.
 */
package com.belvovio.viewer.internal.pdf.content;

/**
 * Font descriptor object: writes the font metrics and, for embedded fonts, the font file and the CIDSet.
 */
public class PdfFontDescriptor extends PdfObject {
    private CidSetStream cidSet;
    private FontInstance font;
    private NamedResource2 fontFile;

    public PdfFontDescriptor(PdfDocument document, FontInstance font) throws Exception {
        super(document);
        this.font = font;
        if (font.isFixedPitch()) {
            // Widths 0 or 1 give a FontFile3Stream with subtype /CIDFontType0C, and widths 2 or 3
            // give a TrueType stream; any other value throws.
            switch (font.getDefaultWidth()) {
                case 0:
                case 1:
                    this.fontFile = new FontFile3Stream(document, "/CIDFontType0C");
                    break;

                case 2:
                case 3:
                    this.fontFile = new TrueTypeFontStream(document);
                    break;

                default:
                    throw new IllegalStateException("Unexpected font type.");
            }

            // A CIDSet is made only when the settings enable it and the default width is not 3.
            if (this.document.getSettings().isCidSetEnabled() && font.getDefaultWidth() != 3) {
                this.cidSet = new CidSetStream(this.document);
            }
        }
    }

    @Override
    public void write(PdfWriter writer) throws Exception {
        this.writeDescriptor(writer);
        if (this.font.isFixedPitch()) {
            this.font.applyTo(this.fontFile.getContentStream());
            this.writeCidSet(writer);
            // Rewinding to 0 makes fontFile.write start from the first byte, wherever applyTo left
            // the position.
            this.fontFile.getContentStream().setPosition(0L);
            this.fontFile.write(writer);
        }
    }

    private void writeDescriptor(PdfWriter writer) throws Exception {
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeEntry("/Type", "/FontDescriptor");
        writer.writeEntry("/FontName", "/" + this.font.getName());
        int fontRevision = this.font.getFontInfo().getMetrics().fontRevision;
        // Integer division: a low 16 bits of 400 gives 400 / 65 = 6, so StemV is 36.
        writer.writeEntry("/StemV", (fontRevision & 0xFFFF) / 0x41 * ((fontRevision & 0xFFFF) / 0x41));
        writer.writeEntry("/Descent", this.font.getDescent());
        writer.writeEntry("/Ascent", this.font.getAscent());
        writer.writeEntry("/CapHeight", this.font.getXHeight());
        writer.writeEntry("/Flags", this.font.getFlags());
        writer.writeEntry("/ItalicAngle", this.font.getItalicAngle());
        writer.writeEntry("/FontBBox", this.font.getBoundingBox());
        writer.writeEntry("/FontWeight", fontRevision & 0xFFFF);

        if (this.font.isFixedPitch()) {
            if (this.cidSet != null) {
                writer.writeEntry("/CIDSet", cidSet.getReference());
            }

            // The dictionary key comes from the stream itself, so it matches the stream type
            // chosen in the constructor.
            writer.writeEntry(this.fontFile.getName(), this.fontFile.getReference());
        }


        writer.endDictionary();
        writer.endObject();
    }

    private void writeCidSet(PdfWriter writer) throws Exception {
        if (this.cidSet == null) {
            return;
        }

        // missingWidth is used as a bit count: whole bytes are written as 0xFF, and a remainder
        // sets that many high bits. Ten gives FF C0, zero writes a single 0x80, and a negative
        // value writes nothing.
        int missingWidth = this.font.getMissingWidth();
        if (missingWidth == 0) {
            this.cidSet.appendByte((byte) '\u0080');
        } else if (missingWidth > 0) {
            for (int i = 0; i < missingWidth / 8; i++) {
                cidSet.appendByte((byte) '\u00FF');
            }

            int remainder = missingWidth % 8;
            if (remainder > 0) {
                cidSet.appendByte((byte) ('\u00FF' << 8 - remainder));
            }
        }

        this.cidSet.write(writer);
    }
}
