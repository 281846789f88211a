/*
 * Converts Speed values to and from seven keywords: x-slow, slow, medium, fast and x-fast,
 * followed by faster and slower. format switches on getValue() and returns the keyword for codes 0
 * to 6. tryParse normalizes the text with StringUtils.normalize, looks it up in KEYWORDS and
 * writes the matching constant into result[0]. The table lists keywords in the same order as
 * format's codes, so code 5 gives "faster" and the sixth table entry parses to Faster.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.Speed;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class SpeedConverter
        extends StrokeStyle2<Speed> {
    /**
     * Entries keep format's code order, and inserting a keyword mid-table without renumbering
     * tryParse's cases would shift which constant each later keyword yields.
     */
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "x-slow",
                    "slow",
                    "medium",
                    "fast",
                    "x-fast",
                    "faster",
                    "slower");

    @Override
    public String format(Speed value) {
        switch (value.getValue()) {
            case 0:
                return "x-slow";

            case 1:
                return "slow";

            case 2:
                return "medium";

            case 3:
                return "fast";

            case 4:
                return "x-fast";

            case 5:
                return "faster";

            case 6:
                return "slower";

            default:
                // Codes outside 0 to 6 throw ArgumentException.
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, Speed[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = Speed.XSlow;
                return true;
            case 1:
                result[0] = Speed.Slow;
                return true;
            case 2:
                result[0] = Speed.Medium;
                return true;
            case 3:
                result[0] = Speed.Fast;
                return true;
            case 4:
                result[0] = Speed.XFast;
                return true;
            case 5:
                result[0] = Speed.Faster;
                return true;
            case 6:
                result[0] = Speed.Slower;
                return true;
            default:
                return false;

        }
    }
}
