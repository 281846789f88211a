/*
 * A NumericValue with a settable amount and a separate read-only base value.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Measure extends NumericValue {
    double getAmount();

    void setAmount(double value);

    double getBaseValue();
}
