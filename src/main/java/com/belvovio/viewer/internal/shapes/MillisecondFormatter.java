/*
 * Appends the millisecond part of a date as a fraction: the culture's decimal separator, then the
 * value truncated to digits places and left-padded with zeros, passed through the current digit
 * mapper when one is set.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.util.convert.ValueConverter;

class MillisecondFormatter extends AffixedNode {
    private final int digits;

    MillisecondFormatter(FormatContext context, String prefix, String suffix, int digits) {
        super(context, prefix, suffix);
        this.digits = digits;
    }

    @Override
    protected void writeContent(FormatHolder2 context, CalendarDate value, double numberValue, StringBuilder sb) {
        int ms = value.getMillisecond();
        // Scale milliseconds down to the requested number of fraction digits.
        if (digits == 1) {
            // For 987 ms, one digit gives 9.87, truncated to 9, and two digits give 98; any other
            // digits value keeps 987.
            ms = (int) (ms / 100F);
        } else if (digits == 2) {
            ms = (int) (ms / 10F);
        }

        sb.append(ConfigProvider.getCurrent().getCulture().getNumberFormat().getDecimalSeparator());
        String text = ValueConverter.format(ms);
        PostFormatter instance = ConfigProvider.getDigitMapper();
        if (instance != null) {
            // Pads with zeros up to the digits width, so 5 ms with three digits becomes 005.
            if (text.length() < digits) {
                char c = instance.mapDigit('0');
                for (int i = text.length(); i < digits; i++) {
                    sb.append(c);
                }
            }

            sb.append(instance.mapDigits(text));
        } else {
            for (int i = text.length(); i < digits; i++) {
                sb.append('0');
            }

            sb.append(text);
        }
    }
}
