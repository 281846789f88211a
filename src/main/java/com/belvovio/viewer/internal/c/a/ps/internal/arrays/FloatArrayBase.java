/*
 * Wraps a chunked FloatArray as a float array that can be read and written by int or long index,
 * as primitive floats or as boxed Float values. Every constructor funnels into the four-argument
 * one, which hands the storage to ArrayBase and keeps a typed reference to it; all accessors go
 * straight to that FloatArray. The two range-copy methods validate their arguments in the same
 * order and then pick one of three copy routes, based on whether the other array reports a fixed
 * size and whether its getArray() result is an ArrayBase.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IArray;
import com.belvovio.viewer.internal.buffer.FloatBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.FloatArray;
import com.belvovio.viewer.internal.c.a.ps.internal.enumerators2.FloatEnumerator;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;

public class FloatArrayBase extends ArrayBase implements FloatBuffer {

    /**
     * Same object as the inherited storage field, cast once in the constructor so the float
     * accessors need no cast on each call.
     */
    private final FloatArray floats;

    public FloatArrayBase(long length) {
        // Uses 0f as the fill value together with the default RenderOptions.
        this(length, 0f);
    }

    public FloatArrayBase(long length, Float value) {
        this(length, value, RenderOptions.createDefault());
    }

    public FloatArrayBase(long length, RenderOptions allocator) {
        this(length, 0f, allocator);
    }

    public FloatArrayBase(long length, Float value, RenderOptions allocator) {
        // ArrayBase gets a default RenderOptions when allocator is null, while the FloatArray is
        // constructed with allocator exactly as passed, null included.
        super(allocator != null ? allocator : RenderOptions.createDefault(), new FloatArray(length, allocator, value));

        // Set after super so the field refers to the very storage ArrayBase now holds.
        this.floats = (FloatArray) this.storage;
    }

    public Float getItem(int index) {
        return (Float) this.getFloat(index);
    }

    @Override
    public void setItem(int index, Float value) {
        // Unboxing a null value throws NullPointerException before anything is written.
        this.setFloat(index, (float) value);
    }

    public Float getItemAt(long index) {
        return (Float) this.getFloatAt(index);
    }

    @Override
    public void setItemAt(long index, Float value) {
        this.setFloatAt(index, (float) value);
    }

    /**
     * Returning false sends copies between two of these arrays down the non-fixed-size branch of
     * the range-copy methods, where getArray() returning this selects ChunkedArray.copyRange.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    /**
     * Unchecked cast to whatever type the caller expects; a mismatched type fails with
     * ClassCastException at the caller's assignment.
     */
    @Override
    public <ArrayType> ArrayType getArray() {
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getBase() {
        return this;
    }

    public final FloatEnumerator getEnumerator() {
        return new FloatEnumerator(floats, true, false);
    }

    @Override
    public final float getFloat(int index) {
        return this.floats.get(index);
    }

    @Override
    public final void setFloat(int index, float value) {
        this.floats.set(index, value);
    }

    @Override
    public final float getFloatAt(long index) {
        return this.floats.get(index);
    }

    @Override
    public final void setFloatAt(long index, float value) {
        this.floats.set(index, value);
    }

    @Override
    public final void copyRangeTo(long selfIndex, IArray<?> destArray, long destIndex, long length) {
        // Checks run in this order: null array, negative indexes, negative length, then whether
        // the range fits each array; a zero length passes them all. With a 10-element source,
        // selfIndex 8 and length 3 give 11, which exceeds 10 and throws ArgumentException.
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
            // Arrays of this family return themselves from getArray(), an ArrayBase, so they use
            // ChunkedArray.copyRange on both storages; any other non-fixed-size destination must
            // implement FloatBuffer or the cast below throws ClassCastException.
            if (!(destArray.getArray() instanceof ArrayBase)) {
                // No chunked storage on the other side: copy element by element.
                for (FloatBuffer dest = (FloatBuffer) destArray; length-- > 0; destIndex++, selfIndex++) {
                    // The test length-- > 0 runs exactly length times: with selfIndex 5, destIndex
                    // 0 and length 3 it copies elements 5, 6 and 7 into 0, 1 and 2.
                    dest.setFloatAt(destIndex, getFloatAt(selfIndex));
                }
            } else {
                ChunkedArray.copyRange(this.storage, selfIndex, destArray.getBase().storage, destIndex, length);
            }
        } else {
            // A fixed-size destination is handed, as its getArray() result, to the storage's
            // copyFrom along with both indexes and the length.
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
                // Same chunk-level copy as in copyRangeTo, with the roles swapped: the other
                // storage is the source and this storage the target.
                ChunkedArray.copyRange(sourceArray.getBase().storage, sourceIndex, this.storage, selfIndex, length);
            } else {
                // No chunked storage on the other side: copy element by element.
                FloatBuffer src = (FloatBuffer) sourceArray;
                // With sourceIndex 2, selfIndex 7 and length 2 this reads source elements 2 and 3
                // and writes them to 7 and 8.
                for (long i = sourceIndex; i < sourceIndex + length; i++, selfIndex++) {
                    setFloatAt(selfIndex, src.getFloatAt(i));
                }
            }
        } else {
            // A fixed-size source goes to the storage's copyTo as its getArray() result.
            this.storage.copyTo(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepCopy() {
        // The result has its own new FloatArray of the same length and allocator, filled
        // afterwards by the inherited copyTo.
        FloatArrayBase result = new FloatArrayBase(this.getLongLength(), this.allocator);
        this.copyTo(result);

        return result;
    }

    @Override
    public Object getValueAt(long index) {
        return getItemAt(index);
    }

    @Override
    public Object getValue(int index) {
        return getItem(index);
    }
}
