/*
 * Sums differences of squares across point callbacks: createPoint(3, 2) adds 9 - 4 = 5, and
 * createIndexedPoint adds the difference of squares times z, or returns BooleanValue.EMPTY when
 * both values are equal. createStartPoint returns the sum as a NumberValue.
 */
package com.belvovio.viewer.internal.shapes;

class SquareDiffAccumulator extends PointFactory {
    private double sum = 0d;

    SquareDiffAccumulator() {
    }

    @Override
    public Expression createPoint(double x, double y) {
        sum += (x * x) - (y * y);
        return null;
    }

    @Override
    public Expression createIndexedPoint(double y, double last2, int z) {
        if (y == last2) {
            return BooleanValue.EMPTY;
        }
        sum += ((y * y) - (last2 * last2)) * z;
        return null;
    }

    @Override
    public Expression createStartPoint() {
        return new NumberValue(sum);
    }

    @Override
    public Expression createEndPoint() {
        return ErrorCodes.DIV0;
    }
}
