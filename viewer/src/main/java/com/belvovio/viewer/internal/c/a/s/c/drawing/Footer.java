/*
 * Frame holding low, mid and high integers through setters only; no ordering between the three is
 * enforced.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Footer extends Frame {
    private int low;
    private int mid;
    private int high;

    public final void setLow(int value) {
        this.low = value;
    }

    public final void setMid(int value) {
        this.mid = value;
    }

    public final void setHigh(int value) {
        this.high = value;
    }
}
