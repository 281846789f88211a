/*
 * Formats a double read from bytes as text ending in the suffix EW.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.system.core.MessageFormatter;

class FormattedEWValue extends DoubleNumber {
    public FormattedEWValue(byte[] data, int offset) throws Exception {
        super(data, offset);
    }

    @Override
    public String format(String... providers) {
        // The stored value goes through DrawingUtils.weeksToDays with the argument 4 before
        // formatting; the providers argument plays no part.
        double days = DrawingUtils.weeksToDays(this.getValue(), 4);
        return MessageFormatter.format("{0}{1}", new Object[]{DrawingUtils.formatDouble(days), "EW"});
    }
}
