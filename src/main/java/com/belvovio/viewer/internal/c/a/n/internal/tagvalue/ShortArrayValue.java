/*
 * Holds a tag value as signed 16-bit shorts of two bytes each, so up to two elements fit the
 * four-byte inline field. computeSize writes longer arrays to the out-of-line stream and returns
 * their byte size. writeInline writes the shorter ones padded to four bytes. readValue reads count
 * shorts in either case, and a copy built through createEmpty and copyInto gets its own array.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CategoryList;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public final class ShortArrayValue extends ArrayValue {
    /**
     * Null means no value; computeSize then writes nothing and returns 0.
     */
    private short[] shorts;

    public ShortArrayValue(int tagCode) {
        super(tagCode);
    }

    public void setValues(short[] shorts) {
        this.shorts = shorts;
    }

    @Override
    public CategoryList getDataArray() {
        return CategoryList.wrapVector(this.shorts);
    }

    @Override
    public long getElementSize() {
        return 2L;
    }

    @Override
    public int getDataType() {
        return 8;
    }

    @Override
    public Object getValue() {
        return this.shorts;
    }

    @Override
    public void setValue(Object value) {
        if ((value != null) && (!TypeCast.isInstance(value, short[].class))) {
            throw new ArgumentException("Only signed short array is supported.");
        }
        this.shorts = TypeCast.<short[]>castTo(value, short[].class);
    }

    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        long size = 0L;
        // Only arrays of more than two shorts need separate storage: 3 shorts write 6 bytes and
        // return 6, while 2 shorts return 0 and are left to writeInline.
        if ((this.shorts != null) && (this.shorts.length > 2)) {
            dataStream.write(this.shorts);
            size = TypeCast.castLong(TypeCast.castLong(TypeCast.castLong(this.shorts.length, 9), 10) * 2L, 10);
        }
        return size;
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long count) {
        // Both branches read count shorts; when the count is above two the stream first seeks to
        // its current position.
        if (TypeCast.castLong(count, 10) <= 2L) {
            this.shorts = dataStream.readShorts(count);
        } else {
            dataStream.seek(TypeCast.castLongObject(dataStream.getPosition(), 10), 0);
            this.shorts = dataStream.readShorts(count);
        }
    }

    @Override
    protected TiffTag createEmpty() {
        return new ShortArrayValue(getTagCode());
    }

    @Override
    protected void copyInto(TiffTag e) {
        ((ShortArrayValue) e).shorts = ArrayUtils.copyShorts(this.shorts);

        super.copyInto(e);
    }

    @Override
    protected void writeInline(StreamWriter2 dataStream) {
        dataStream.write(this.shorts);
        // Expects a non-null array of at most two shorts, which is the case computeSize leaves
        // unwritten; one short gets 2 zero bytes of padding and two shorts get none.
        dataStream.write(new byte[4 - this.shorts.length * 2]);
    }
}
