/*
 * Converts NumberingMode values to and from the keywords digits and continuous. format returns
 * "digits" for getValue() 0 and "continuous" for 1. tryParse normalizes the text, looks it up in
 * KEYWORDS and stores Continuous for case 0 or Digits for case 1. The table lists continuous
 * first, so its positions run opposite to format's codes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.NumberingMode;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class NumberingModeConverter
        extends StrokeStyle2<NumberingMode> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "continuous",
                    "digits");

    @Override
    public String format(NumberingMode value) {
        switch (value.getValue()) {
            case 0:
                return "digits";

            case 1:
                return "continuous";

            default:
                // Other codes throw ArgumentException.
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, NumberingMode[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = NumberingMode.Continuous;
                return true;
            case 1:
                result[0] = NumberingMode.Digits;
                return true;
            // Unmatched text returns false and leaves result[0] as it was.
            default:
                return false;
        }
    }
}
