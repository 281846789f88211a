/*
 * Converts between JoinStyle constants and the keywords start, first and last. format maps numeric
 * values 0 to 2 to text and throws ArgumentException for any other value. tryParse normalizes the
 * input and uses its table position to pick the constant written to result[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.internal.enums.JoinStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class PositionKeywordConverter2 extends EnumConverter<JoinStyle> {
    /**
     * Table positions and format values share one order here (0 start, 1 first, 2 last), so the
     * two switches stay in step only while this order holds.
     */
    private static final KeywordTable keywords = new KeywordTable(
                "start",
            "first",
            "last");

    @Override
    public String format(JoinStyle value) {
        switch (value.getValue()) {
        case 0:
            return "start";
        case 1:
            return "first";
        case 2:
            return "last";
        default:
            throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, JoinStyle[] result) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
        case 0:
            result[0] = JoinStyle.Start;
            return true;
        case 1:
            result[0] = JoinStyle.First;
            return true;
        case 2:
            result[0] = JoinStyle.Last;
            return true;
        default:
            return false;
        }
    }
}
