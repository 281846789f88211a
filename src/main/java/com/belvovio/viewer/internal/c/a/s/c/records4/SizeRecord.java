/*
 * Extends ImageHeader with a width and height, writes the header out in a fixed field order, and
 * compares records by size, version, bit count and dimensions.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.arrays2.Int16;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class SizeRecord extends ImageHeader {
    private int width;
    private int height;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    /**
     * Emits the inherited size as an unsigned 32-bit value, then width, height, version and bit
     * count as 32-bit ints, and reordering these calls changes the written layout. The bit count
     * is masked to its low 16 bits, so 24 is written as 24 and a negative short as a value up to
     * 65535.
     */
    @Override
    public void writeTo(RecordWriter w) {
        w.writeUInt32(getSize());

        w.writeInt32(width);
        w.writeInt32(height);
        w.writeInt32(getVersion());
        w.writeInt32(getBitCount() & 0xFFFF);
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, Width: {1}, Height: {2}", super
                .toString(), width, height);
    }

    protected final boolean matches(SizeRecord p) {
        return width == p.width && height == p.height && getVersion() ==
                p.getVersion()
                && getBitCount() == p.getBitCount() && getSize() == p.getSize();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getTypeHandle(obj) !=
                ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((SizeRecord) obj);
    }

    /**
     * Mixes only width and height, a subset of what matches compares, so equal records still hash
     * alike.
     */
    @Override
    public int hashCode() {
        return (Int16.toInt16(width) * 397) ^ Int16.toInt16(height);
    }
}
