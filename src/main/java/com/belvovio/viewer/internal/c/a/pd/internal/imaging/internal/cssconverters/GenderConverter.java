/*
 * Converts SortOrder values to and from the keywords male, female and child. format returns
 * "male", "female" or "child" for getValue() codes 0, 1 and 2. tryParse normalizes the text, looks
 * it up in KEYWORDS and stores Child, Female or Male in result[0] for cases 0, 1 and 2. KEYWORDS
 * runs in reverse of format's code order, so only the middle entry, female, carries the same
 * number in both methods.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.SortOrder;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class GenderConverter
        extends StrokeStyle2<SortOrder> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "child",
                    "female",
                    "male");

    @Override
    public String format(SortOrder value) {
        switch (value.getValue()) {
            case 0:
                return "male";

            case 1:
                return "female";

            case 2:
                return "child";

            default:
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, SortOrder[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = SortOrder.Child;
                return true;
            case 1:
                result[0] = SortOrder.Female;
                return true;
            case 2:
                result[0] = SortOrder.Male;
                return true;
            // Unknown text returns false with result[0] untouched.
            default:
                return false;

        }
    }
}
