/*
 * Keeps adaptive statistics for one coding context: a running sum of absolute errors, a scaled
 * error sum, a bias correction clamped to -128..127, and a sample count. update folds in each new
 * error, halves the sums and the count when the count reaches the reset threshold, and nudges the
 * bias so the scaled sum ends in (-count, 0]. computeShift turns the sums into a coding parameter,
 * while codeBit and getBias read the state.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;

public class ContextModel {
    public static final int MIN_STATE = -128;
    public static final int MAX_STATE = 127;
    private int sumA;
    private int sumB;
    private int bias;
    private int count;

    public ContextModel() {
        this(0);
    }

    /**
     * Initializes state of context model.
     *
     * @param baseParam initial value for A parameter of context model
     */
    public ContextModel(int baseParam) {
        sumA = baseParam;
        sumB = 0;
        bias = 0;
        count = 1;
    }

    public int getBias() {
        return bias;
    }

    public int codeBit(int regularMode) {
        if (regularMode != 0)
            return 0;

        return MathUtil.bitwiseSign((2 * sumB + count) - 1);
    }

    /**
     * For a count of 5 after the increment and sumB of -7: -7 <= -5, so sumB becomes -2 and bias
     * drops by one, and no clamp is needed because -2 > -5.
     */
    public void update(int errorVal, int nearThreshold, int resetThreshold) {
        Assert.check(count != 0, "Condition N[Q] != 0 is violated.");

        sumA += MathUtils.abs(errorVal);
        sumB += errorVal * ((2 * nearThreshold) + 1);

        Assert.check(sumA < (65536 * 256), "Condition A[Q] < 65536 * 256 is violated.");
        Assert.check(MathUtils.abs(sumB) < 65536 * 256, "Condition Abs(B[Q]) < 65536 * 256 is violated.");

        if (count == resetThreshold) {
            sumA >>= 1;
            sumB >>= 1;
            count >>= 1;
        }
        count++;

        if (sumB <= -count) {
            sumB += count;
            if (bias > MIN_STATE) bias--;

            if (sumB <= -count) sumB = -count + 1;
        } else if (sumB > 0) {
            sumB -= count;
            if (bias < MAX_STATE) bias++;

            if (sumB > 0) sumB = 0;
        }
        Assert.check(count != 0, "Condition N[Q] != 0 is violated.");
    }

    /**
     * Finds the smallest k with count << k at least sumA: count 4 and sumA 20 give 3, since 16 <
     * 20 <= 32.
     */
    public int computeShift() {
        int k = 0;
        for (; (count << k) < sumA; k++) {
            Assert.check(k <= 32, "Condition k <= 32 is violated.");
        }

        return k;
    }

}
