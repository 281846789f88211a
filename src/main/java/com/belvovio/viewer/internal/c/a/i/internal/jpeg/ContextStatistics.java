/*
 * Tracks adaptive statistics for one prediction context: a running sum of error magnitudes, a
 * signed error sum, a bias kept within MIN_BIAS..MAX_BIAS and a sample count. ScanCodec creates
 * one instance per context in its initialize method, seeding each with the same starting
 * magnitude. Each decoded error is folded in through update, and getGolombK then derives the
 * coding parameter from the sums.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

public class ContextStatistics {
    public static final int MIN_BIAS = -128;
    public static final int MAX_BIAS = 127;
    private int magnitudeSum;
    private int errorSum;
    private int bias;
    private int count;

    public ContextStatistics() {
        this(0);
    }

    /**
     * The count starts at 1, so getGolombK and update never see a zero count on a fresh context.
     */
    public ContextStatistics(int initialMagnitude) {
        this.magnitudeSum = initialMagnitude;
        this.errorSum = 0;
        this.bias = 0;
        this.count = 1;
    }

    public int getBias() {
        return this.bias;
    }

    public int getCorrection(int errorSign) {
        return errorSign != 0 ? 0 : BitWriter.bitwiseSign((2 * this.errorSum) + this.count - 1);
    }

    public void update(int errorVal, int nearLimit, int resetLimit) {
        Debug2.assertTrue(this.count != 0, "Condition N[Q] != 0 is violated.");
        this.magnitudeSum += MathHelper.Abs(errorVal);
        // Each error is weighted by 2*nearLimit+1. With nearLimit 0 the weight is 1; with
        // nearLimit 2 it is 5.
        this.errorSum += errorVal * ((2 * nearLimit) + 1);
        Debug2.assertTrue(this.magnitudeSum < 16777216, "Condition A[Q] < 65536 * 256 is violated.");
        Debug2.assertTrue(MathHelper.Abs(this.errorSum) < 16777216, "Condition Abs(B[Q]) < 65536 * 256 is violated.");
        // When count reaches resetLimit, the sums and the count are halved so recent errors weigh
        // more. This must run before count++ so the halved count is then advanced.
        if (this.count == resetLimit) {
            this.magnitudeSum >>= 1;
            this.errorSum >>= 1;
            this.count >>= 1;
        }
        this.count++;
        // These two branches keep errorSum in the range -count+1..0. Each crossing shifts bias by
        // one step, but bias never moves past -128 or 127. For example, with count 5 and errorSum
        // -7, the sum becomes -2 and bias drops by one.
        if (this.errorSum <= (-this.count)) {
            this.errorSum += this.count;
            if (this.bias > -128) {
                this.bias--;
            }
            if (this.errorSum <= (-this.count)) {
                this.errorSum = (-this.count) + 1;
            }
        } else if (this.errorSum > 0) {
            this.errorSum -= this.count;
            if (this.bias < 127) {
                this.bias++;
            }
            if (this.errorSum > 0) {
                this.errorSum = 0;
            }
        }
        Debug2.assertTrue(this.count != 0, "Condition N[Q] != 0 is violated.");
    }

    /**
     * Returns the smallest k for which count shifted left by k is at least magnitudeSum. For count
     * 4 and magnitudeSum 20, the loop tests 4, 8 and 16 (all below 20) and stops at 32, giving k =
     * 3.
     */
    public int getGolombK() {
        int golombCoding;
        for (golombCoding = 0; (this.count << golombCoding) < this.magnitudeSum; golombCoding++) {
            Debug2.assertTrue(golombCoding <= 32, "Condition k <= 32 is violated.");
        }
        return golombCoding;
    }
}
