/*
 * Tracks which single-byte character codes a simple font uses and writes the font dictionary, its
 * width array and its descriptor. Subclasses must supply the used-character array and the
 * descriptor through the setters before markUsed or writeObject run. The width array exists only
 * after writeFontDictionary has built it.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

abstract class SimpleFont extends PdfFont {
    private char firstChar;
    private char lastChar = 0;

    private boolean[] usedChars;
    private FontDescriptor fontDescriptor;
    private NamedResource widths;
    /**
     * Codes above this are ignored by markUsed, so the used array needs at least 256 entries.
     */
    static int maxChar = 255;

    protected SimpleFont(PdfWriteContext owner, int style, FontFace font, int font_type) {
        super(owner, style, font, font_type);
    }

    abstract String getSubtype();

    void markUsed(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > maxChar)
                continue;

            getUsedChars()[c] = true;

            // firstChar only moves down from its current value, so unless setFirstChar is called
            // first it stays 0.
            if (c < firstChar)
                firstChar = c;

            if (c > lastChar)
                lastChar = c;
        }
    }

    @Override
    public void writeObject(PdfObjectWriter writer) {
        // The dictionary must be written first because it creates the widths object written next.
        writeFontDictionary(writer);
        widths.writeObject(writer);
        fontDescriptor.writeObject(writer);
    }

    String buildWidths() {
        StringBuilderWrapper sb = new StringBuilderWrapper();
        sb.append("[");
        // One width per code from firstChar to lastChar, with 0 for unused codes: firstChar 65,
        // lastChar 67 and only 65 and 67 used give [w65 0 w67]. When firstChar exceeds lastChar
        // the result is [].
        for (char i = firstChar; i <= lastChar; i++) {
            if (usedChars[i])
                sb.appendInt(scale(metrics.getGlyphMetrics().getGlyph(i).getAdvanceWidth()));
            else
                sb.append("0");
            if (i < lastChar)
                sb.append(" ");
        }
        sb.append("]");
        return sb.toString();
    }

    protected void writeFontDictionary(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", getSubtype());
        writer.writeEntry("/BaseFont", Strings.format("/{0}", new Object[]{baseFontName}));
        writer.writeIntEntry("/FirstChar", firstChar);
        writer.writeIntEntry("/LastChar", lastChar);
        widths = new NamedResource(document, buildWidths());
        writer.writeEntry("/Widths", widths.getReference());
        writer.writeEntry("/FontDescriptor", fontDescriptor.getReference());
        writer.writeEntry("/Encoding", "/WinAnsiEncoding");
        writer.endDictionary();
        writer.endObject();
    }

    protected boolean[] getUsedChars() {
        return usedChars;
    }

    protected void setUsedChars(boolean[] chars) {
        usedChars = chars;
    }

    protected void setFirstChar(char firstChar) {
        this.firstChar = firstChar;
    }

    protected void setFontDescriptor(FontDescriptor fontDescriptor) {
        this.fontDescriptor = fontDescriptor;
    }
}
