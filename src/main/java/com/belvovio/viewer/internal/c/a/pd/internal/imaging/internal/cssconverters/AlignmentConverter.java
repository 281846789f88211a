/*
 * Converts Alignment values to and from the keywords start, end, center and stretch. format reads
 * the numeric code from getValue() and returns its keyword. tryParse passes the text through
 * StringUtils.normalize, looks it up in KEYWORDS and stores the matching constant in slot 0 of the
 * caller's array. Both methods use one order, so code 2 formats as "center" and the third table
 * entry parses back to Center.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.enums.Alignment;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class AlignmentConverter
        extends StrokeStyle2<Alignment> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "start",
                    "end",
                    "center",
                    "stretch");

    @Override
    public String format(Alignment value) {
        switch (value.getValue()) {
            case 0:
                return "start";

            case 1:
                return "end";

            case 2:
                return "center";

            case 3:
                return "stretch";

            default:
                // Any code outside 0 to 3 throws ArgumentException instead of returning a fallback
                // keyword.
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text,
                            Alignment[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = Alignment.Start;
                return true;
            case 1:
                result[0] = Alignment.End;
                return true;
            case 2:
                result[0] = Alignment.Center;
                return true;
            case 3:
                result[0] = Alignment.Stretch;
                return true;
            // Unmatched text returns false and leaves result[0] unchanged.
            default:
                return false;
        }
    }
}
