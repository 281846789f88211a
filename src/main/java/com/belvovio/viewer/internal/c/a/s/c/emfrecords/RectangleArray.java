/*
 * Record carrying a count and an array of rectangle records, with a flag test for rectangle data
 * and an object type taken from the header's flags byte. toString, equality, hashing and payload
 * size all read the rects array. Equality and hashing also use count but ignore the header. The
 * payload size is 4 bytes plus each rectangle's serialized size.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.brush.RectangleRecord;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class RectangleArray extends AbstractPayloadRecord {
    private long count;

    private RectangleRecord[] rects;

    public RectangleArray() {
        setType( (short) 16395);
    }

    public RectangleArray(RecordHeader header) {
        super(header);
    }

    public final boolean hasRectData() {
        // Uses the same flag bit index 14 as CurveData.hasPoints.
        return isFlagSet(14);
    }

    public final byte getObjectType() {
        return getFlagsByte();
    }

    public final long getCount() {
        return count;
    }

    public final void setCount(long value) {
        // count is kept apart from rects; setting one does not update the other.
        count = value;
    }

    public final RectangleRecord[] getRects() {
        return rects;
    }

    public final void setRects(RectangleRecord[] value) {
        rects = value;
    }

    @Override
    public String toString() {
        MutableString str = new MutableString();
        // Each rectangle is followed by ", ", so two rectangles give "r1, r2, " with no
        // surrounding brackets.
        for (RectangleRecord item : getRects()) {
            str.appendString(StringUtil.concat(item.toString(), ", "));
        }
        return StringUtil.format("{0}, Count: {1}, RectData: {2}",
                super.toString(), count, str.toString());
    }

    protected final boolean sameAs(RectangleArray other) {
        return count == other.count && GeometryHelper.arraysEqual(rects, other.rects);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return sameAs((RectangleArray) obj);
    }

    @Override
    public int hashCode() {
        // count is narrowed to int before mixing, and a null array contributes 0.
        return ((int) count) * 397 ^ (rects != null ? SystemArray.wrap(rects).hashCode() : 0);
    }


    @Override
    public int getPayloadSize() {
        // With three rectangles reporting 16 bytes each, the size is 4 + 48 = 52.
        int size = 4;
        for (RectangleRecord rect : getRects()) {
            size += rect.getSerializedSize();
        }
        return size;
    }
}
