/*
 * Formats one date or time component between a prefix and a postfix held by the AffixedNode base.
 * The code character fixed at construction picks the component in writeContent, and the context's
 * optional post-formatter may rewrite that text. For date sections, formatValue first shifts the
 * date, then calls the base; for results of type 7 it replaces segment 3 with text built by
 * writeAffixed.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.lang.ValueConverter;

/**
 * The date/time component format.
 */
class DateFormatField extends AffixedNode {
    private final char formatCode;

    DateFormatField(FormatContext provider, String prefix, String postfix, char formatCode) {
        super(provider, prefix, postfix);
        this.formatCode = formatCode;
    }

    DateFormatField(FormatContext provider, String prefix, String postfix, String formatCodeString) {
        super(provider, prefix, postfix);
        // Setting bit 0x20 lowercases the first letter, so "YY" gives 'y'. A code longer than two
        // characters that starts with b or B becomes 'B', so "bbb" gives 'B' and "bb" gives 'b'.
        // The string must not be empty.
        if (formatCodeString.length() > 2 && (formatCodeString.charAt(0) | 0x20) == 'b')
            formatCode = 'B';
        else
            formatCode = (char) (formatCodeString.charAt(0) | 0x20);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    FormatValue formatValue(FormatHolder2 formatCss, CalendarDate dateTime, double number, boolean sectionIsDate) {
        if (sectionIsDate) {
            // Dates past timeUnit go to formatFallback; all other dates are shifted by 500.0
            // through offsetBy before any component is read.
            if (dateTime.compareTo(timeUnit) > 0)
                return formatFallback(formatCss, dateTime);
            dateTime = dateTime.offsetBy(500.0);
        }

        FormatValue value = super.formatValue(formatCss, dateTime, number, sectionIsDate);

        if (value.getType() != 7)
            return value;

        StringBuilder temp = new StringBuilder();
        writeAffixed(formatCss, dateTime, number, temp);
        value.setSegment(3, StringBuilderUtils.toText(temp));
        return value;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected void writeContent(FormatHolder2 formatState, CalendarDate dateTime, double number, StringBuilder sb) {
        String field;
        switch (formatCode) {
            case 'y':
                field = ValueConverter.toText(dateTime.getYear() % 100);
                break;
            case 'm':
                field = ValueConverter.toText(dateTime.getMonth());
                break;
            case 'd':
                field = ValueConverter.toText(dateTime.getDay());
                break;
            case 'h':
                field = ValueConverter.toText(dateTime.getHour());
                break;
            case 'b':
                // 543 is added before the last two digits are kept, so year 1500 gives 43, while
                // 'B' below keeps every digit and gives 2043.
                field = ValueConverter.toText((dateTime.getYear() + 543) % 100);
                break;
            case 'B':
                field = ValueConverter.toText(dateTime.getYear() + 543);
                break;
            default:
                // Any code not listed above, including 's', yields the second; 'm' always means
                // month here.
                field = ValueConverter.toText(dateTime.getSecond());
                break;
        }

        PostFormatter postfix = formatContext.getFormatter();
        if (postfix != null) {
            field = postfix.format(field);
        }

        sb.append(field);
    }
}
