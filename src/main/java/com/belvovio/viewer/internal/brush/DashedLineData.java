/*
 * Stores a dash pattern as a float array plus a separate element count, and reports its serialized
 * size from that count rather than from the array length. Equality requires the same exact runtime
 * type, equal arrays and equal counts.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class DashedLineData extends BrushBase {
    private float[] dashedLineData;
    /**
     * Read as an unsigned 32-bit value in getSerializedSize; nothing in this class keeps it in
     * step with the array length.
     */
    private long dashedLineDataSize;

    public final float[] getDashedLineData() {
        return dashedLineData;
    }

    public final void setDashedLineData(float[] value) {
        dashedLineData = value;
    }

    public final long getDashedLineDataSize() {
        return dashedLineDataSize;
    }

    public final void setDashedLineDataSize(long value) {
        dashedLineDataSize = value;
    }

    @Override
    public String toString() {
        MutableString sb = new MutableString();
        // Appends every value followed by ", ", so the text keeps a trailing separator; the array
        // must be non-null here.
        for (float value : dashedLineData) {
            sb.appendFloat(value);
            sb.appendString(", ");
        }
        return StringUtil.format("DashedLineData: [{0}], DashedLineDataSize: {1}", sb, dashedLineDataSize);
    }

    protected final boolean equalsFields(DashedLineData obj) {
        return GeometryHelper.arraysEqual(dashedLineData, obj.dashedLineData) && dashedLineDataSize == obj.dashedLineDataSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return equalsFields((DashedLineData) obj);
    }

    @Override
    public int hashCode() {
        // The count is cast to int before the XOR, so only its low 32 bits affect the hash.
        return (dashedLineData != null ? SystemArray.wrap(dashedLineData).hashCode() : 0) * 397 ^ (int) dashedLineDataSize;
    }

    @Override
    public int getSerializedSize() {
        // Four bytes for the count, then four per element, with the count treated as unsigned; for
        // a count of 3 the result is 4 + 12 = 16.
        return (int) (4 + ((dashedLineDataSize & 0xFFFFFFFFL) * 4 & 0xFFFFFFFFL));
    }
}
