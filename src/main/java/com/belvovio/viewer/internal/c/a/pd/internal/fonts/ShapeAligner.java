/*
 * Rewrites a TrueType-backed simple font from a text run's font context. When the font face's font
 * info is a TrueTypeFont, process builds a glyph mapping, attaches a font program from it, and
 * then writes the mapping's widths and codes starting at the encoding's first character.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontBase;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.SimpleFont;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class ShapeAligner extends AbstractFontProcessor
{

    public ShapeAligner(TextRun textRun1)
    {
        super(textRun1);
    }

    @Override
    public void process()
    {
        FontFaceInfo fontFaceInfo = this.fontContext.getContext().getFontFace();
        TrueTypeFont trueTypeFont = TypeHelper.cast(fontFaceInfo.getFontInfo(), TrueTypeFont.class);
        // When the cast yields null, the font is left unchanged.
        if (trueTypeFont == null)
            return;
        GlyphMapping mapping = buildGlyphMapping(fontFaceInfo, trueTypeFont, fontContext);
        attachFontProgram(mapping ,fontContext);
        applyWidths(fontContext.getContext().getFontEncoding().getFirstChar(), mapping.widths, mapping.codes,
                TypeHelper.cast(fontFaceInfo, SimpleFont.class));
    }

    /**
     * The one-element arrays act as in-out bounds: with a range of 'b' to 'd', passing 'a' widens
     * the minimum to 'a'.
     */
    private void updateBounds(char c, char[] minChar, char[] maxChar)
    {
        if (minChar[0] > c)
            minChar[0] = c;
        if (maxChar[0] < c)
            maxChar[0] = c;
    }

    /**
     * Replaces the entry when the key already exists and adds it otherwise.
     */
    private void setOrAddStyle(PdfFontBase dict, String key, PdfObject value)
    {
        if (dict.getFontDictionary().containsKey(key))
        {
            dict.getFontDictionary().replace(key, value);
        }
        else
            dict.getFontDictionary().add(key, value);
    }

}
