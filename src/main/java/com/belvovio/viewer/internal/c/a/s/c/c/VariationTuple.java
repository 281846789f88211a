/*
 * Holds the optional parts of one variation record: four signed scalar values and four delta maps
 * keyed by index. GlyphVariationParser sets each one only when its matching flag bit is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;

public class VariationTuple {
    /**
     * Scalars stay 0 and maps stay null when their flags are absent.
     */
    private int first;
    private int second;
    private int third;
    private int fourth;

    private Dictionary2<Long, Integer> xDeltas;
    private Dictionary2<Long, Integer> yDeltas;
    private Dictionary2<Long, Integer> zDeltas;
    private Dictionary2<Long, Integer> wDeltas;

    public final int getFirst() {
        return first;
    }

    public final void setFirst(int value) {
        first = value;
    }

    public final int getSecond() {
        return second;
    }

    public final void setSecond(int value) {
        second = value;
    }

    public final int getThird() {
        return third;
    }

    public final void setThird(int value) {
        third = value;
    }

    public final int getFourth() {
        return fourth;
    }

    public final void setFourth(int value) {
        fourth = value;
    }

    public final Dictionary2<Long, Integer> getXDeltas() {
        return xDeltas;
    }

    public final void setXDeltas(Dictionary2<Long, Integer> value) {
        xDeltas = value;
    }

    public final Dictionary2<Long, Integer> getYDeltas() {
        return yDeltas;
    }

    public final void setYDeltas(Dictionary2<Long, Integer> value) {
        yDeltas = value;
    }

    public final Dictionary2<Long, Integer> getZDeltas() {
        return zDeltas;
    }

    public final void setZDeltas(Dictionary2<Long, Integer> value) {
        zDeltas = value;
    }

    public final Dictionary2<Long, Integer> getWDeltas() {
        return wDeltas;
    }

    public final void setWDeltas(Dictionary2<Long, Integer> value) {
        wDeltas = value;
    }

    /**
     * A tuple is empty when every scalar is 0 and every map is null. A scalar read as 0 still
     * counts as empty, while a delta map that is present, even with no items, does not.
     * GlyphVariationParser skips class pairs whose two tuples are both empty.
     */
    public final boolean isEmpty() {
        return getFirst() == 0 &&
                getSecond() == 0 &&
                getThird() == 0 &&
                getFourth() == 0 &&
                getXDeltas() == null &&
                getYDeltas() == null &&
                getZDeltas() == null &&
                getWDeltas() == null;
    }
}
