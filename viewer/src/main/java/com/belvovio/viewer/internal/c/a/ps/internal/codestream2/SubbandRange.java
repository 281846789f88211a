/*
 * Stores three signed 16-bit values, read through getLowBound, getHighBound and getStride. The
 * setters accept any short and do not check that the low bound is below the high one.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.codestream2;

public class SubbandRange {
    private short low;
    private short high;
    private short step;

    public short getLowBound() {
        return low;
    }

    public void setLowBound(short value) {
        low = value;
    }

    public short getHighBound() {
        return high;
    }

    public void setHighBound(short value) {
        high = value;
    }

    public short getStride() {
        return step;
    }

    public void setStride(short value) {
        step = value;
    }
}
