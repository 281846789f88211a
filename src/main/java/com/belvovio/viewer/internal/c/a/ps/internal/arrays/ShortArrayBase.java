/*
 * Backs a short array with a chunked ShortArray<Short>, giving primitive short accessors by int
 * and long index and boxed Short item accessors on top of them. Constructors chain into the
 * three-argument one, which passes the storage to ArrayBase and keeps a typed reference that every
 * accessor uses. copyRangeTo and copyRangeFrom share the same argument checks and then copy
 * through ChunkedArray.copyRange when the other array's getArray() is an ArrayBase, element by
 * element through ShortBuffer for other non-fixed-size arrays, or through the storage's copyFrom
 * or copyTo for fixed-size ones.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.arrays;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ShortBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ShortArray;
import com.belvovio.viewer.internal.c.a.ps.internal.enumerators2.ShortEnumerator;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;

public class ShortArrayBase extends ArrayBase implements ShortBuffer {

    /**
     * The inherited storage cast once to ShortArray<Short>, so the short accessors avoid repeated
     * casts.
     */
    private final ShortArray<Short> shorts;

    public ShortArrayBase(int length) {
        // Fills with a boxed zero and, through the next constructor, the default RenderOptions;
        // only this and the next constructor take an int length.
        this(length, Short.valueOf((short) 0));
    }

    public ShortArrayBase(int length, Short value) {
        this(length, value, RenderOptions.createDefault());
    }

    public ShortArrayBase(long length, RenderOptions allocator) {
        this(length, Short.valueOf((short) 0), allocator);
    }

    public ShortArrayBase(long length, Short value, RenderOptions allocator) {
        // ArrayBase is given the default RenderOptions when allocator is null, but the ShortArray
        // is built with allocator as passed.
        super(allocator != null ? allocator : RenderOptions.createDefault(), new ShortArray<Short>(length, allocator, value));

        // Assigned after super so it aliases the storage ArrayBase just received.
        this.shorts = (ShortArray<Short>) this.storage;
    }

    public Short getItem(int index) {
        return (Short) this.getShort(index);
    }

    @Override
    public void setItem(int index, Short value) {
        // Unboxing a null Short throws NullPointerException, so nothing is stored.
        this.setShort(index, (short) value);
    }

    public Short getItemAt(long index) {
        return (Short) this.getShortAt(index);
    }

    @Override
    public void setItemAt(long index, Short value) {
        this.setShortAt(index, (short) value);
    }

    /**
     * Reporting false makes copies between two such arrays take the non-fixed-size path, and since
     * getArray() returns this, the chunk-level copy.
     */
    @Override
    public boolean isFixedSize() {
        return false;
    }

    /**
     * Unchecked cast to the caller's expected type; a wrong type surfaces as ClassCastException
     * where the result is assigned.
     */
    @Override
    public <ArrayType> ArrayType getArray() {
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getBase() {
        return this;
    }

    public final ShortEnumerator getEnumerator() {
        return new ShortEnumerator(shorts, true, false);
    }

    @Override
    public final short getShort(int index) {
        return this.shorts.get(index);
    }

    @Override
    public final void setShort(int index, short value) {
        this.shorts.set(index, value);
    }

    @Override
    public final short getShortAt(long index) {
        return this.shorts.get(index);
    }

    @Override
    public final void setShortAt(long index, short value) {
        this.shorts.set(index, value);
    }

    @Override
    public final void copyRangeTo(long selfIndex, IArray<?> destArray, long destIndex, long length) {
        // Arguments are checked as null array, negative indexes, negative length, then range fit.
        // A source of length 6 with selfIndex 6 and length 0 passes, since 6 does not exceed 6;
        // length 1 would throw ArgumentException.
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
            // Destinations whose getArray() is not an ArrayBase are copied element by element and
            // must implement ShortBuffer, or the cast throws ClassCastException.
            if (!(destArray.getArray() instanceof ArrayBase)) {
                // No chunked storage on the other side: copy element by element.
                for (ShortBuffer dest = (ShortBuffer) destArray; length-- > 0; destIndex++, selfIndex++) {
                    // length-- > 0 runs length times; length 2 from selfIndex 3 to destIndex 1
                    // copies 3 and 4 into 1 and 2.
                    dest.setShortAt(destIndex, getShortAt(selfIndex));
                }
            } else {
                ChunkedArray.copyRange(this.storage, selfIndex, destArray.getBase().storage, destIndex, length);
            }
        } else {
            // A fixed-size destination is passed as its getArray() result to the storage's
            // copyFrom.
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
                // Chunk copy reading the other array's storage and writing this storage.
                ChunkedArray.copyRange(sourceArray.getBase().storage, sourceIndex, this.storage, selfIndex, length);
            } else {
                // No chunked storage on the other side: copy element by element.
                ShortBuffer src = (ShortBuffer) sourceArray;
                // With sourceIndex 4, selfIndex 0 and length 2, source elements 4 and 5 land in 0
                // and 1.
                for (long i = sourceIndex; i < sourceIndex + length; i++, selfIndex++) {
                    setShortAt(selfIndex, src.getShortAt(i));
                }
            }
        } else {
            // A fixed-size source is handed to the storage's copyTo as its getArray() result.
            this.storage.copyTo(selfIndex, sourceArray.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepCopy() {
        // The copy owns a new ShortArray of equal length and allocator, which the inherited copyTo
        // then fills.
        ShortArrayBase result = new ShortArrayBase(this.getLongLength(), this.allocator);
        this.copyTo(result);

        return result;
    }

    @Override
    public Object getValueAt(long index) {
        // Returns a boxed Short.
        return getItemAt(index);
    }

    @Override
    public Object getValue(int index) {
        return getItem(index);
    }
}
