/*
 * Converts TextSizeAdjust values to and from four CSS keywords for EnumConverter. format turns the
 * value's number into a keyword, and tryParse normalizes the text and turns its table position
 * into a constant stored in result[0]. The orders agree, so "text-size" is table index 2 and the
 * output for value 2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TextSizeAdjust;

class TextSizeAdjustConverter extends EnumConverter<TextSizeAdjust> {
    /**
     * tryParse maps constants by position in this list.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "auto",
            "font-size",
            "text-size",
            "max-size"
    );

    @Override
    public String format(TextSizeAdjust value) {
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "font-size";
            case 2:
                return "text-size";
            case 3:
                return "max-size";
        }

        // Values outside 0 to 3 reach this exception.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, TextSizeAdjust[] result) {
        // Only an exact keyword after normalization matches, and the matching constant goes to
        // result[0].
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = TextSizeAdjust.AUTO;
                return true;
            case 1:
                result[0] = TextSizeAdjust.FONT_SIZE;
                return true;
            case 2:
                result[0] = TextSizeAdjust.TEXT_SIZE;
                return true;
            case 3:
                result[0] = TextSizeAdjust.MAX_SIZE;
                return true;
        }
        // Anything else returns false without writing result.
        return false;
    }
}
