/*
 * Holds one placed element's index, size, matrix, clip and two raw byte arrays, and parses those
 * arrays on demand. initFromBytes decodes rawData into line info and data into style data, using
 * empty series when an array is null. Until it runs, getLineInfo and getStyleData return null.
 * Equality, hashing and ordering use only the index, and the matrix and clip are copied on every
 * get and set so callers never share them.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;

public class Placement implements Comparable {
    private int index;
    private double width;
    private double height;
    private Decimal matrix = new Decimal();
    private byte[] data;
    private WeightedSpanSeries styleData;
    private DefaultSpanSeries lineInfo;
    private Dimension2 clip = new Dimension2();
    private byte[] rawData;

    final void initFromBytes() {
        // Each array is parsed independently, so one null array still lets the other be decoded.
        setLineInfo(getRawData() != null ? RecordChainBuilder.readSegmentTable(new ByteSlice2(getRawData())) : new DefaultSpanSeries());
        setStyleData(getData() != null ? RecordChainBuilder.readLeadingSection(new ByteSlice2(getData())) : new WeightedSpanSeries());
    }

    /**
     * A null argument returns -1, so a placement orders before null; otherwise the lower index
     * comes first.
     */
    public final int compare(Placement m1) {
        if (m1 == null) {
            return -1;
        }
        return IntFormatter.compareInt(getIndex(), m1.getIndex());
    }

    public final boolean sameAs(Placement m1) {
        if (ObjectUtils.referenceEquals(null, m1)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, m1)) {
            return true;
        }

        // Two distinct placements with the same index count as equal, whatever their sizes or
        // data.
        return getIndex() == m1.getIndex();
    }

    @Override public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // Objects must report the same type through ObjectUtils.getTypeOf before indexes are
        // compared.
        return ObjectUtils.getTypeOf(obj) == ObjectUtils.getTypeOf(this) && sameAs((Placement) obj);
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final void setWidth(double w) {
        width = w;
    }

    public final void setHeight(double h) {
        height = h;
    }

    Decimal getMatrix() {
        return matrix.copy();
    }

    void setMatrix(Decimal value) {
        matrix = value.copy();
    }

    final byte[] getData() {
        return data;
    }

    final void setData(byte[] value) {
        data = value;
    }

    final WeightedSpanSeries getStyleData() {
        return styleData;
    }

    final void setStyleData(WeightedSpanSeries value) {
        styleData = value;
    }

    final DefaultSpanSeries getLineInfo() {
        return lineInfo;
    }

    final void setLineInfo(DefaultSpanSeries value) {
        lineInfo = value;
    }

    public final Dimension2 getClip() {
        return clip.copy();
    }

    public final void setClip(Dimension2 value) {
        clip = value.copy();
    }

    final byte[] getRawData() {
        return rawData;
    }

    final void setRawData(byte[] value) {
        rawData = value;
    }

    @Override public int hashCode() {
        // Returning the index keeps hashing consistent with equals, which also compares only the
        // index.
        return getIndex();
    }

    @Override public int compareTo(Object o) {
        // A non-Placement argument fails the cast with ClassCastException.
        return compare((Placement) o);
    }
}
