/*
 * A /TrueType SimpleFont that, when subsetting is on, passes every added character to a
 * CharacterMap and writes the subset before the base output. Its font name omits the subset-tag
 * prefix that the base class adds.
 */
package com.belvovio.viewer.internal.fonttype;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.CharacterMap;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.OpenTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.PdfDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class TrueTypeFont extends SimpleFont {

    private CharacterMap subsetWriter;

    public TrueTypeFont(PdfDocument2 document, int style, OpenTypeFont metrics, int fontType) {
        super(document, style, metrics, fontType);
        // FontDescriptor reads getFontType, which the super constructor has already set.
        setDescriptor(new FontDescriptor(document, this));
        setMaxChar((char) lastChar);
        // Sized lastChar + 1 so that index lastChar is valid.
        setCharUsage(new boolean[lastChar + 1]);
        if (isSubsetting()) {
            // Created only when subsetting is on. addText and write test the same setting before
            // using it.
            subsetWriter = new CharacterMap(metrics, false, false);
        }
    }

    @Override
    public String getSubtype() {
        return "/TrueType";
    }

    @Override
    public void write(Stream stm) {
        if (isSubsetting()) {
            subsetWriter.writeSubset(stm, true, false);
        }
        super.write(stm);
    }

    private boolean isSubsetting() {
        return fontSettings.isSubsetting();
    }

    @Override
    public void addText(String text) {
        if (isSubsetting()) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // The returned glyph index is discarded, and the call is made only for its effect
                // on subsetWriter.
                subsetWriter.getGlyphIndex(c);
            }
        }
        super.addText(text);
    }

    @Override
    protected String buildFontName() {
        // Unlike the base version, no subset tag and "+" are added, e.g. "Arial" with bold becomes
        // "Arial,Bold".
        TextBuilder sb = new TextBuilder();
        sb.append(getFontName());
        if (isBold() && isItalic()) {
            sb.append(",BoldItalic");
        } else if (isBold()) {
            sb.append(",Bold");
        } else if (isItalic()) {
            sb.append(",Italic");
        }
        return sb.replace(" ", "").toString();
    }
}
