/*
 * Formats a double read from a byte array at an offset, scaled through daysToSeconds, with the
 * suffix "ES".
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.engine.diagram.visio.system.text.MessageFormatter;

class ScaledValueFormat extends DoubleNumber {
    public ScaledValueFormat(byte[] src, int offset) throws Exception {
        super(src, offset);
    }

    @Override
    public String format(String... arguments) {
        // The stored value is converted with precision argument 4 before formatting.
        double value = DrawingUtils.daysToSeconds(this.getValue(), 4);
        return MessageFormatter.format("{0}{1}", new Object[]{DrawingUtils.formatDouble(value), "ES"});
    }
}
