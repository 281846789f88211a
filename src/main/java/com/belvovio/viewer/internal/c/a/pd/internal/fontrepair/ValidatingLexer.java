/*
 * Lexer for the Unicode branch of ParserFactory.createLexer. It is built on MissingGlyphHandler
 * and takes the same constructor arguments.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrepair;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts.FontHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Glyph;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFontFile;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.glyphmapping.GlyphMapper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.GlyphKey;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;

public class ValidatingLexer extends MissingGlyphHandler
{
    public ValidatingLexer(TrueTypeFont pdTrueTypeFont, TextRun pcTable, int platformId, String fontName,
        KeyValuePair<Integer, Integer>[] validCmap)
    {
        // The pair array passes through unchanged; when this lexer comes from ParserFactory, the
        // array is the shared cacheWide instance.
        super(pdTrueTypeFont, pcTable, platformId, fontName, validCmap);
    }

    /**
     * Decides from the glyph alone: the result is whatever FontHelper.isEmptyOrSpecial returns,
     * and the key, mapper and font file are ignored.
     */
    @Override
    protected boolean isGlyphMapped(Glyph glyph, GlyphKey gk, GlyphMapper glyphMapper, TrueTypeFontFile fontFile) {
        return FontHelper.isEmptyOrSpecial(glyph);
    }
}
