/*
 * Presents a chunked IntArray as an int array addressable by int or long index, either through
 * primitive getters and setters or through boxed Integer items. All constructors end in the
 * three-argument one, which gives the storage to ArrayBase and keeps a typed reference to it for
 * the accessors. Range copies check bounds first, then copy chunk by chunk when the other side is
 * an ArrayBase, element by element through IntBuffer for other non-fixed-size arrays, and through
 * the storage's copyFrom or copyTo for fixed-size ones.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.IntBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.IntArray;
import com.belvovio.viewer.internal.c.a.ps.internal.enumerators2.IntEnumerator;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;

public class IntArrayBase extends ArrayBase implements IntBuffer {

    /**
     * Typed alias of the inherited storage field, so reads and writes skip a per-call cast.
     */
    private final IntArray ints;

    public IntArrayBase(int length) {
        // The int length widens to long through the (long, int) constructor, with 0 as the fill
        // value.
        this(length, 0);
    }

    public IntArrayBase(long length, int value) {
        this(length, value, RenderOptions.createDefault());
    }

    public IntArrayBase(long length, RenderOptions allocator) {
        this(length, 0, allocator);
    }

    public IntArrayBase(long length, int value, RenderOptions allocator) {
        // A null allocator is replaced by the default only for ArrayBase; the IntArray receives
        // the argument unchanged.
        super(allocator != null ? allocator : RenderOptions.createDefault(), new IntArray(length, allocator, value));

        this.ints = (IntArray) this.storage;
    }

    public Integer getItem(int index) {
        return getInt(index);
    }

    @Override
    public void setItem(int index, Integer value) {
        // A null Integer throws NullPointerException on unboxing.
        this.setInt(index, (int) value);
    }

    public Integer getItemAt(long index) {
        return getIntAt(index);
    }

    @Override
    public void setItemAt(long index, Integer value) {
        this.setIntAt(index, (int) value);
    }

    @Override
    public int getInt(int index) {
        // The value IntArray.get returns is cast to int before it is returned.
        return (int) this.ints.get(index);
    }

    @Override
    public void setInt(int index, int value) {
        this.ints.set(index, value);
    }

    @Override
    public int getIntAt(long index) {
        return (int) this.ints.get(index);
    }

    @Override
    public void setIntAt(long index, int value) {
        this.ints.set(index, value);
    }

    /**
     * Because this is false, a copy to or from another array of this family takes the
     * non-fixed-size branch and, with getArray() returning this, the ChunkedArray.copyRange route.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getBase() {
        return this;
    }

    @Override
    public final void copyRangeTo(long selfIndex, IArray<?> destArray, long destIndex, long length) {
        // Validation order is null array, negative indexes, negative length, then fit within each
        // array. With a destination of length 4, destIndex 2 and length 3, 5 exceeds 4 and
        // ArgumentException is thrown before any element moves.
        if (destArray == null) {
            throw new ArgumentNullException("destArray", "destination array is null.");
        }

        if (selfIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }

        if (destIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "destination index is less than the lower bound of destination array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }

        if ((selfIndex + length) > this.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }

        if ((destIndex + length) > destArray.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }

        if (!destArray.isFixedSize()) {
            // Non-ArrayBase destinations are copied one element at a time and must implement
            // IntBuffer, or the cast throws ClassCastException.
            if (!(destArray.getArray() instanceof ArrayBase)) {
                // No chunked storage on the other side: copy element by element.
                for (IntBuffer dest = (IntBuffer) destArray; length-- > 0; destIndex++, selfIndex++) {
                    // Each pass copies one element and advances both indexes, so length 3 from
                    // selfIndex 0 to destIndex 4 fills positions 4, 5 and 6.
                    dest.setIntAt(destIndex, getIntAt(selfIndex));
                }
            } else {
                ChunkedArray.copyRange(this.storage, selfIndex, destArray.getBase().storage, destIndex, length);
            }
        } else {
            // Fixed-size destinations go to the storage's copyFrom, passing the destination's
            // getArray() result.
            this.storage.copyFrom(selfIndex, destArray.getArray(), destIndex, length);
        }
    }

    @Override
    public final void copyRangeFrom(long selfIndex, IArray<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        }

        if (selfIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }

        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "source index is less than the lower bound of source array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }

        if ((selfIndex + length) > this.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }

        if ((sourceIndex + length) > sourceArray.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        }

        if (!sourceArray.isFixedSize()) {
            if (sourceArray.getArray() instanceof ArrayBase) {
                // The other array's storage is the source and this storage the target of the chunk
                // copy.
                ChunkedArray.copyRange(sourceArray.getBase().storage, sourceIndex, this.storage, selfIndex, length);
            } else {
                // No chunked storage on the other side: copy element by element.
                IntBuffer src = (IntBuffer) sourceArray;
                // With sourceIndex 1, selfIndex 0 and length 3 this writes source elements 1, 2
                // and 3 into 0, 1 and 2.
                for (long i = sourceIndex; i < sourceIndex + length; i++, selfIndex++) {
                    setIntAt(selfIndex, src.getIntAt(i));
                }
            }
        } else {
            // Fixed-size sources are handled by the storage's copyTo with the source's getArray()
            // result.
            this.storage.copyTo(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    public IntEnumerator getEnumerator() {
        // Built on the inherited storage field directly, with 0L and the two flags passed through.
        return new IntEnumerator(this.storage, 0L, true, false);
    }

    @Override
    public final Object deepCopy() {
        // The copy gets a fresh IntArray of the same length and allocator, then the inherited
        // copyTo fills it.
        IntArrayBase result = new IntArrayBase(this.getLongLength(), this.allocator);
        this.copyTo(result);

        return result;
    }

    @Override
    public Object getValueAt(long index) {
        // Returns a boxed Integer.
        return getItemAt(index);
    }

    @Override
    public Object getValue(int index) {
        return getItem(index);
    }
}
