/*
 * Folds a list of layout results into one numeric result. aggregate walks the arguments, counts
 * them, and returns a syntax error as soon as it meets a non-empty element that is not numeric.
 * Each numeric value goes through overridable hooks: initialAccumulator, accumulateDouble,
 * accumulateIndex, skippedElement and countsEmptyElements. The result carries the largest decimal
 * count seen.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Point2;

abstract class AggregateValueOperation extends CompositeFunction {
    @Override
    protected final LayoutResult aggregate(LayoutContext3 arguments) {
        int count = 0;
        int maxDecimals = 0;

        Point2 accumulator = initialAccumulator();
        for (LayoutResult item : arguments) {

            // Items of kind 8 are swapped for whatever skippedElement returns (by default
            // ParagraphContext.EMPTY) and then go through the same kind checks.
            LayoutResult element = item.getKind() != 8 ? item : skippedElement();
            // Kind-0 elements never reach the accumulator, but they still raise the count unless
            // countsEmptyElements is overridden to return false.
            if (element.getKind() == 0) {

                if (countsEmptyElements()) {
                    ++count;
                }
            } else {
                ++count;
                if (!(element instanceof NumericValue3)) {
                    return ErrorValue.syntaxError();
                }

                maxDecimals = accumulateInt(maxDecimals, (NumericValue3) element);
                accumulator = accumulateDouble(accumulator, element.getValue());
            }
        }

        Point2 result;
        // When the final hook reports no value, the result is empty rather than a number.
        if ((result = accumulateIndex(accumulator, count)).hasValue()) {
            return NumericValue3.create(arguments, result.getValue(), maxDecimals);
        } else {
            return ParagraphContext.EMPTY;
        }
    }

    protected Point2 accumulateDouble(Point2 accumulator, double value) {
        return accumulator;
    }

    /**
     * Keeps the widest decimal count: numbers with 1 and 3 decimals give 3.
     */
    protected int accumulateInt(int currentMax, NumericValue3 value) {
        return Math.max(currentMax, value.getDecimals());
    }

    protected Point2 accumulateIndex(Point2 accumulator, int count) {
        return accumulator;
    }

    protected Point2 initialAccumulator() {
        return new Point2(0.0D);
    }

    protected LayoutResult skippedElement() {
        return ParagraphContext.EMPTY;
    }

    protected boolean countsEmptyElements() {
        return true;
    }

    @Override
    final boolean isSingleValued() {
        return true;
    }

    @Override
    protected final int minCount() {
        return 1;
    }

    @Override
    protected final int maxCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    protected final boolean acceptsType(int type) {
        return true;
    }
}
