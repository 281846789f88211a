/*
 * Converts LayoutMode values to and from the keywords auto and fixed. format returns "fixed" for
 * getValue() 0 and "auto" for 1. tryParse normalizes the text, looks it up in KEYWORDS and stores
 * Auto for case 0 or Fixed for case 1. KEYWORDS lists auto first, the reverse of format's codes,
 * so tryParse's case numbers follow the table, not getValue().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.LayoutMode;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class LayoutModeConverter
        extends StrokeStyle2<LayoutMode> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "auto",
                    "fixed");

    @Override
    public String format(LayoutMode value) {
        switch (value.getValue()) {
            case 0:
                return "fixed";

            case 1:
                return "auto";

            default:
                // Any other code throws ArgumentException.
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, LayoutMode[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = LayoutMode.Auto;
                return true;
            case 1:
                result[0] = LayoutMode.Fixed;
                return true;
            default:
                return false;
        }
    }
}
