/*
 * Converts FillRule values to and from the keywords normal, bold, bolder and lighter. format
 * switches on the numeric code from getValue(). tryParse normalizes the text, looks it up in
 * KEYWORDS and writes the matching constant into result[0]. The two orders differ: format treats
 * code 0 as "normal", while KEYWORDS lists "bold" first and tryParse pairs case 0 with Bold, so
 * the case numbers in tryParse follow table positions, not getValue() codes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.FillRule;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class FontWeightConverter
        extends StrokeStyle2<FillRule> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "bold",
                    "bolder",
                    "lighter",
                    "normal");

    @Override
    public String format(FillRule value) {
        switch (value.getValue()) {
            case 0:
                return "normal";

            case 1:
                return "bold";

            case 2:
                return "bolder";

            case 3:
                return "lighter";

            default:
                // Codes beyond 0 to 3 throw ArgumentException.
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, FillRule[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = FillRule.Bold;
                return true;
            case 1:
                result[0] = FillRule.Bolder;
                return true;
            case 2:
                result[0] = FillRule.Lighter;
                return true;
            case 3:
                result[0] = FillRule.Normal;
                return true;
            // Unmatched text returns false with result[0] untouched.
            default:
                return false;
        }
    }
}
