/*
 * Holds a tag value as an array of LongRational elements of eight bytes each, so even one element
 * cannot fit the four-byte inline field. computeSize therefore always writes to the out-of-line
 * stream, using one default rational when the array is null or empty, and writeInline throws
 * NotImplementedException. readValue reads count rationals from the stream. Copies built through
 * createEmpty and copyInto get a new array that holds the same element objects.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.CategoryList;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.LongRational;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public final class RationalArrayValue extends ArrayValue {
    /**
     * May be null or empty; computeSize writes either case as one default LongRational.
     */
    private LongRational[] values;

    public RationalArrayValue(int tagCode) {
        super(tagCode);
    }

    public LongRational[] getValues() {
        return this.values;
    }

    public void setValues(LongRational[] values) {
        this.values = values;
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
        return 5;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // Null passes this check and clears the value.
        if ((value != null) && (!TypeCast.isInstance(value, LongRational[].class))) {
            throw new ArgumentException("Only TiffRational array is supported.");
        }
        this.values = TypeCast.<LongRational[]>castTo(value, LongRational[].class);
    }

    @Override
    public long computeSize(StreamWriter2 dataStream) {
        if (dataStream == null)
            throw new ArgumentNullException("dataStream");
        LongRational[] data = this.values;
        // an empty value is written as a single default rational
        if ((this.values == null) || (this.values.length == 0))
            data = new LongRational[]{new LongRational()};
        dataStream.write(data);
        // Returns the number of bytes written, eight per element: 3 rationals give 24, and a null
        // or empty value gives 8 for its default element.
        return TypeCast.castLong(TypeCast.castLong(TypeCast.castLong(data.length, 9), 10) * 8L, 10);
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long count) {
        // Seeks to the stream's current position, then reads count rationals from there.
        dataStream.seek(TypeCast.castLongObject(dataStream.getPosition(), 10), 0);
        this.values = dataStream.readRationals(count);
    }

    @Override
    protected TiffTag createEmpty() {
        return new RationalArrayValue(getTagCode());
    }

    @Override
    protected void copyInto(TiffTag e) {
        ((RationalArrayValue) e).values = copyArray(this.values);

        super.copyInto(e);
    }

    @Override
    protected void writeInline(StreamWriter2 dataStream) {
        // A rational needs eight bytes, so this type is never written inline.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Copies the array but not its elements, so the copy refers to the same LongRational objects
     * and a change to one of them shows in both arrays; null gives null.
     */
    private static LongRational[] copyArray(LongRational[] source) {
        LongRational[] copy = null;
        if (source != null) {
            copy = new LongRational[source.length];
            // The index is a long that is cast to int for each access, which holds because array
            // lengths fit in an int.
            for (long index = 0L; TypeCast.castLong(index, 10) < source.length; index += 1L) {
                copy[(int) index] = source[(int) index];
            }
        }
        return copy;
    }
}
