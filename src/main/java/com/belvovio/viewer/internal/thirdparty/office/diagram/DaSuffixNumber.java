package com.belvovio.viewer.internal.thirdparty.office.diagram;

import com.belvovio.viewer.internal.thirdparty.office.diagram.system.lang.MessageFormatter;
import com.belvovio.viewer.internal.thirdparty.office.diagram.system.lang.NumberRounder;

/**
 * Represents a double number followed by suffix DA.
 */
class DaSuffixNumber extends DoubleNumber {
    /**
     * Initializes a new instance of the {@link DaSuffixNumber}.
     *
     * @param data A buffer containing the number value.
     * @param offset The number offset.
     */
    public DaSuffixNumber(byte[] data, int offset) throws Exception {
        super(data, offset);
    }

    /**
     * Formats number value to string using the specified placement arguments.
     *
     * @param args The placement arguments of the string formatting.
     * @return Formatted string.
     */
    @Override
    public String format(String... args) {
        // The value is rounded to 4 decimal places before formatting, with "DA" appended. For
        // example, 1.234567 becomes 1.2346, followed by DA.
        double value = NumberRounder.round(getValue(), 4);
        return MessageFormatter.format("{0}{1}", new Object[]{Element6.formatDouble(value), "DA"});
    }
}
