package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;

/**
 * Run-interruption statistics; rate is 0 or 1 and adds (count/2)*rate to the Golomb limit.
 */
public class GolombModel {
    private int errorSum;
    private int count;
    private int negativeCount;
    private int rate;
    private int resetThreshold;

    public GolombModel() {
    }

    public GolombModel(int baseParam, int rate, int resetThreshold) {
        errorSum = baseParam;
        this.rate = rate;
        // The reset threshold is kept in 0..255.
        this.resetThreshold = resetThreshold & 0xFF;
        count = 1;
        negativeCount = 0;
    }

    public int getRate() {
        return rate;
    }

    /**
     * Computes parameter k of Golomb (Rice) entropy coding.
     *
     * @return k value
     */
    public int computeShift() {

        // For example, errorSum 10, count 4 and rate 1 give limit 12, so k = 2 (4, 8, 16).
        int limit = errorSum + (count >> 1) * rate;
        int arg = count;

        int k = 0;
        while (arg < limit) {
            arg <<= 1;
            Assert.check(k <= 32, "Condition k <= 32 is violated.");
            k++;
        }

        return k;
    }

    /**
     * Updates state of the Golomb-Rice model.
     *
     * @param z          error value
     * @param errValPost error value mapped to unsigned
     */
    public void update(int z, int errValPost) {
        if (z < 0)
            negativeCount++;

        // For example, errValPost 5 with rate 1 adds 2.
        errorSum += (errValPost + 1 - rate) >> 1;

        // Sums are halved at the reset threshold, the same way as in ContextModel.
        if (count == resetThreshold) {
            errorSum >>= 1;
            count >>= 1;
            negativeCount >>= 1;
        }
        count++;
    }

    /**
     * Returns decoded Golomb residual value
     *
     * @param map               encoded Golomb code
     * @param runInterruptIndex k parameter
     * @return decoded Golomb residual value
     */
    public int decodeResidual(int map, int runInterruptIndex) {
        // Half of map, rounded up: 5 gives 3 and 4 gives 2.
        int errValAbs = (map + (map & 1)) / 2;
        // The parity meaning "negative" is 0 only when k is 0 and fewer than half the errors were
        // negative; otherwise it is 1.
        if ((map & 1) == ((runInterruptIndex == 0 && (2 * negativeCount < count) ? 0 : 1))) {
            Assert.check((map & 1) == computeMap(-errValAbs, runInterruptIndex),
                    "Condition map == ComputeMap(-errValAbs, k) is violated.");
            return -errValAbs;
        } else {
            Assert.check((map & 1) == computeMap(errValAbs, runInterruptIndex),
                    "Condition map == ComputeMap(errValAbs, k) is violated.");
            return errValAbs;
        }
    }

    /**
     * Returns the map bit for the given error value.
     */
    public int computeMap(int mErrVal, int k) {
        if (k == 0 && mErrVal > 0 && 2 * negativeCount < count)
            return 1;
        if ((mErrVal < 0) && (2 * negativeCount) >= count)
            return 1;
        if ((mErrVal < 0) && k != 0)
            return 1;

        return 0;
    }
}
