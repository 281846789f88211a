/*
 * Describes a window of count elements starting at offset within a shared array, without copying
 * any elements. Constructors check the bounds once. Equality compares the array by reference
 * together with offset and count. copy, clone and copyTo produce segments that point at the same
 * array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ms.System;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;

public class ArraySegment<T> extends CloneableBase {
    private T[] array;
    private int offset;
    private int count;

    public ArraySegment() {
    }

    public ArraySegment(T[] array) {
        if (array == null)
            throw new ArgumentNullException2("array");

        this.array = array;
        this.offset = 0;
        // Whole-array segment, with offset 0 and count equal to the array length.
        this.count = ArrayUtil.wrap(array).getLength();
    }

    public ArraySegment(T[] array, int offset, int count) {
        if (array == null)
            throw new ArgumentNullException2("array");

        if (offset < 0)
            throw new ArgumentOutOfRangeException2("offset", "Non-negative number required");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("count", "Non-negative number required");

        // Written as length minus offset so that offset + count cannot overflow. For example,
        // length 10, offset 8 and count 3 give 2 < 3 and throw, and an offset past the end makes
        // the left side negative.
        if (ArrayUtil.wrap(array).getLength() - offset < count)
            throw new ArgumentException3("Offset and length were out of bounds for the array " +
                               "or count is greater than the number of elements from index to the end of the source collection");

        this.array = array;
        this.offset = offset;
        this.count = count;
    }

    public T[] getArray() {
        return array;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int hashCode() {
        return ArrayUtil.wrap(array).hashCode() ^ this.offset ^ this.count;
    }

    @Override
    public boolean equals(Object obj) {
        return TypeHelper.isInstanceOf(obj, ArraySegment.class) && equalsSegment((ArraySegment)obj);
    }

    public boolean equalsSegment(ArraySegment<T> object) {
        // Arrays are compared by reference, so segments over two different arrays with equal
        // contents are not equal.
        return object.array == this.array &&
                object.offset == this.offset &&
                object.count == this.count;
    }

    public static <T> boolean equalsSegment(ArraySegment<T> a, ArraySegment<T> b) {
        // The copy of b has the same array, offset and count, so the result matches
        // a.equalsSegment(b).
        return a.equalsSegment(b.copy());
    }

    public static <T> boolean notEqualsSegment(ArraySegment<T> a, ArraySegment<T> b) {
        return !equalsSegment(a, b);
    }

    public void copyTo(ArraySegment dstValue) {
        // Only the array reference is copied, so writes through either segment's array are seen by
        // both.
        dstValue.array = this.array;
        dstValue.offset = this.offset;
        dstValue.count = this.count;
    }

    public ArraySegment copy() {
        ArraySegment dstValue = new ArraySegment<>();
        copyTo(dstValue);
        return dstValue;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static boolean equalsSegments(ArraySegment objA, ArraySegment objB) {
        return objA.equalsSegment(objB);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object targetDstValue) {
        copyTo((ArraySegment)targetDstValue);
    }
}
