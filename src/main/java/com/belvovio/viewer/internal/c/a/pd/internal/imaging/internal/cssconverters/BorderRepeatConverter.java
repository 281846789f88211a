/*
 * Maps the four keywords stretch, repeat, round and space to and from FlipMode constants.
 * formatValue selects a keyword by its getValue() number. tryParse normalizes the text, finds its
 * index in the static table and stores the constant in r[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.FlipMode;

class BorderRepeatConverter extends EnumConverter<FlipMode> {

    /**
     * Entries follow the same order as the numbers in formatValue, so "round" is index 2 when
     * parsed and number 2 when formatted.
     */
    private static final KeywordTable keywords = new KeywordTable("stretch", "repeat", "round", "space");

    @Override
    public String formatValue(FlipMode value) {
        // Numbers outside 0 to 3 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "stretch";
            case 1:
                return "repeat";
            case 2:
                return "round";
            case 3:
                return "space";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, FlipMode[] r) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                r[0] = FlipMode.Stretch;
                return true;
            case 1:
                r[0] = FlipMode.Repeat;
                return true;
            case 2:
                r[0] = FlipMode.Round;
                return true;
            case 3:
                r[0] = FlipMode.Space;
                return true;
            // Text whose index is not 0 to 3 returns false and leaves r[0] untouched.
            default:
                return false;
        }
    }
}
