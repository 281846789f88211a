/*
 * Maps CapStyle values to and from eight size keywords, xx-small through xxx-large, listed from
 * smallest to largest. format converts a value's integer code into its keyword. tryParse
 * normalizes a name, finds its index in a keyword table and stores the matching CapStyle in
 * slot[0]. Unlike the other converters in this package, this class is public.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.imaging.internal.enums.CapStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public class FontSizeKeywordConverter extends StrokeStyle2<CapStyle> {
    /**
     * The list order is the case order in tryParse and matches format's codes, so "medium" is both
     * index 3 and code 3. New sizes must be inserted consistently in all three places.
     */
    private static final KeywordTable keywords = new KeywordTable("xx-small", "x-small", "small", "medium", "large", "x-large", "xx-large", "xxx-large");

    @Override
    public String format(CapStyle value) {
        // An out-of-range code, such as 8 or -1, throws ArgumentException; there is no fallback
        // keyword.
        switch (value.getValue()) {
            case 0:
                return "xx-small";
            case 1:
                return "x-small";
            case 2:
                return "small";
            case 3:
                return "medium";
            case 4:
                return "large";
            case 5:
                return "x-large";
            case 6:
                return "xx-large";
            case 7:
                return "xxx-large";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String name, CapStyle[] slot) {
        // The slot array acts as an out-parameter. It is written only on success, so after a false
        // return its first element is unchanged.
        switch (keywords.indexOf(StringUtils.normalize(name))) {
            case 0:
                slot[0] = CapStyle.XX_SMALL;
                return true;
            case 1:
                slot[0] = CapStyle.X_SMALL;
                return true;
            case 2:
                slot[0] = CapStyle.SMALL;
                return true;
            case 3:
                slot[0] = CapStyle.MEDIUM;
                return true;
            case 4:
                slot[0] = CapStyle.LARGE;
                return true;
            case 5:
                slot[0] = CapStyle.X_LARGE;
                return true;
            case 6:
                slot[0] = CapStyle.XX_LARGE;
                return true;
            case 7:
                slot[0] = CapStyle.XXX_LARGE;
                return true;
            default:
                return false;
        }
    }
}
