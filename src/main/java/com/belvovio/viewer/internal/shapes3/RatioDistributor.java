/*
 * Weights items by the magnitude of their initial values against a base. allocate stores the base
 * and sums the absolute initial values into the sum. It sets each item's current value to its
 * absolute initial value divided by that base.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

class RatioDistributor extends PieLayout2 {
    public RatioDistributor(double d, ChartSeries4 series, ShapeFormatter4[] points) {
        super(d, series, points);
    }

    @Override
    protected void allocate(double base, DistributionItem[] items) {
        this.base = base;
        setSum(0.0);
        for (int i = 0; i < items.length; i++) {
            DistributionItem item = items[i];
            double absValue = MathUtils.absDouble(item.getInitial());
            setSum(getSum() + absValue);
            // For example, base 10 with initials -3 and 2 gives currents 0.3 and 0.2 and a sum of
            // 5. A base of zero yields infinite or NaN currents under Java double division.
            item.setCurrent(absValue / base);
        }
    }
}
