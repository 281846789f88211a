/*
 * Turns a double read from a byte buffer at an offset into text: the value goes through
 * DrawingUtils.milesToFeetRounded with 4 as second argument, is formatted, and gets the suffix
 * "MI".
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.base.system.MessageFormatter;

class MilesFormatter extends DoubleNumber {
    public MilesFormatter(byte[] _data, int _offset) throws Exception {
        super(_data, _offset);
    }

    @Override
    public String format(String... args) {
        double value = DrawingUtils.milesToFeetRounded(getValue(), 4);
        return MessageFormatter.format("{0}{1}", new Object[]{DrawingUtils.formatDouble(value), "MI"});
    }
}
