/*
 * Formats a date field between a prefix and a suffix, using the alternate or the default date
 * pattern. writeContent adjusts the serial for early dates, formats it, and appends either the
 * whole result or only its last character.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.DateFormatter;

class DateFieldNode extends AffixedNode {
    private final Function formatter;
    private final boolean lastCharOnly;

    DateFieldNode(FormatContext context, String prefix, String suffix, boolean alternate, int fieldCode) {
        super(context, prefix, suffix);
        formatter = new Function(context, alternate ? DateFormatter.getAlternateFormat()
                : DateFormatter.getDefaultFormat(),
                fieldCode | 0x400);
        if (!alternate) {
            // A mode of 0 defers to the fallback context's mode.
            short version = context.getMode() == 0 ? context
                    .getFallbackContext().getMode() : context.getMode();
            if (FormatSupport.hasFlag((short) 2052, version))
                lastCharOnly = true;
            else
                lastCharOnly = false;
        } else
            lastCharOnly = false;
    }

    @Override
    protected void writeContent(FormatHolder2 holder, CalendarDate date, double fullNumber, StringBuilder output) {
        // Serials above 1 that fall before the 1900 date system's epoch are moved back one day,
        // date and number together, so 30.5 becomes 29.5.
        if (fullNumber > 1d
                && DateFormatter.isBeforeEpoch(date, WorkbookConstants.dateSystem1900)) {
            date = date
                    .shiftBy((double) -1);
            fullNumber -= 1d;
        }
        FormatValue value = formatter.format(holder, date, fullNumber, false);
        if (!value.isEmpty()) {
            char[] charValue = value.getChars();
            // An empty result appends nothing; otherwise only the final character is kept when
            // lastCharOnly is set.
            if (lastCharOnly)
                output.append(charValue[charValue.length - 1]);
            else
                output.append(charValue);
        }
    }
}
