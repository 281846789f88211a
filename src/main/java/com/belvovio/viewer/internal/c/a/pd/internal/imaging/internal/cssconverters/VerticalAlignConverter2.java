/*
 * Maps baseline, sub and super to and from VerticalAlignValue constants. formatValue chooses a
 * keyword by its getValue() number. tryParse normalizes the text, finds its position in the static
 * table and stores the constant in r[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.imaging.internal.enums.VerticalAlignValue;

class VerticalAlignConverter2 extends EnumConverter<VerticalAlignValue> {
    /**
     * Table order matches formatValue's numbering, so "sub" is index 1 when parsed and number 1
     * when formatted.
     */
    private static final KeywordTable keywords = new KeywordTable("baseline", "sub", "super");

    @Override
    public String formatValue(VerticalAlignValue value) {
        // Numbers other than 0, 1 and 2 throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, VerticalAlignValue[] r) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                r[0] = VerticalAlignValue.Baseline;
                return true;
            case 1:
                r[0] = VerticalAlignValue.Sub;
                return true;
            case 2:
                r[0] = VerticalAlignValue.Super;
                return true;
            // With no match, this returns false without writing r[0].
            default:
                return false;
        }
    }
}
