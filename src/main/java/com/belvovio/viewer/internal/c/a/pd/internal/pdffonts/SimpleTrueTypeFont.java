/*
 * Simple TrueType font resource with the /TrueType subtype, a name without the resource prefix,
 * and a used-glyph array. Under PDF/A it keeps a CharMapper that is given every character passed
 * to setText and is written into the font stream by setFontStream, which FontDescriptor calls
 * before writing the font file.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdffonts;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.CharMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.TrueTypeFont;

public class SimpleTrueTypeFont extends SimpleFont {
    private CharMapper glyphTable;

    public SimpleTrueTypeFont(PdfContext context, int flags, TrueTypeFont font, int type) {
        super(context, flags, font, type);
        setDescriptor(new FontDescriptor(context, this));
        setLastChar((char) lastCharCode);
        // lastCharCode + 1 slots so every code from 0 through lastCharCode has an entry.
        setUsedGlyphs(new boolean[lastCharCode + 1]);
        if (hasGlyphTable())
            this.glyphTable = new CharMapper(font, false, false);
    }

    @Override
    public String getSubtype() {
        return "/TrueType";
    }

    @Override
    public void setFontStream(Stream value) {
        if (hasGlyphTable())
            glyphTable.writeWithOptions(value, true, false);
        super.setFontStream(value);
    }

    /**
     * The constructor, setText and setFontStream all test this, so isPdfA must stay the same for
     * the font's life or glyphTable would be null when used.
     */
    private boolean hasGlyphTable() {
        return document.isPdfA();
    }

    @Override
    public void setText(String text) {
        if (hasGlyphTable()) {
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                glyphTable.getGlyphIndex(c);
            }
        }
        super.setText(text);
    }

    /**
     * Runs from the FontBase constructor before glyphTable is assigned, so it may use only
     * base-class state.
     */
    @Override
    protected String buildFontName() {
        TextBuilder fontName = new TextBuilder();
        fontName.append(buildBaseName());

        if (isBold() && isItalic())
            fontName.append(",BoldItalic");
        else if (isBold())
            fontName.append(",Bold");
        else if (isItalic())
            fontName.append(",Italic");
        fontName.replace(" ", StringHelper.SPACE_ESCAPE);

        return fontName.toString();
    }
}
