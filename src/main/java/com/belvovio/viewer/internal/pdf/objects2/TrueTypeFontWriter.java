package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.font.truetype.GlyphIndexMap;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * <strong>Represents a TrueType font.</strong>
 */
class TrueTypeFontWriter extends SimpleFont {

    /**
     * Exists only while fonts are embedded. Every use is guarded by isSubsetEmbedded.
     */
    private GlyphIndexMap trueTypeEncoder;

    // Creates instance of the font
    TrueTypeFontWriter(PdfWriteContext context, int objectId, FontFace font, int fontStyle) {
        super(context, objectId, font, fontStyle);

        // Font descriptor required for this kind of font
        this.setFontDescriptor(new FontDescriptor(context, this));
        this.setFirstChar((char)this.maxChar);
        // Sized maxChar + 1 so that index maxChar is valid.
        this.setUsedChars(new boolean[this.maxChar + 1]);

        if (this.isSubsetEmbedded()) {
            this.trueTypeEncoder = new GlyphIndexMap(font, false, false);
        }
    }

    /**
     * Subtype of this font.
     */
    @Override
    String getSubtype() {
        return "/TrueType";
    }

    /**
     * Overrides WriteContent method of the PdfFont.
     *
     * @param sink The document stream writer.
     */
    @Override
    public void writeContent(OutputSink sink) {
        // Write subsetting mapping table if necessary
        if (this.isSubsetEmbedded()) {
            // The subset mapping is written before the used-character and width arrays.
            trueTypeEncoder.writeCmap(sink, true, false);
        }

        // Write arrays describing used characters and their widths
        super.writeContent(sink);
    }

    /**
     * Returns true if a subset of the font is embedded.
     *
     * @return True if embeds subset of a Font.
     */
    private boolean isSubsetEmbedded() {
        return this.document.embedFonts();
    }

    /**
     * Sets used characters.
     *
     * @param text   The text.
     */
    @Override
    void markUsed(String text) {
        if (isSubsetEmbedded()) {
            for (int index = 0; index < text.length(); index++) {
                char ch = text.charAt(index);
                // Called only to register the character in the subset map; the returned index is
                // not needed.
                trueTypeEncoder.getGlyphIndex(ch);
            }
        }

        super.markUsed(text);
    }

    /**
     * Builds the name of the font.
     *
     * @return The name of the font.
     */
    @Override
    protected String buildBaseFontName() {
        StringBuilderWrapper name = new StringBuilderWrapper();
        name.append(getFontName());

        // Adjust name according to font style
        if (isItalic() && isBold()) {
            name.append(",BoldItalic");
        } else if (isItalic()) {
            name.append(",Bold");
        } else if (isBold()) {
            name.append(",Italic");
        }

        // Font name should not contain spaces
        return name.replace(" ", Strings.JOIN_OPTIONS).toString();
    }
}
