/*
 * Binary operation returning the larger of two doubles; on ties, or when a NaN makes the
 * comparison false, right is returned.
 */
package com.belvovio.viewer.internal.layout7;

final class MaxFunction implements BinaryOperation {
    @Override
    public final double apply(double left, double right) {
        if (left > right) {
            return left;
        }
        return right;
    }
}
