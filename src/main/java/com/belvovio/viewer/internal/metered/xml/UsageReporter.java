package com.belvovio.viewer.internal.metered.xml;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;

/**
 * Usage reporter class.
 */
public class UsageReporter {

    /**
     * Returns the activated property.
     *
     * @return The activated value.
     */
    public static boolean isActive() {
        return MeteredLicense.shouldRun() == 1;
    }

    /**
     * Reports the cost of usage.
     *
     * @param cost The cost to report.
     */
    public void reportCost(Decimal cost) {
        UsageCounter.getInstance().recordCost(Decimal.toBigDecimal(cost));
    }

    /**
     * Reports the count of usage.
     *
     * @param count The count to report.
     */
    public void reportCount(long count) {
        UsageCounter.getInstance().recordCount(count);
    }
}
