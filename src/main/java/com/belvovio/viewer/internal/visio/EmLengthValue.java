/*
 * Formats a stored double as a number of minutes followed by an EM suffix.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.text.MessageFormatter;

class EmLengthValue extends DoubleNumber {
    public EmLengthValue(byte[] data, int offset) throws Exception {
        super(data, offset);
    }

    @Override
    public String format(String... formats) {
        // The stored value goes through daysToMinutes with 4 as its second argument; the formats
        // arguments are not used.
        double minutes = DrawingUtils.daysToMinutes(getValue(), 4);
        return MessageFormatter.format("{0}{1}", new Object[]{DrawingUtils.formatDouble(minutes), "EM"});
    }
}
