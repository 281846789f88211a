/*
 * Brush-id record carrying a count and an array of rectangle records, with the same data-flag test
 * as RectangleArray. Equality requires equal brush id, count and rectangles, and the hash combines
 * those three in that order. The payload size is 8 bytes plus every rectangle's serialized size; a
 * null array leaves it at 8.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.brush.RectangleRecord;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class RectangleArrayL extends BrushIdObject {
    private long count;

    private RectangleRecord[] rects;

    public RectangleArrayL() {
        setType( (short) 16394);
    }

    public RectangleArrayL(RecordHeader header) {
        super(header);
    }

    public final boolean hasRectData() {
        return isFlagSet(14);
    }

    public final long getCount() {
        return count;
    }

    public final void setCount(long value) {
        count = value;
    }

    public final RectangleRecord[] getRects() {
        return rects;
    }

    public final void setRects(RectangleRecord[] value) {
        rects = value;
    }

    protected final boolean sameAs(RectangleArrayL other) {
        return getBrushId() == other.getBrushId()
                && count == other.count
                && GeometryHelper.arraysEqual(rects, other.rects);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return sameAs((RectangleArrayL) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = getBrushId();
        hashCode = (hashCode * 397) ^ (int) count;
        // Each step multiplies by 397 before the XOR, so brush id, count and rects feed the hash
        // in that order; a null array adds 0.
        hashCode = (hashCode * 397) ^ (rects != null ? SystemArray.wrap(rects).hashCode() : 0);
        return hashCode;
    }

    @Override
    public String toString() {
        // rects is handed to the formatter as the array itself, rather than joined item by item as
        // in RectangleArray.
        return StringUtil.format("{0}, Count: {1}, RectData: {2}",
                super.toString(), count, rects);
    }

    @Override
    public int getPayloadSize() {
        // The base here is 8, against 4 in RectangleArray; two 16-byte rectangles give 8 + 32 =
        // 40.
        int size = 8;
        if (getRects() != null) {
            for (RectangleRecord rect : getRects()) {
                size += rect.getSerializedSize();
            }
        }
        return size;
    }
}
