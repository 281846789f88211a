/*
 * Holds unsigned 16-bit values in an int array, because a Java short cannot hold values above
 * 32767. Each value takes two bytes in the file, so up to two fit the inline field. computeSize
 * writes longer arrays with writeUnsignedShorts and returns their byte size, and writeInline
 * writes the shorter ones padded to four bytes. readValue reads count values with
 * readUnsignedShorts, and a copy built through createEmpty and copyInto gets its own array.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CategoryList;
import com.belvovio.viewer.internal.c.a.n.internal.core.ArrayUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public final class UnsignedShortArrayValue extends ArrayValue {
    /**
     * Each element is held as an int but written as two bytes, which is why getElementSize reports
     * 2 rather than 4.
     */
    private int[] ints;

    public UnsignedShortArrayValue(int tagCode) {
        super(tagCode);
    }

    public int[] getValues() {
        return this.ints;
    }

    public void setValues(int[] ints) {
        this.ints = ints;
    }

    @Override
    public long getElementSize() {
        return 2L;
    }

    @Override
    public CategoryList getDataArray() {
        return CategoryList.wrapVector(this.ints);
    }

    @Override
    public int getDataType() {
        return 3;
    }

    @Override
    public Object getValue() {
        return this.ints;
    }

    @Override
    public void setValue(Object value) {
        if ((value != null) && (!TypeCast.isInstance(value, int[].class))) {
            // Null passes this check and clears the value.
            throw new ArgumentException("Only ushort array is supported.");
        }
        this.ints = TypeCast.<int[]>castTo(value, int[].class);
    }

    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        long size = 0L;
        // 5 values write 10 bytes and return 10, while 1 or 2 values return 0 and are left to
        // writeInline.
        if ((this.ints != null) && (this.ints.length > 2)) {
            dataStream.writeUnsignedShorts(this.ints);
            size = TypeCast.castLong(TypeCast.castLong(TypeCast.castLong(this.ints.length, 9), 10) * 2L, 10);
        }
        return size;
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long count) {
        // Both branches read count values; when the count is above two the stream first seeks to
        // its current position.
        if (TypeCast.castLong(count, 10) <= 2L) {
            this.ints = dataStream.readUnsignedShorts(count);
        } else {
            dataStream.seek(TypeCast.castLongObject(dataStream.getPosition(), 10), 0);
            this.ints = dataStream.readUnsignedShorts(count);
        }
    }

    @Override
    protected TiffTag createEmpty() {
        return new UnsignedShortArrayValue(getTagCode());
    }

    @Override
    protected void copyInto(TiffTag e) {
        ((UnsignedShortArrayValue) e).ints = ArrayUtils.copyInts(this.ints);

        super.copyInto(e);
    }

    @Override
    protected void writeInline(StreamWriter2 dataStream) {
        dataStream.writeUnsignedShorts(this.ints);
        // Expects a non-null array of at most two values; one value gets 2 zero bytes of padding
        // and two values get none.
        dataStream.write(new byte[4 - this.ints.length * 2]);
    }
}
