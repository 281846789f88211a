/*
 * Turns text into a double by trying, in order, two numeric parse styles in the current culture,
 * then a time span giving total milliseconds, then a date converted to a serial number with the
 * provider's format flags. The first parse that succeeds wins. Empty text, or text no parser
 * accepts, yields null.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;

class NumberParser {
    public static Double parseNumber(String text, ShapeProperties3 provider) {

        if (StringUtil.equals(text, StringUtil.EMPTY)) {
            return null;
        }

        boolean result1;
        boolean result2;
        boolean result3;
        double resultValue1 = 0;
        double resultValue2;

        //  按数字解析
        double[] out1 = {resultValue1};
        result1 = DoubleHelper.tryParseWithStyle(text, 167, CultureInfo2.getCurrent(), out1);
        resultValue1 = out1[0];
        if (result1) {
            return new Double(resultValue1);
        }

        // The second numeric style is tried only when the first rejected the text.
        resultValue2 = resultValue1;
        double[] out2 = {resultValue2};
        result2 = DoubleHelper.tryParseWithStyle(text, 111, CultureInfo2.getCurrent(), out2);
        resultValue2 = out2[0];
        if (result2) {
            return new Double(resultValue2);
        }

        //  按时间间隔解析
        TimeSpan2 resultValue3 = new TimeSpan2();
        TimeSpan2[] out3 = {resultValue3};
        result3 = TimeSpan2.tryParse(text, out3);
        // The parsed span is copied into resultValue3 before success is checked.
        out3[0].copyTo(resultValue3);
        if (result3) {
            return new Double(resultValue3.getTotalMillis());
        }

        //  按日期解析
        DateTimeValue data = new DateTimeValue();

        // The format flags are read before the date parse, so the provider and its fill style must
        // be non-null whenever the earlier parses fail.
        int formatFlags = provider.getFillStyle().getFormatFlags();
        DateTimeValue[] out5 = {data};
        boolean result5 = DateTimeValue.tryParse(text, CultureInfo2.getCurrent(), 0, out5);
        out5[0].copyTo(data);
        if (result5) {
            // The parsed date's value becomes a serial through DateSerials using those flags.
            return DateSerials.serialToDouble(data.getValue(), formatFlags);
        } else {
            return null;
        }
    }

}
