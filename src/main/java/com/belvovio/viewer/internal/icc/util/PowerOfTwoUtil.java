/*
 * Computes the base-2 logarithm of a positive int by counting right shifts; zero and negative
 * inputs throw ArgumentOutOfRangeException2.
 */
package com.belvovio.viewer.internal.icc.util;

import com.belvovio.viewer.internal.ext.vendor.imaging.exceptions.ArgumentOutOfRangeException2;

public class PowerOfTwoUtil {
    public static int log2(int power2) {
        if (power2 <= 0) {
            throw new ArgumentOutOfRangeException2("power2");
        }

        int result = 0;
        // Shifts until 1 remains, so a non-power rounds down: 12 goes 6, 3, 1 and gives 3.
        while (power2 != 1) {
            power2 >>= 1;
            result++;
        }

        return result;
    }
}
