/*
 * Near-lossless error arithmetic and coding limits. Errors are quantized in steps of 2 *
 * errorLimit + 1 and folded into a range of getRange() values, and reconstruction undoes both
 * steps before limiting the result with computeLimit.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ThresholdContext extends ContextModel {

    public ThresholdContext(int maximumSignal, int errorLimit) {
        this(maximumSignal, errorLimit, 64);
    }

    public ThresholdContext(int maximumSignal, int errorLimit, int adaptiveCutoff) {
        setSum(maximumSignal);
        // Example: maximumSignal 255 and errorLimit 2 give (255 + 4) / 5 + 1 = 52.
        setRange((maximumSignal + 2 * errorLimit) / (2 * errorLimit + 1) + 1);
        setReset(errorLimit);
        setCount(log2Ceil(getRange()));
        setSumErr(log2Ceil(maximumSignal));
        setBits(2 * (getSumErr() + MathUtils.maxInt(8, getSumErr())));
        setLimit(adaptiveCutoff);
    }

    @Override
    public int mapValue(int residual) {
        return wrapToRange(quantize(residual));
    }

    @Override
    public int decodeValue(int baseline, int quantizedError) {
        return unwrapValue(baseline + scaleByStep(quantizedError));
    }

    @Override
    public boolean checkRange(int input, int recon) {
        // The sample counts as matching when the reconstruction lies within getReset() of the
        // input.
        return MathUtils.absInt(input - recon) <= getReset();
    }

    @Override
    public int computeLimit(int requested) {
        // Returns requested unchanged when it has no bits outside getSum(); otherwise the sign
        // mask gives 0 for negative input and getSum() for any other.
        if ((requested & getSum()) == requested) {
            return requested;
        }
        int mask = ~(requested >> 31);
        return mask & getSum();
    }


    /**
     * Folds delta into -range/2 .. range/2 - 1, given that |delta| is at most the range. Example
     * with a range of 52: -30 becomes 22, and 30 becomes -22.
     */
    public int wrapToRange(int delta) {
        Diagnostics.assertWithMessage(
                MathUtils.absInt(delta) <= getRange(),
                "Condition Abs(errorValue) <= RANGE is violated.");

        if (delta < 0) {
            delta += getRange();
        }

        if (delta >= ((getRange() + 1) / 2)) {
            delta -= getRange();
        }

        Diagnostics.assertWithMessage(
                -getRange() / 2 <= delta && delta <= getRange() / 2 - 1,
                "The error doesn't lie in the range relevant for coding");

        return delta;
    }


    /**
     * Rounds to the nearest step, with ties going away from zero. Example with reset 2 and a step
     * of 5: 7 gives 1, and -7 gives -1.
     */
    private int quantize(int signal) {
        if (signal > 0) {
            return (signal + getReset()) / (2 * getReset() + 1);
        }
        return -(getReset() - signal) / (2 * getReset() + 1);
    }

    private int scaleByStep(int v) {
        return v * (2 * getReset() + 1);
    }


    /**
     * A value more than getReset() outside 0..getSum() is shifted back by one full wrap,
     * getRange() steps, before computeLimit is applied.
     */
    private int unwrapValue(int decoded) {
        if (decoded < -getReset()) {
            decoded += getRange() * (2 * getReset() + 1);
        } else if (decoded > getSum() + getReset()) {
            decoded -= getRange() * (2 * getReset() + 1);
        }
        return computeLimit(decoded);
    }
}
