/*
 * Sums the spans of the elements it is given into one running total. It describes that total as
 * hours, rounded to two decimals, followed by a fixed suffix.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper;

final class Accumulator extends PortionFormatter
{
    private EnumValue totals = new EnumValue();

    public Accumulator()
    {
        // The total starts at zero, so a describe call before any accept reports zero hours.
        EnumValue.ZERO.copyTo(totals);
    }

    public final void accept(TextElement2 input)
    {
        EnumValue.add(totals, input.toValue()).copyTo(totals);
    }

    @Override
    public String describe()
    {
        return StringHelper.concatStrings(new String[] {
            DoubleUtils.formatGeneral(MathHelper.roundDigits(totals.getTotalHours(), 2)),
            StringDecoder.decode(new byte[] { -101 }) });
    }
}
