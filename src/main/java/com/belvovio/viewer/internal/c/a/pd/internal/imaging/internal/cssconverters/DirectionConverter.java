/*
 * Converts Direction values to and from the keywords ltr and rtl. format maps getValue() 0 to
 * "ltr" and 1 to "rtl". tryParse normalizes the text with StringUtils.normalize, looks it up in
 * KEYWORDS and writes Ltr or Rtl into result[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.Direction;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class DirectionConverter
        extends StrokeStyle2<Direction> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "ltr",
                    "rtl");

    @Override
    public String format(Direction value) {
        switch (value.getValue()) {
            case 0:
                return "ltr";

            case 1:
                return "rtl";

            default:
                // Any other code throws ArgumentException.
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, Direction[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = Direction.Ltr;
                return true;
            case 1:
                result[0] = Direction.Rtl;
                return true;
            // Unknown text returns false and writes nothing, so callers must check the return
            // before reading result[0].
            default:
                return false;
        }
    }
}
