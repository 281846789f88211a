/*
 * Holds a tag value as signed 32-bit ints of four bytes each, so exactly one element fits the
 * inline field. computeSize writes arrays of two or more to the out-of-line stream and returns
 * their byte size. writeInline writes the single inline value. readValue reads either that inline
 * value or count ints from the offset stored in the field, and a copy built through createEmpty
 * and copyInto gets a cloned array.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CategoryList;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public final class SignedIntArrayValue extends ArrayValue {
    /**
     * Null means no value; computeSize then writes nothing and returns 0.
     */
    private int[] ints;

    public SignedIntArrayValue(int tagCode) {
        super(tagCode);
    }

    @Override
    public CategoryList getDataArray() {
        return CategoryList.wrapVector(this.ints);
    }

    @Override
    public long getElementSize() {
        return 4L;
    }

    @Override
    public int getDataType() {
        return 9;
    }

    @Override
    public Object getValue() {
        return this.ints;
    }

    @Override
    public void setValue(Object value) {
        if ((value != null) && (!TypeCast.isInstance(value, int[].class))) {
            throw new ArgumentException("Only signed integer array is supported.");
        }
        this.ints = TypeCast.<int[]>castTo(value, int[].class);
    }

    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        long size = 0L;
        // Two or more ints need separate storage: 3 ints write 12 bytes and return 12, while a
        // single int returns 0 and is written inline.
        if ((this.ints != null) && (this.ints.length > 1)) {
            dataStream.write(this.ints);
            size = TypeCast.castLong(TypeCast.castLong(TypeCast.castLong(this.ints.length, 9), 10) * 4L, 10);
        }
        return size;
    }

    /**
     * A count of exactly 1 is read as one inline integer. Any other count is read as count
     * integers from the offset held in the inline field.
     */
    @Override
    protected void readValue(StreamWriter2 dataStream, long count) {
        if (TypeCast.castLong(Long.valueOf(count), 10) == 1L) {
            this.ints = dataStream.readInts(1);
        } else {
            // The offset is read as a signed int and masked to its unsigned 32-bit value, so a
            // stored -2 seeks to 4294967294 rather than to a negative position.
            dataStream.seek(TypeCast.castLongObject(dataStream.readInts(1)[0] & 0xFFFFFFFFL, 10), 0);
            this.ints = dataStream.readIntArray(count);
        }
    }

    @Override
    protected TiffTag createEmpty() {
        return new SignedIntArrayValue(getTagCode());
    }

    @Override
    protected void copyInto(TiffTag e) {
        ((SignedIntArrayValue) e).ints = ArrayUtils.cloneInts(this.ints);

        super.copyInto(e);
    }

    @Override
    protected void writeInline(StreamWriter2 dataStream) {
        dataStream.write(this.ints);
        // A single int fills the four-byte field exactly, so the padding array is empty; an empty
        // array gets four zero bytes.
        dataStream.write(new byte[4 - this.ints.length * 4]);
    }
}
