/*
 * A double read from bytes at an offset, whose text form is the value rounded by
 * NumberRounder.round(value, 4), formatted by DrawingUtils.formatDouble and followed by RAD.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.MessageFormatter;
import com.belvovio.viewer.internal.visio.common.system.NumberRounder;

class RadianValue extends DoubleNumber {
    public RadianValue(byte[] data, int offset) throws Exception {
        super(data, offset);
    }

    @Override
    public String format(String... args) {
        // The args parameter is ignored.
        double rounded = NumberRounder.round(this.getValue(), 4);
        return MessageFormatter.format("{0}{1}", new Object[]{DrawingUtils.formatDouble(rounded), "RAD"});
    }
}
