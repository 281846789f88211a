/*
 * Holds a lower and an upper bound, and a last offset starting at Long.MIN_VALUE.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class Range {
    public double lowerBound;
    public double upperBound;
    public long lastOffset = Long.MIN_VALUE;

    public Range() {}
}
