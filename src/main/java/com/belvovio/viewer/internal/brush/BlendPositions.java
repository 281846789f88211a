/*
 * Holds an array of blend positions together with a separately stored unsigned count, and provides
 * text output, value equality, hashing and a serialized byte size. The array and the count are set
 * independently, and nothing here keeps them in step. Equality and hashing use both fields, while
 * the serialized size depends only on the count.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class BlendPositions extends BrushBase {
    /**
     * "The array of position elements."
     */
    private float[] positions;
    /**
     * Kept in a long so that the full unsigned 32-bit range stays non-negative.
     */
    private long positionCount; /*uint*/

    /**
     * "The array of position elements."
     */
    public final float[] getPositions() {
        return positions;
    }

    public final void setPositions(float[] value) {
        positions = value;
    }

    /**
     * "The number of position elements."
     */
    public final long getPositionCount() {
        return positionCount;
    }

    public final void setPositionCount(long value) {
        positionCount = value;
    }

    @Override
    public String toString() {
        MutableString idempotent = new MutableString();
        for (float position : positions) {
            // Every element, including the last one, is followed by ", ".
            idempotent.appendString(StringUtil.concat(FloatUtil.toString(position), ", "));
        }
        return StringUtil.format("BlendPositions: [{0}], PositionCount: {1}", idempotent, positionCount);
    }

    protected final boolean equalsFields(BlendPositions other) {
        return GeometryHelper.arraysEqual(positions, other.positions) && positionCount == other.positionCount;
    }

    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) return false;
        if (ObjectUtils.referenceEquals(this, value)) return true;
        // Requires the exact same runtime type, so an instance of a subclass never equals a
        // BlendPositions.
        if (ObjectUtils.getTypeHandle(value) != ObjectUtils.getTypeHandle(this)) return false;
        return equalsFields((BlendPositions) value);
    }

    @Override
    public int hashCode() {
        return (positions != null ? SystemArray.wrap(positions).hashCode() : 0) * 397 ^ (int) positionCount;
    }

    @Override
    public int getSerializedSize() {
        // This is 4 bytes for the count plus 4 bytes per element, with the count masked to 32
        // unsigned bits and the product wrapped modulo 2^32. For example, a count of 3 gives 4 +
        // 12 = 16, and a count of 0x40000000 gives a product of 0x100000000, which masks to 0, so
        // the size is 4.
        return (int) (4L + (4L * (positionCount & 0xFFFFFFFFL) & 0xFFFFFFFFL));
    }
}
