/*
 * Pairs two doubles with value equality. The pair can be changed through its setters, and equals
 * and hashCode both read the current values, so changing a pair while it sits in a hashed
 * collection leaves it under the wrong hash.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class DoublePair {
    /**
     * Both values are the most negative finite double.
     */
    public static DoublePair LOWEST = new DoublePair(-1.7976931348623157E308D, -1.7976931348623157E308D);
    private double firstValue;
    private double secondValue;

    public DoublePair(double firstValue, double secondValue) {
        this.setFirstValue(firstValue);
        this.setSecondValue(secondValue);
    }

    public double getFirstValue() {
        return this.firstValue;
    }

    public void setFirstValue(double firstValue) {
        this.firstValue = firstValue;
    }

    public double getSecondValue() {
        return this.secondValue;
    }

    public void setSecondValue(double secondValue) {
        this.secondValue = secondValue;
    }

    @Override
    public boolean equals(Object obj) {
        DoublePair other = TypeHelper.asType(obj, DoublePair.class);
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        } else if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        } else {
            // Uses primitive ==, so a pair holding NaN is never equal to a separate pair with the
            // same fields.
            return other.firstValue == this.firstValue && other.secondValue == this.secondValue;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the formatted text of the two values joined by an underscore, so pairs with the
        // same values produce the same string and therefore the same hash.
        return StringHelper.format("{0}_{1}", new Object[]{this.firstValue, this.secondValue}).hashCode();
    }
}
