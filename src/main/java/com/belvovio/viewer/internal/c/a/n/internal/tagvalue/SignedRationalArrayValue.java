/*
 * Holds a tag value as IntRational elements of eight bytes each, which never fit the four-byte
 * inline field. computeSize always writes to the out-of-line stream, using one default IntRational
 * when the array is null or empty, and writeInline throws NotImplementedException. readValue seeks
 * to the stream's current position and then reads count signed rationals. Copies built through
 * createEmpty and copyInto get a new array that shares the element objects.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CategoryList;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.IntRational;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public final class SignedRationalArrayValue extends ArrayValue {
    /**
     * May be null or empty; computeSize writes either case as one default IntRational.
     */
    private IntRational[] values;

    public SignedRationalArrayValue(int tagCode) {
        super(tagCode);
    }

    @Override
    public CategoryList getDataArray() {
        return CategoryList.wrapVector(this.values);
    }

    @Override
    public long getElementSize() {
        return 8L;
    }

    @Override
    public int getDataType() {
        return 10;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        if ((value != null) && (!TypeCast.isInstance(value, IntRational[].class))) {
            // Null passes this check and clears the value.
            throw new ArgumentException("Only TiffSRational array is supported.");
        }
        this.values = TypeCast.<IntRational[]>castTo(value, IntRational[].class);
    }

    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        IntRational[] data = this.values;
        // an empty value is written as a single default rational
        if ((this.values == null) || (this.values.length == 0))
            data = new IntRational[]{new IntRational()};
        dataStream.write(data);
        // Returns the number of bytes written, eight per element: 2 rationals give 16, and a null
        // or empty value gives 8 for its default element.
        return TypeCast.castLong(TypeCast.castLong(TypeCast.castLong(data.length, 9), 10) * 8L, 10);
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long count) {
        dataStream.seek(TypeCast.castLongObject(dataStream.getPosition(), 10), 0);
        this.values = dataStream.readSignedRationals(count);
    }

    @Override
    protected TiffTag createEmpty() {
        return new SignedRationalArrayValue(getTagCode());
    }

    @Override
    protected void copyInto(TiffTag e) {
        ((SignedRationalArrayValue) e).values = copyArray(this.values);

        super.copyInto(e);
    }

    @Override
    protected void writeInline(StreamWriter2 dataStream) {
        // A signed rational needs eight bytes, so this type is never written inline.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Copies the array but not its elements, so both arrays refer to the same IntRational objects;
     * null gives null.
     */
    private static IntRational[] copyArray(IntRational[] source) {
        IntRational[] copy = null;
        if (source != null) {
            copy = new IntRational[source.length];
            // The long index is cast to int for each access, which holds because array lengths fit
            // in an int.
            for (long index = 0L; TypeCast.castLong(index, 10) < source.length; index += 1L) {
                copy[(int) index] = source[(int) index];
            }
        }
        return copy;
    }
}
