/*
 * Converts between FontSizeKeyword constants and the keywords x-low, low, medium, high and x-high.
 * formatValue turns the constant's numeric value into text and throws ArgumentException outside 0
 * to 4. tryParse normalizes the input, finds its position in the keyword table and writes the
 * matching constant into result[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.FontSizeKeyword;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class FontSizeKeywordConverter2 extends EnumConverter<FontSizeKeyword> {
    /**
     * Positions here are the case labels tryParse switches on, and they match formatValue's
     * numbering. Reordering or inserting an entry shifts every later mapping in the parse
     * direction only.
     */
    private static final KeywordTable keywords = new KeywordTable(
                "x-low",
            "low",
            "medium",
            "high",
            "x-high");

    @Override
    public String formatValue(FontSizeKeyword value) {
        switch (value.getValue()) {
        case 0:
            return "x-low";
        case 1:
            return "low";
        case 2:
            return "medium";
        case 3:
            return "high";
        case 4:
            return "x-high";
        default:
            throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, FontSizeKeyword[] result) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
        case 0:
            result[0] = FontSizeKeyword.XLow;
            return true;
        case 1:
            result[0] = FontSizeKeyword.Low;
            return true;
        case 2:
            result[0] = FontSizeKeyword.Medium;
            return true;
        case 3:
            result[0] = FontSizeKeyword.High;
            return true;
        case 4:
            result[0] = FontSizeKeyword.XHigh;
            return true;
        // On a miss, false is returned and result[0] is left as it was, so the caller's array must
        // hold at least one slot.
        default:
            return false;
        }
    }
}
