/*
 * Converts SpellingMode values to and from the keywords none, normal and spell-out. format returns
 * the keyword for getValue() codes 0 to 2. tryParse normalizes the text, looks it up in KEYWORDS
 * and stores None, Normal or SpellOut in result[0]. Table and code orders match, so code 2 formats
 * as "spell-out" and that keyword parses back to SpellOut.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.SpellingMode;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class SpellingModeConverter
        extends StrokeStyle2<SpellingMode> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "none",
                    "normal",
                    "spell-out");

    @Override
    public String format(SpellingMode value) {
        switch (value.getValue()) {
            case 0:
                return "none";

            case 1:
                return "normal";

            case 2:
                return "spell-out";

            default:
                // Codes outside 0 to 2 throw ArgumentException.
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, SpellingMode[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = SpellingMode.None;
                return true;
            case 1:
                result[0] = SpellingMode.Normal;
                return true;
            case 2:
                result[0] = SpellingMode.SpellOut;
                return true;
            // Text matching no keyword returns false and leaves result[0] unchanged.
            default:
                return false;

        }
    }
}
