/*
 * Converts TextRenderingMode values to and from four CSS keywords for EnumConverter. format picks
 * a keyword by number, and tryParse normalizes the text and uses its table index to choose a
 * constant for result[0]. Index and format number agree, so "use-glyphs" is position 2 and the
 * output for value 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.TextRenderingMode;

class TextRenderingConverter extends EnumConverter<TextRenderingMode> {
    /**
     * The positions here drive the cases in tryParse.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "auto",
            "compress",
            "use-glyphs",
            "no-compress"
    );

    @Override
    public String format(TextRenderingMode value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "compress";
            case 2:
                return "use-glyphs";
            case 3:
                return "no-compress";
        }

        // Any value other than 0 to 3 throws.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, TextRenderingMode[] result) {
        // result must have at least one slot, because index 0 is written on success.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = TextRenderingMode.AUTO;
                return true;
            case 1:
                result[0] = TextRenderingMode.COMPRESS;
                return true;
            case 2:
                result[0] = TextRenderingMode.USE_GLYPHS;
                return true;
            case 3:
                result[0] = TextRenderingMode.NO_COMPRESS;
                return true;
        }
        // A failed lookup returns false and leaves result alone.
        return false;
    }
}
