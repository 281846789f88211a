/*
 * Converts RepeatMode values to and from the keywords once and always. format returns "once" for
 * getValue() 0 and "always" for 1. tryParse normalizes the text, looks it up in KEYWORDS and
 * stores Once or Always in result[0] for cases 0 and 1, matching format's order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.RepeatMode;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class RepeatModeConverter
        extends StrokeStyle2<RepeatMode> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "once",
                    "always");

    @Override
    public String format(RepeatMode value) {
        switch (value.getValue()) {
            case 0:
                return "once";

            case 1:
                return "always";

            default:
                // Any other code throws ArgumentException.
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, RepeatMode[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = RepeatMode.Once;
                return true;
            case 1:
                result[0] = RepeatMode.Always;
                return true;
            // Unmatched text returns false without writing to result.
            default:
                return false;
        }
    }
}
