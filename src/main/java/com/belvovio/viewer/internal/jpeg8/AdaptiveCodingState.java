/*
 * Keeps running statistics for one coding context: an error sum, a bias sum, a signed correction
 * and a sample count. Each coded value goes through update, which adds it to the sums, halves them
 * when the count reaches the caller's limit and moves the correction by at most one step. getK and
 * getProbability then derive coding parameters from the current sums.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.core.engine.platform.runtime.arrays2.MathUtils;

public class AdaptiveCodingState {
    private int accumulatedError;
    private int accumulatedBias;
    private int correction;
    private int count;

    public AdaptiveCodingState() {
        this(0);
    }

    /**
     * The count starts at 1 because update's assertions require it to be nonzero. The error sum is
     * seeded with the given value.
     */
    public AdaptiveCodingState(int initialProbability) {
        this.accumulatedError = initialProbability;
        this.accumulatedBias = 0;
        this.correction = 0;
        this.count = 1;
    }

    public final int getState() {
        return correction;
    }

    public final int getProbability(int mps) {
        if (mps != 0) {
            return 0;
        }

        return SignMath.signMask(2 * accumulatedBias + count - 1);
    }

    public final void update(int bit, int mps, int rescaleMax) {
        Diagnostics.assertWithMessage(count != 0, "Condition N[Q] != 0 is violated.");
        accumulatedError += MathUtils.absInt(bit);
        accumulatedBias += bit * (2 * mps + 1);
        Diagnostics.assertWithMessage(accumulatedError < 65536 * 256, "Condition A[Q] < 65536 * 256 is violated.");
        Diagnostics.assertWithMessage(MathUtils.absInt(accumulatedBias) < 65536 * 256, "Condition Abs(B[Q]) < 65536 * 256 is " +
                "violated.");

        // Halving at rescaleMax keeps the sums as a decaying average. For example, with rescaleMax
        // 64 the count drops to 32 here and becomes 33 below.
        if (count == rescaleMax) {
            accumulatedError = accumulatedError >> 1;
            accumulatedBias = accumulatedBias >> 1;
            count = count >> 1;
        }

        count += 1;
        // Keeps the bias in -count < bias <= 0 and moves the correction one step, clamped to
        // -128..127. For example, count 4 and bias -5 give bias -1 and the correction down by one.
        if (accumulatedBias <= -count) {
            accumulatedBias += count;
            if (correction > -128) {
                correction -= 1;
            }

            if (accumulatedBias <= -count) {
                accumulatedBias = -count + 1;
            }
        } else if (accumulatedBias > 0) {
            accumulatedBias -= count;
            if (correction < 127) {
                correction += 1;
            }

            if (accumulatedBias > 0) {
                accumulatedBias = 0;
            }
        }

        Diagnostics.assertWithMessage(count != 0, "Condition N[Q] != 0 is violated.");
    }

    public final int getK() {
        int k = 0;
        // Finds the smallest k with count << k >= error sum. For example, count 2 and error 9 test
        // 2, 4, 8 and 16, then return 3.
        while ((count << k) < accumulatedError) {
            Diagnostics.assertWithMessage(k <= 32, "Condition k <= 32 is violated.");
            k += 1;
        }

        return k;
    }
}
