/*
 * A double-valued record rendered as a point measurement with a P suffix.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.platform.system.MessageFormatter;

class PointsValueFormat extends DoubleNumber {
    public PointsValueFormat(byte[] src, int startIndex) throws Exception {
        super(src, startIndex);
    }

    @Override
    public String format(String... operands) {
        // Converts the stored value with feetToPoints, passing 4, then formats it. The operands
        // argument is not used.
        double valueInPoints = DrawingUtils.feetToPoints(this.getValue(), 4);
        return MessageFormatter.format("{0}{1}", new Object[]{DrawingUtils.formatDouble(valueInPoints), "P"});
    }
}
