/*
 * Converts the flex-wrap keywords nowrap, wrap and wrap-reverse to and from Quality values for the
 * EnumConverter base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.Quality;

class FlexWrapConverter extends EnumConverter<Quality> {
    /**
     * Positions here line up with formatValue's numbers, so "wrap-reverse" is 2 in both
     * directions.
     */
    private static final KeywordTable names = new KeywordTable("nowrap", "wrap", "wrap-reverse");

    @Override
    public String formatValue(Quality value) {
        // Only getValue() 0 to 2 have keywords; any other number throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "nowrap";
            case 1:
                return "wrap";
            case 2:
                return "wrap-reverse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Quality[] result) {
        // Text that normalizes to "wrap" is position 1 and gives Quality.Wrap. Anything not in the
        // table returns false and leaves result[0] as it was.
        switch (names.lookup(StringUtils.normalize(text))) {
            case 0:
                result[0] = Quality.NoWrap;
                return true;
            case 1:
                result[0] = Quality.Wrap;
                return true;
            case 2:
                result[0] = Quality.WrapReverse;
                return true;
            default:
                break;
        }
        return false;
    }
}
