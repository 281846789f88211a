/*
 * Small integer helpers: a clamped increment, a clamped decrement, and an array sum returned as a
 * double.
 */
package com.belvovio.viewer.internal.core.engine.kernel.lib.helpers;

public class IntMath {

    public static int decrementClamped(int number) {
        // At or below 1 the result is 0, so 5 gives 4 but 1 gives 0.
        return (number > 1) ? (number - 1) : 0;
    }

    public static int incrementClamped(int number, int maxNumber) {
        // Values at or above maxNumber return maxNumber.
        return (number < maxNumber) ? (number + 1) : maxNumber;
    }

    public static double sum(int[] ary) {
        int sum = 0;
        for (int value : ary) {
            sum += value;
        }

        return sum;
    }

}
