/*
 * Converts CodeVisibility values to and from the keywords code and none. format returns "code" for
 * getValue() 0 and "none" for 1, and throws ArgumentException for anything else. tryParse
 * normalizes the text, looks it up in KEYWORDS and, on a match, stores Code or None in result[0]
 * and returns true.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.CodeVisibility;
import com.belvovio.viewer.internal.vendor.bundled.pd.internal.imaging.internal.css.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class CodeVisibilityConverter
        extends StrokeStyle2<CodeVisibility> {
    private static final KeywordTable
            KEYWORDS =
            new KeywordTable(
                    "code",
                    "none");

    @Override
    public String format(CodeVisibility value) {
        switch (value.getValue()) {
            case 0:
                return "code";

            case 1:
                return "none";

            default:
                throw new ArgumentException("value");

        }
    }

    @Override
    public boolean tryParse(String text, CodeVisibility[] result) {
        switch (KEYWORDS.lookup(
                StringUtils.normalize(text))) {
            case 0:
                result[0] = CodeVisibility.Code;
                return true;
            case 1:
                result[0] = CodeVisibility.None;
                return true;
            // Text matching neither keyword returns false without writing to result, so whatever
            // the caller left in result[0] stays.
            default:
                return false;

        }
    }
}
