/*
 * Converts the caption-side keywords top and bottom to and from Visibility values for the
 * EnumConverter base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.Visibility;

class CaptionSideConverter extends EnumConverter<Visibility> {
    /**
     * The keywords are stored alphabetically, so table positions do not match getValue(). "bottom"
     * is entry 0 here but is formatted from value 1.
     */
    private static final KeywordTable names = new KeywordTable("bottom", "top");

    @Override
    public String formatValue(Visibility value) {
        switch (value.getValue()) {
            case 0:
                return "top";
            case 1:
                return "bottom";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Visibility[] result) {
        // Each case number is a table position, not a getValue() number. "top" looks up as 1 and
        // yields Visibility.Top, which formatValue turns back into "top" through value 0.
        switch (names.lookup(StringUtils.normalize(text))) {
            case 0:
                result[0] = Visibility.Bottom;
                return true;
            case 1:
                result[0] = Visibility.Top;
                return true;
            default:
                break;
        }
        return false;
    }
}
