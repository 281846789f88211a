/*
 * Abstract base for a coding context: it stores seven integer counters behind plain accessors.
 * Subclasses supply the value mapping, range check, decoding and limit computation, and share the
 * log2Ceil helper.
 */
package com.belvovio.viewer.internal.jpeg8;

public abstract class ContextModel {

    private int sum;
    private int range;
    private int reset;
    private int count;
    private int sumErr;
    private int bits;
    private int limit;

    public final int getSum() {
        return sum;
    }

    public final void setSum(int value) {
        sum = value;
    }

    public final int getRange() {
        return range;
    }

    public final void setRange(int value) {
        range = value;
    }

    public final int getReset() {
        return reset;
    }

    public final void setReset(int value) {
        reset = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final int getSumErr() {
        return sumErr;
    }

    public final void setSumErr(int value) {
        sumErr = value;
    }

    public final int getBits() {
        return bits;
    }

    public final void setBits(int value) {
        bits = value;
    }

    public final int getLimit() {
        return limit;
    }

    public final void setLimit(int value) {
        limit = value;
    }

    public abstract int mapValue(int value);

    public abstract boolean checkRange(int k, int value);

    public abstract int decodeValue(int k, int merrval);

    public abstract int computeLimit(int temp);

    protected static int log2Ceil(int x) {
        // Returns the smallest pwr with 1 << pwr at least x, e.g. 5 gives 3, and any x up to 1
        // gives 0.
        int pwr = 0;
        while (x > (1 << pwr)) {
            pwr++;
        }
        return pwr;
    }
}
