/*
 * Keeps the statistics used when a run of equal samples is broken: an accumulator of error sizes,
 * a count, and a count of negative errors. The mode value is fixed when the object is built.
 * ScanCodec builds two instances, one with mode 0 and one with mode 1. getGolombK gives the coding
 * parameter, and decodeMappedError and computeMap turn a mapped value into a signed error and back
 * using the same sign rule. update folds each error into the statistics.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public class RunContext {
    private int accumulator;
    private int mode;
    private int resetThreshold;
    private int count;
    private int negativeCount;

    public RunContext() {
    }

    public RunContext(int initialAccum, int parameterA, int resetValue) {
        this.accumulator = initialAccum;
        this.mode = parameterA;
        // Only the low 8 bits of resetValue are kept. A value of 64 stays 64, while 300 becomes
        // 44.
        this.resetThreshold = (byte) resetValue & 255;
        this.count = 1;
        this.negativeCount = 0;
    }

    public int getMode() {
        return this.mode;
    }

    public int getGolombK() {
        // Mode 1 adds half the count to the accumulator before the search. For accumulator 10,
        // count 4 and mode 1, temp is 12; the loop tests n = 4 and 8 (below 12), stops at 16 and
        // gives k = 2.
        int temp = this.accumulator + ((this.count >> 1) * this.mode);
        int n = this.count;
        int k = 0;
        while (n < temp) {
            n <<= 1;
            Debug2.assertTrue(k <= 32, "Condition k <= 32 is violated.");
            k++;
        }
        return k;
    }

    public void update(int error, int absoluteError) {
        if (error < 0) {
            this.negativeCount++;
        }
        // Subtraction binds tighter than the shift, so this adds ((absoluteError + 1) - mode) >>
        // 1. For absoluteError 5 and mode 1, it adds 2.
        this.accumulator += (absoluteError + 1) - this.mode >> 1;
        if (this.count == this.resetThreshold) {
            this.accumulator >>= 1;
            this.count >>= 1;
            this.negativeCount >>= 1;
        }
        this.count++;
    }

    /**
     * The low bit of map picks the sign and (map + bit) / 2 gives the size, so map 5 means size 3.
     * When k is 0 and fewer than half of the counted errors were negative, an odd map is positive
     * and an even map is negative. Otherwise an odd map is negative.
     */
    public int decodeMappedError(int map, int k) {
        int highBit = map & 1;
        int absoluteErrVal = (map + highBit) / 2;
        boolean isNegative = highBit == 1;
        if (isNegative == ((k == 0 && 2 * this.negativeCount < this.count) ? false : true)) {
            Debug2.assertTrue(highBit == computeMap(-absoluteErrVal, k), "Condition map == ComputeMap(-errValAbs, k) is violated.");
            return -absoluteErrVal;
        }
        Debug2.assertTrue(highBit == computeMap(absoluteErrVal, k), "Condition map == ComputeMap(errValAbs, k) is violated.");
        return absoluteErrVal;
    }

    /**
     * Returns the low bit that decodeMappedError expects for this error. A positive error gives 1
     * only when k is 0 and negatives are under half the count. A negative error gives 1 when
     * negatives are at least half the count, or when k is not 0.
     */
    public int computeMap(int error, int k) {
        if (k == 0 && error > 0 && 2 * this.negativeCount < this.count) {
            return 1;
        }
        if (error < 0 && 2 * this.negativeCount >= this.count) {
            return 1;
        }
        if (error < 0 && k != 0) {
            return 1;
        }
        return 0;
    }
}
