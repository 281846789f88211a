/*
 * Static factory for the font-repair helpers. It returns a ToUnicode builder, a default text
 * operator or a subset operator. createLexer returns one of two glyph lexers, chosen by whether a
 * Unicode table is wanted, and passes it a two-entry array of integer pairs that is built once per
 * branch and then shared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontrepair;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts.CMapEditor;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.SubstitutionOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.pdffonts.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;

public class ParserFactory {
    public static CMapEditor createFontParser(TextRun textRun) {
        return new ToUnicodeFontBuilder(textRun);
    }

    public static TextOperator createStreamParser() {
        return new DefaultTextOperator();
    }

    public static SubstitutionOperator createNamedParser(TextRun pcTable, String fontName)
    {
        return new ToUnicodeSubsetOperator(pcTable, fontName);
    }

    /**
     * Built on the first non-Unicode createLexer call and reused after that, so every
     * MissingGlyphHandler returned from that branch holds this same array instance.
     */
    private static KeyValuePair<Integer, Integer>[] cacheNarrow = null;

    /**
     * Uses the same lazy caching as cacheNarrow, but for the Unicode branch and its
     * ValidatingLexer instances.
     */
    private static KeyValuePair<Integer, Integer>[] cacheWide = null;

    public static GlyphLexer createLexer(
            TrueTypeFont pdTrueTypeFont,

            TextRun pcTable,

            int platformId,

            String fontName,

            boolean isUnicodeTable)

    {
        if (isUnicodeTable) {
            if (cacheWide == null) {
                // The two slots are filled in order, so the lexer receives (3, 0) first and then
                // (1, 0).
                cacheWide = (KeyValuePair<Integer, Integer>[]) ArrayUtil.toJavaArray(
                        ArrayUtil.createArray(TypeHelper.classOf(KeyValuePair.class), 2));
                cacheWide[0] = new KeyValuePair<Integer, Integer>(3, 0);
                cacheWide[1] = new KeyValuePair<Integer, Integer>(1, 0);
            }

            return new ValidatingLexer(pdTrueTypeFont, pcTable, platformId, fontName, cacheWide);

        } else {
            if (cacheNarrow == null) {
                cacheNarrow = (KeyValuePair<Integer, Integer>[]) ArrayUtil.toJavaArray(
                        ArrayUtil.createArray(TypeHelper.classOf(KeyValuePair.class), 2));
                // Differs from the wide array only in the first pair, which is (3, 1) instead of
                // (3, 0).
                cacheNarrow[0] = new KeyValuePair<Integer, Integer>(3, 1);
                cacheNarrow[1] = new KeyValuePair<Integer, Integer>(1, 0);
            }

            return new MissingGlyphHandler(pdTrueTypeFont, pcTable, platformId, fontName, cacheNarrow);
        }
    }
}
