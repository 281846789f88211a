/*
 * Keeps adaptive statistics for coding a prediction error: a magnitude accumulator, an occurrence
 * count and a count of negative errors. All three are halved once the count reaches the reset
 * limit. computeK derives a Golomb parameter from them, update folds in each coded error, and
 * decodeError maps an unsigned value back to a signed error.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;

public class ChartRootContext {

    private int accumulator;
    private int step;
    private int resetLimit;
    private int count;
    private int signCount;

    public ChartRootContext() {
    }

    public ChartRootContext(int accumulate, int key, int nmax) {
        accumulator = accumulate;
        step = key;
        resetLimit = (byte) nmax & 0xFF; // make sure it is unsigned
        count = 1;
        signCount = 0;
    }

    public final int getStep() {
        return step;
    }

    public final int computeK() {
        int k;

        // k is the smallest shift with count << k >= z; e.g. accumulator 4, count 1 and step 0
        // give z 4 and k 2.
        int z = accumulator + (count >> 1) * step;
        int temp = count;
        for (k = 0; temp < z; k++) {
            temp <<= 1;
            DebugLog.checkMessage(k <= 32, "Condition k <= 32 is violated.");
        }
        return k;
    }

    public final void update(int errVal, int absErrVal) {
        if (errVal < 0) {
            signCount++;
        }

        accumulator += (absErrVal + 1 - step) >> 1;
        if (count == resetLimit) {
            accumulator >>= 1;
            count >>= 1;
            signCount >>= 1;
        }

        count++;
    }

    public final int decodeError(int errVal, int Golomb) {
        // E.g. errVal 3 with Golomb 1 gives absErrVal 2 and odd parity against a false sign test,
        // so the result is -2; errVal 4 gives +2.
        int absErrVal = (errVal + (errVal & 1)) / 2; // 0,1,2,3,4-> 0,1,1,2,2
        boolean elseBranch1 = (errVal & 1) == 1;
        boolean elseBranch2 = (Golomb == 0) && (2 * signCount < count);

        if (elseBranch2 != elseBranch1) {
            // negative
            DebugLog.checkMessage((errVal & 1) == computeMap(-absErrVal, Golomb), "Condition map == ComputeMap(-errValAbs, k) is violated.");
            return -absErrVal;
        }

        // positive
        DebugLog.checkMessage((errVal & 1) == computeMap(absErrVal, Golomb), "Condition map == ComputeMap(errValAbs, k) is violated.");
        return absErrVal;
    }

    public final int computeMap(int absErrVal, int Golomb) {
        if (Golomb == 0 && absErrVal > 0 && 2 * signCount < count) {
            // positive
            return 1;
        }

        if (absErrVal < 0 && 2 * signCount >= count) {
            // negative
            return 1;
        }

        if (absErrVal < 0 && Golomb != 0) {
            // negative
            return 1;
        }

        // positive
        return 0;
    }

}
