/*
 * Keeps running error statistics for one coding context and uses them to choose a parameter k, to
 * update after each value, and to map between signed errors and non-negative codes in both
 * directions.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;

public class LosslessContext {

    private int countC;
    private int sumA;
    private int rangeN;
    private int resetThreshold;
    private int sumB;

    public LosslessContext() {
    }

    public LosslessContext(int sumA, int rangeN, int threshold) {
        this.sumA = sumA;
        this.rangeN = rangeN;
        // The byte cast keeps only the low 8 bits, so a threshold of 300 becomes 44.
        this.resetThreshold = (byte) threshold & 0xFF;
        countC = 1;
        sumB = 0;
    }

    public final int getRangeN() {
        return rangeN;
    }

    public final int computeK() {
        int N = sumA + (countC >> 1) * rangeN;
        int j = 0;
        int nTest = countC;

        // Finds the smallest j for which countC shifted left j times reaches N, e.g. countC 1,
        // sumA 4 and rangeN 0 give N 4 and j 2.
        while (nTest < N) {
            nTest = nTest << 1;
            Diagnostics.assertWithMessage(j <= 32, "Condition k <= 32 is violated.");
            j++;
        }
        return j;
    }

    public final void update(int errVal, int kIn) {
        if (errVal < 0) {
            sumB += 1;
        }
        sumA += (kIn + 1 - rangeN) >> 1;
        if (countC == resetThreshold) {
            sumA >>= 1;
            countC >>= 1;
            sumB >>= 1;
        }
        countC += 1;
    }

    public final int computeErrVal(int mErrval, int k) {
        int map = mErrval & 1;
        int errValAbs = (mErrval + map) / 2;
        int neg = (map == 1) ? 1 : 0;
        // By default odd codes are negative, so 5 gives -3 and 4 gives 2; when k is 0 and 2 * sumB
        // < countC the rule flips, so 4 gives -2.
        if ((((k == 0) && 2 * sumB < countC) ? 0 : 1) == neg) {
            Diagnostics.assertWithMessage(map == computeMap(-errValAbs, k), "Condition map == ComputeMap(-errValAbs, k) is violated.");
            return -errValAbs;
        }
        Diagnostics.assertWithMessage(map == computeMap(errValAbs, k), "Condition map == ComputeMap(errValAbs, k) is violated.");
        return errValAbs;
    }

    public final int computeMap(int errVal, int k) {
        if ((k == 0) & (errVal > 0) & (2 * sumB < countC)) {
            return 1;
        }
        if ((errVal < 0) && (2 * sumB >= countC)) {
            return 1;
        }
        if ((errVal < 0) && (k != 0)) {
            return 1;
        }
        return 0;
    }
}
