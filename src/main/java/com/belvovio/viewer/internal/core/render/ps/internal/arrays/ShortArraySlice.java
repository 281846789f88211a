/*
 * A view of a range of a short array: index i of the slice reads and writes index offset + i of
 * the underlying ShortArray, and getLength reports only the slice's length.
 */
package com.belvovio.viewer.internal.core.render.ps.internal.arrays;

public class ShortArraySlice extends ShortArray {
    private int offset;
    private int length;

    public ShortArraySlice(ShortArraySlice source) {
        super(source);
        offset = source.offset;
        length = source.length;
    }

    /**
     * The range check runs after super(values), so offset 3 and length 3 over a five-element array
     * throw, because 6 exceeds 5.
     */
    public ShortArraySlice(short[] values, int offset, int length) {
        super(values);
        this.offset = offset;
        this.length = length;
        if (offset + length > values.length)
            throw new ArrayIndexOutOfBoundsException();
    }

    @Override
    public int getShort(int index)
    {
        // With offset 2 and length 3, index 1 reads underlying index 3, while index 3 throws.
        if (index >= length)
            throw new ArrayIndexOutOfBoundsException();
        return super.getShort(offset + index);
    }

    @Override
    public void setShort(int index, short value)
    {
        if (index >= length)
            throw new ArrayIndexOutOfBoundsException();
        super.setShort(offset + index, value);
    }

    // no bounds check against the slice length here
    @Override
    public void setInt(int index, int value)
    {
        super.setInt(offset + index, value);
    }

    @Override
    public int getLength()
    {
        return length;
    }

    public int getOffset()
    {
        return offset;
    }

    /**
     * deepCopy, copySlice and clone each return a new slice built by the copy constructor, with
     * the same offset and length.
     */
    @Override
    public Object deepCopy()
    {
        return new ShortArraySlice(this);
    }

    @Override
    public ShortArray copySlice() {
        return new ShortArraySlice(this);
    }

    @Override
    public Object clone()
            throws CloneNotSupportedException {
        return copySlice();
    }

}
