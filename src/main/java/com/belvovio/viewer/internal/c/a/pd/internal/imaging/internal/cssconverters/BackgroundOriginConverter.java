/*
 * Converts between the keywords content-box, padding-box and border-box and Dithering constants.
 * formatValue goes from a getValue() number to its keyword. tryParse goes from normalized text,
 * through the static keyword table, to a constant stored in r[0]. Table position and formatted
 * number list the keywords in the same order, so index 1 parses to PaddingBox and number 1 formats
 * as "padding-box".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.Dithering;

class BackgroundOriginConverter extends EnumConverter<Dithering> {
    private static final KeywordTable keywords = new KeywordTable("content-box", "padding-box", "border-box");

    @Override
    public String formatValue(Dithering value) {
        // Numbers other than 0, 1 and 2 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "content-box";
            case 1:
                return "padding-box";
            case 2:
                return "border-box";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Dithering[] r) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                r[0] = Dithering.ContentBox;
                return true;
            case 1:
                r[0] = Dithering.PaddingBox;
                return true;
            case 2:
                r[0] = Dithering.BorderBox;
                return true;
            // With no matching index, this returns false without writing r[0].
            default:
                return false;
        }
    }
}
