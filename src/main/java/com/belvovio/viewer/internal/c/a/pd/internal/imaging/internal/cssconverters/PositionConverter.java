/*
 * Maps the five position keywords to and from PositionValue constants. formatValue picks a keyword
 * by its getValue() number. tryParse normalizes the text, finds its index in the static table and
 * writes the constant into r[0]. The table is alphabetical, while formatValue numbers the keywords
 * left, right, top, bottom, center, so the two numberings differ.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.PositionValue;

class PositionConverter extends EnumConverter<PositionValue> {

    /**
     * Parse indices follow this alphabetical list, so "left" is index 2 here even though number 0
     * formats as "left".
     */
    private static final KeywordTable keywords = new KeywordTable("bottom", "center", "left", "right", "top");

    @Override
    public String formatValue(PositionValue value) {
        // Numbers outside 0 to 4 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "top";
            case 3:
                return "bottom";
            case 4:
                return "center";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, PositionValue[] r) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                r[0] = PositionValue.Bottom;
                return true;
            case 1:
                r[0] = PositionValue.Center;
                return true;
            case 2:
                r[0] = PositionValue.Left;
                return true;
            case 3:
                r[0] = PositionValue.Right;
                return true;
            case 4:
                r[0] = PositionValue.Top;
                return true;
            // For an unmatched index, this returns false and r[0] keeps its prior value.
            default:
                return false;
        }
    }
}
