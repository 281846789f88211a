/*
 * DoubleNumber that renders its value as a whole part and a converted remainder joined by "P".
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.drawing.visio.support.lang.MessageFormatter;

class FractionPairRecord extends DoubleNumber
{
    public FractionPairRecord(byte[] bytes, int alignment) throws Exception
    {
        super(bytes, alignment);
    }

    // Whole part, then "P", then the converted remainder.
    @Override
    public String format(String... values)
    {
        double valueInPt = Element6.convertTo(getValue(), 4);
        // The int cast truncates toward zero, so 2.75 splits into 2 and 0.75, and -2.75 splits
        // into -2 and -0.75.
        double feet = (int) valueInPt;
        double inches = Element6.convertFractionTo(valueInPt - feet, 4);
        return MessageFormatter.format("{0}{1}{2}", Element6.formatNumber(feet), "P", Element6.formatNumber(inches));
    }
}
