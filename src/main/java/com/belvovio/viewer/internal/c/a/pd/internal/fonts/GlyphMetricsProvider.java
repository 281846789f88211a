/*
 * Adapts its base class to Type1 fonts: the size hook reports the first entry of the font's widths
 * array and falls back to 250 otherwise, and glyph lookup asks FontHelper2 for the standard glyph
 * that matches a character code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts;

import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type1Font;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

class GlyphMetricsProvider extends NotdefReferenceFixer
{
    GlyphMetricsProvider(TextRun textRun, String fontName) {
        super(textRun, fontName);
    }

    @Override
    protected  double getFontSize()
    {
        // width of the first glyph, or a default when the font has no widths
        double size = 250;
        // The cast assumes the processed font is a Type1Font, because only that type's widths
        // array is read here.
        Type1Font font = TypeHelper.cast(this.font, Type1Font.class);
        if(font.getWidths() != null)
            size = ((PdfObject) font.getWidths().get_Item(0)).asNumber().getNumber();
        return size;
    }

    @Override
    protected Paint2 findGlyph(char code)
    {
        return FontHelper2.getStandardGlyph(TypeHelper.cast(font, Type1Font.class), code);
    }
}
