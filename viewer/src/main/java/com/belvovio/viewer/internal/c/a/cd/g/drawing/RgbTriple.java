/*
 * Holds three ints named low, mid and high as a ParametrizedElement. Each is stored as given, so
 * no ordering between them and no limit on their range is kept.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class RgbTriple extends ParametrizedElement {
    private int low;
    private int mid;
    private int high;

    public final int getLow() {
        return low;
    }

    public final void setLow(int value) {
        low = value;
    }

    public final int getMid() {
        return mid;
    }

    public final void setMid(int value) {
        mid = value;
    }

    public final int getHigh() {
        return high;
    }

    public final void setHigh(int value) {
        high = value;
    }
}
