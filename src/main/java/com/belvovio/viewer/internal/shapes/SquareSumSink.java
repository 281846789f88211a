/*
 * Accumulates the sum of squares of the values passed in and returns it as a number from
 * createStartPoint.
 */
package com.belvovio.viewer.internal.shapes;

class SquareSumSink extends PrismMapper {
    private double sumOfSquares = 0;

    @Override
    public Expression createPoint(double first, double second) {
        sumOfSquares += first * first + second * second;
        return null;
    }

    @Override
    public Expression createIndexedPoint(double first, double second, int count) {
        // Each square is weighted by count, so (3, 4) with count 2 adds 50. A pair of zeros adds
        // nothing and returns ZERO.
        if (first == 0) {
            if (second == 0) {
                return ResultCodes.ZERO;
            }
            sumOfSquares += second * second * count;
        } else if (second == 0) {
            sumOfSquares += first * first * count;
        } else {
            sumOfSquares += (first * first + second * second) * count;
        }

        return null;
    }

    @Override
    public Expression createStartPoint() {
        return new NumberValue(sumOfSquares);
    }

    @Override
    public Expression createEndPoint() {
        return ErrorCodes.DIV0;
    }
}
