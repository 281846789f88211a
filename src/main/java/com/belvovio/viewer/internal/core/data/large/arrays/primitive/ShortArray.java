/*
 * Backs a short array with a PagedShortArray held as AbstractArray storage, giving int- and
 * long-indexed primitive access, boxed Short access, and Object access for generic callers.
 * shortBuffer casts the shared storage once, so each accessor calls getShort or setShort directly.
 * The bulk copy methods reject bad arguments first. They then route by the other array: shared
 * paged storage, a flat array, or a per-element ShortBuffer loop.
 */
package com.belvovio.viewer.internal.core.data.large.arrays.primitive;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ShortBuffer;
import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;

public class ShortArray extends AbstractArray implements ShortBuffer {

    /**
     * The cast to PagedShortArray<Short> is unchecked; it runs after the superclass constructor,
     * which both constructors here feed a PagedShortArray.
     */
    private final com.belvovio.viewer.internal.core.data.large.arrays.paged.PagedShortArray<Short> shortBuffer = (com.belvovio.viewer.internal.core.data.large.arrays.paged.PagedShortArray<Short>)storage;


    public ShortArray(long size, ConversionOptions options) {
        // The (short) cast lets the literal box to Short for the other constructor, so elements
        // start at 0.
        this(size, (short)0, options);
    }

    public ShortArray(long size, Short defaultValue, ConversionOptions options) {
        // The raw PagedShortArray construction takes the possibly null options and the boxed
        // defaultValue, while the superclass gets the default options in place of null.
        super(options != null ? options : ConversionOptions.createDefault() ,new com.belvovio.viewer.internal.core.data.large.arrays.paged.PagedShortArray(size,options,defaultValue));
    }


    public Short getBoxed(int index) {return getShortValue(index);}
    @Override
    public void set(int index, Short value) {set(index, value.shortValue());}

    public Short getBoxedAt(long index) {
        return getShortValueAt(index);
    }

    /**
     * The long index routes to set(long, short), so no int narrowing occurs.
     */
    @Override
    public void setBoxedAt(long index, Short value) {
        set(index,value.shortValue());
    }

    /**
     * Returning false makes the copy methods treat this array as paged, not flat.
     */
    @Override
    public boolean isFlat() {
        return false;
    }

    /**
     * Returns this itself, so instanceof AbstractArray tests on the result succeed.
     */
    @Override
    public <ArrayType> ArrayType array() {
        return (ArrayType) this;
    }

    @Override
    public AbstractArray asFlatArray() {
        return this;
    }
    
    @Override
    public final short getShortValue(int index) {
        return shortBuffer.getShort(index);
    }

    @Override
    public final void set(int index, short value) {
        shortBuffer.setShort(index, value);
    }

    @Override
    public final short getShortValueAt(long index) {
        return shortBuffer.getShort(index);
    }

    @Override
    public final void set(long index, short value) {
        shortBuffer.setShort(index, value);
    }

    /**
     * Checks run in this order: null first, then negative values, then range ends. With longSize()
     * 4, selfIndex 0 and length 4, the test 0 + 4 > 4 is false, so a whole-array copy is accepted.
     */
    @Override
    public final void copyToArray(long selfIndex, FlatArrayAccess<?> destArray, long destIndex, long length) {
        if (destArray == null)
            throw new ArgumentNullException2("destArray", "destination array is null.");

        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException2("selfIndex", "self index is less than the lower bound of current array.");

        if (destIndex < 0)
            throw new ArgumentOutOfRangeException2("selfIndex", "destination index is less than the lower bound of destination array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "length is less than zero.");

        if (selfIndex + length > longSize())
            throw new ArgumentException2("length", "length is greater than the number of elements from self index to the end of current array.");

        if (destIndex + length > destArray.longSize())
            throw new ArgumentException2("length", "length is greater than the number of elements from destination index to the end of destination array.");

        // A paged destination is copied with PagedArray.copy between the two storages and a flat
        // one with storage.writeFrom; any other destination must be a ShortBuffer.
        if (!destArray.isFlat()) {
            if (!(destArray.array() instanceof AbstractArray)) {
                // no shared paged storage: copy element by element
                ShortBuffer targetAsProvider = (ShortBuffer)destArray;
                while (length-- > 0)
                    targetAsProvider.set(destIndex++, this.getShortValueAt(selfIndex++));
            }
            else
                com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray.copy(this.storage,selfIndex,destArray.asFlatArray().storage,destIndex,length);
        }
        else
            this.storage.writeFrom(selfIndex,destArray.array(),destIndex,length);
    }

    /**
     * Fills this array from sourceArray under the same checks and routes as copyToArray.
     */
    @Override
    public final void copyFromArray(long selfIndex, FlatArrayAccess<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null)
            throw new ArgumentNullException2("sourceArray", "source array is null.");

        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException2("selfIndex", "self index is less than the lower bound of current array.");

        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException2("selfIndex", "source index is less than the lower bound of source array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "length is less than zero.");

        if (selfIndex + length > longSize())
            throw new ArgumentException2("length", "length is greater than the number of elements from self index to the end of current array.");

        if (sourceIndex + length > sourceArray.longSize())
            throw new ArgumentException2("length", "length is greater than the number of elements from source index to the end of source array.");


        if (!sourceArray.isFlat()) {
            if (sourceArray.array() instanceof AbstractArray)
                com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray.copy(sourceArray.asFlatArray().storage,sourceIndex,this.storage,selfIndex,length);
            else
            {
                // no shared paged storage: copy element by element
                ShortBuffer sourceAsProvider = (ShortBuffer)sourceArray;
                // Reads each source short through ShortBuffer and writes it with the long-index
                // set.
                for (long i = sourceIndex; i < sourceIndex + length; i++)
                    this.set(selfIndex++, sourceAsProvider.getShortValueAt(i));
            }
        }
        else
            this.storage.readInto(selfIndex,sourceArray.array(),sourceIndex,length);
    }

    /**
     * A new zero-filled array of equal size and options, filled by the inherited copyTo.
     */
    @Override
    public final Object deepClone() {
        ShortArray clone = new ShortArray(this.longSize(),options);
        this.copyTo(clone);
        return clone;
    }

    /**
     * Boxes the value as a Short for generic callers.
     */
    @Override
    public Object get(long index) {
        return getBoxedAt(index);
    }

    @Override
    public Object get(int index) {
        return getBoxed(index);
    }
}
