/*
 * Converts DominantBaseline values to and from six CSS keyword strings under the shared
 * EnumConverter contract. format maps the number from getValue() straight to a keyword. tryParse
 * normalizes the input, finds its position in the keyword table and maps that position to an enum
 * constant. The table order matches the format numbering here, so format emits "middle" for value
 * 3, and "middle" sits at table index 3 and parses to MIDDLE.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.DominantBaseline;

class DominantBaselineConverter4 extends EnumConverter<DominantBaseline> {
    /**
     * tryParse switches on positions in this table, so reordering or inserting entries changes
     * which constant each keyword yields.
     */
    private static final KeywordTable keywords = new KeywordTable(
            "before-edge",
            "text-before-edge",
            "central",
            "middle",
            "hanging",
            "mathematical"
    );

    @Override
    public String format(DominantBaseline value) {
        switch (value.getValue()) {
            case 0:
                return "before-edge";
            case 1:
                return "text-before-edge";
            case 2:
                return "central";
            case 3:
                return "middle";
            case 4:
                return "hanging";
            case 5:
                return "mathematical";
        }

        // Any value outside 0 to 5 falls through the switch and is rejected with an exception
        // instead of a fallback keyword.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String text, DominantBaseline[] result) {
        // result is an out-parameter that is written only at index 0 and only on a match, so
        // callers must pass an array of at least one element.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = DominantBaseline.BEFORE_EDGE;
                return true;
            case 1:
                result[0] = DominantBaseline.TEXT_BEFORE_EDGE;
                return true;
            case 2:
                result[0] = DominantBaseline.CENTRAL;
                return true;
            case 3:
                result[0] = DominantBaseline.MIDDLE;
                return true;
            case 4:
                result[0] = DominantBaseline.HANGING;
                return true;
            case 5:
                result[0] = DominantBaseline.MATHEMATICAL;
                return true;
        }
        // For an unlisted keyword, result[0] keeps whatever the caller put there.
        return false;
    }
}
