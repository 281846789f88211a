/*
 * Converts OpenTarget values to and from the keywords window, tab and none. format returns the
 * keyword for getValue() codes 0 to 2. tryParse normalizes the text with StringUtils.normalize,
 * looks it up in KEYWORDS and writes Window, Tab or None into result[0]. Table order and code
 * order match, so code 1 formats as "tab" and "tab" parses back to Tab.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.OpenTarget;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class OpenTargetConverter
        extends StrokeStyle2<OpenTarget> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "window",
                    "tab",
                    "none");

    @Override
    public String format(OpenTarget value) {
        switch (value.getValue()) {
            case 0:
                return "window";

            case 1:
                return "tab";

            case 2:
                return "none";

            default:
                // Codes outside 0 to 2 throw ArgumentException.
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, OpenTarget[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = OpenTarget.Window;
                return true;
            case 1:
                result[0] = OpenTarget.Tab;
                return true;
            case 2:
                result[0] = OpenTarget.None;
                return true;
            // Unknown text returns false without touching result.
            default:
                return false;

        }
    }
}
