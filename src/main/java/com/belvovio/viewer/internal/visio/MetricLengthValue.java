/*
 * Holds a number read from a byte array at a given offset and formats it as text ending in "CM".
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.system.MessageFormatter;

/*
 * Represents value measured in metric units
 */
class MetricLengthValue extends DoubleNumber {

    public MetricLengthValue(byte[] earray, int pos) throws Exception {
        super(earray, pos);
    }

    @Override
    public String format(String... options) {
        // Scales through centimetersToInches, so 1 becomes 2.54 after rounding to 4 places;
        // options is ignored.
        double value = DrawingUtils.centimetersToInches(getValue(), 4);
        return MessageFormatter.format("{0}{1}", new Object[]{DrawingUtils.formatDouble(value), "CM"});
    }
}
