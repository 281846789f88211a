/*
 * Contract shared by the check-digit calculators: calculate returns the computed check value as a
 * string.
 */
package com.belvovio.viewer.internal.barcode.checksum;

public interface CheckDigitCalculator {
    String calculate();
}
