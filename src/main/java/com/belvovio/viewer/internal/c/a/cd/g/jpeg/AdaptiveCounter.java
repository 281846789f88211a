/*
 * Keeps running statistics for one prediction context: a sum of absolute errors, a signed error
 * sum, a bias held in -128..127, and a sample count. update feeds each error in and nudges the
 * bias. computeShift derives a shift from the absolute sum and the count, and predictBit reads the
 * signed sum when that shift is zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class AdaptiveCounter {
    private int sumAbs;
    private int sumSigned;
    private int bias;
    private int total;

    public AdaptiveCounter() {
        this(0);
    }

    public AdaptiveCounter(int initialSum) {
        this.sumAbs = initialSum;
        this.sumSigned = 0;
        this.bias = 0;
        this.total = 1;
    }

    public int getBias() {
        return this.bias;
    }

    public int predictBit(int shift) {
        if (shift != 0 ? false : true) {
            return SignMath.signMask((2 * this.sumSigned) + this.total - 1);
        }
        return 0;
    }

    /**
     * Halves the sums when total reaches resetThreshold, then pulls sumSigned back into (-total,
     * 0] by one step of total and moves bias the other way; e.g. total 5 and sumSigned -6 become
     * -1, with bias down by one.
     */
    public void update(int errorValue, int near, int resetThreshold) {
        this.sumAbs += MathOps.abs(errorValue);
        this.sumSigned += errorValue * ((2 * near) + 1);
        if (this.total == resetThreshold) {
            this.sumAbs >>= 1;
            this.sumSigned >>= 1;
            this.total >>= 1;
        }
        this.total++;
        if (this.sumSigned <= (-this.total)) {
            this.sumSigned += this.total;
            if (this.bias > (-128)) {
                this.bias--;
            }
            if (this.sumSigned <= (-this.total)) {
                this.sumSigned = (-this.total) + 1;
            }
        } else if (this.sumSigned > 0) {
            this.sumSigned -= this.total;
            if (this.bias < 127) {
                this.bias++;
            }
            if (this.sumSigned > 0) {
                this.sumSigned = 0;
            }
        }
    }

    /**
     * Returns the smallest i with total<<i >= sumAbs; e.g. total 4 and sumAbs 20 give 3.
     */
    public int computeShift() {
        int i = 0;
        while ((this.total << i) < this.sumAbs) {
            i++;
        }
        return i;
    }
}
