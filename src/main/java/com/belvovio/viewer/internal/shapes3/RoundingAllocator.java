/*
 * Turns each item's absolute initial value into a share of a base. It then nudges selected shares
 * by one unit of the last kept digit, so that the rounded shares total closer to 1. distribute
 * takes the items from getItems and passes them to allocate, which stores the base and the sum of
 * absolute initial values and writes each share back through setCurrent. selectExtremes ranks
 * items by how much their share changes when rounded. The precision field sets the digit count
 * used throughout; it can be set directly or derived by setFormat from a percent pattern.
 */
package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * A rounding allocator implementation.
 */
abstract class RoundingAllocator extends LayoutNode2
{
    /**
     * Number of decimal digits kept when rounding shares. It is always read as unsigned through &
     * 0xff, and setFormat overwrites it when the pattern contains both '.' and '%'.
     */
    protected byte precision = 2;
    /**
     * Total of the absolute initial values from the latest allocate call; it is reset to zero at
     * the start of each call.
     */
    private double sum;
    protected double base;
    private String format;

    protected abstract DualScale[] getItems();

    public final double getSum()
    {
        return sum;
    }

    protected final void setSum(double value)
    {
        sum = value;
    }

    public final void distribute(double baseValue)
    {
        allocate(baseValue, getItems());
    }

    public final void setFormat(String value)
    {
        format = value;
        parseFormat(format);
    }

    public final boolean isEmpty()
    {
        return getItems().length == 0;
    }

    /**
     * Adds up the absolute computed values of the series. If the iterator is Disposable, the
     * finally block disposes it even when computeValue throws.
     */
    public static double sumValues(Enumerable<ShapeFormatter4> series)
    {
        double sum = 0;
        Iterator iterator = series.getIterator();
        try
        {
            while (iterator.hasNext())
                sum += MathUtils.absDouble(((ShapeFormatter4) iterator.next()).computeValue());
        }
        finally
        {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return sum;
    }

    protected void allocate(double baseValue, DualScale[] numbers)
    {
        base = baseValue;
        double currentSum = 0;
        sum = 0;
        for (int i = 0; i < numbers.length; i++)
        {
            DualScale s = numbers[i];
            double currentFormattedValue = MathUtils.absDouble(s.getInitial());
            sum += currentFormattedValue;

            s.setCurrent(currentFormattedValue / base);
            // currentSum totals the rounded shares, not the raw ones, so it measures how far
            // rounding alone drifts from 1.
            currentSum += MathUtils.roundToDigitsWithMode(s.getCurrent(), this.precision & 0xff, (short) 1);
        }

        if (currentSum > 1)
        {
            // The overshoot is scaled by 100, so currentSum 1.03 asks for about three items, those
            // with the smallest remainders. Shares under 0.01 are skipped, so some slots can stay
            // null.
            DualScale[] maxItems = selectExtremes(TypeUtil.toInt(Double.valueOf((currentSum - 1) * 100), 14), numbers, false);
            for (DualScale s : maxItems)
            {
                if (s == null)
                    continue;
                s.setCurrent(MathUtils.roundToDigitsWithMode(s.getCurrent(), this.precision & 0xff, (short) 1));
                // Each chosen share is rounded and then lowered by 10^-precision; for example,
                // 0.35 at precision 2 becomes 0.34.
                s.setCurrent(MathUtils.roundToDigits(s.getCurrent() - MathUtils.pow(0.1, this.precision & 0xff), this.precision & 0xff));
            }
        }

        // Shares are raised only when precision is below 3.
        if (currentSum < 1 && (this.precision & 0xff) < 3)
        {
            // This mirrors the overshoot case, but picks the items with the largest remainders,
            // and each one is raised by one unit of the last digit.
            DualScale[] maxItems = selectExtremes(TypeUtil.toInt(Double.valueOf((1 - currentSum) * 100), 14), numbers, true);
            for (DualScale s : maxItems)
            {
                s.setCurrent(MathUtils.roundToDigitsWithMode(s.getCurrent(), this.precision & 0xff, (short) 1));
                s.setCurrent(MathUtils.roundToDigits(s.getCurrent() + MathUtils.pow(0.1, this.precision & 0xff), this.precision & 0xff));
            }
        }
    }

    // Keeps the items with the largest (isInc) or smallest fractional remainders, ordered.
    private DualScale[] selectExtremes(int amount, DualScale[] numbers, boolean isInc)
    {
        // Slots are filled in order and kept sorted. Inserting at slot i shifts the later entries
        // down one place, and the last one is dropped when the array is full.
        DualScale[] result = new DualScale[amount];

        for (DualScale input : numbers)
        {
            if (input.getCurrent() < 0.01 && !isInc)
                continue;

            for (int i = 0; i < amount; i++)
            {
                if (result[i] == null)
                {
                    result[i] = input;
                    break;
                }

                double valueInput = fraction(input.getCurrent());
                double valueSlot = fraction(result[i].getCurrent());

                if (isInc && valueInput > valueSlot || !isInc && valueInput < valueSlot)
                {
                    DualScale ti = input;
                    for (int j = i; j < amount; j++)
                    {
                        if (result[j] == null)
                        {
                            result[j] = ti;
                            break;
                        }

                        DualScale tmp = result[j];
                        result[j] = ti;
                        ti = tmp;
                    }

                    break;
                }
            }
        }

        return result;
    }

    private double fraction(double value)
    {
        // Difference between the share and its rounded value at the current precision;
        // selectExtremes ranks items on this value.
        return value - MathUtils.roundToDigitsWithMode(value, this.precision & 0xff, (short) 1);
    }

    private void parseFormat(String format)
    {
        // Unless the pattern has both a '%' and a '.', precision keeps its previous value.
        if (format == null || !StringUtil.contains(format, "%") || !StringUtil.contains(format, "."))
            return;

        // Uses the first occurrence of each character. For "0.00%", '.' is at index 1 and '%' at
        // index 4, so precision becomes 1 + 4 - 1 = 4.
        this.precision = (byte)(1 + (StringUtil.indexOf(format, "%") - StringUtil.indexOf(format, ".")));
    }

}
