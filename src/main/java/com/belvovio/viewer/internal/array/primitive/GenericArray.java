/*
 * Paged array of arbitrary element type T backed by a GenericPagedArray. It offers get and set by
 * int or long index, chunk iteration, range copies and deep cloning. The element class is kept so
 * that deepClone can rebuild an array of the same type. Without an explicit default, new elements
 * are filled with InstanceRegistry.getInstance(type). Copy routing follows the primitive arrays.
 * The difference is that the per-element path uses LargeArray get and set directly, so no typed
 * buffer interface is required.
 */
package com.belvovio.viewer.internal.array.primitive;

import com.belvovio.viewer.internal.vendor.lib.imaging.core.collections.LargeArray;
import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.cache.iterator.SimpleBlockIterator;
import com.belvovio.viewer.internal.c.a.cd.g.paged.GenericPagedArray;
import com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.InstanceRegistry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;

public class GenericArray<T> extends AbstractArray implements LargeArray<T>, ChunkIterable<T> {

    /**
     * Needed only by deepClone, which must pass the element class to the new array.
     */
    private final Class<T> elementType;
    private final GenericPagedArray<T> typedStorage;

    public GenericArray(Class<T> type, long size, ConversionOptions conversionOptions) {
        // The default element value comes from InstanceRegistry for the given class.
        this(type, size, InstanceRegistry.getInstance(type), conversionOptions);
    }

    public GenericArray(Class<T> type, long size, T defaultValue, ConversionOptions conversionOptions) {
        super(
            (conversionOptions != null) ? conversionOptions : ConversionOptions.createDefault(),
            new GenericPagedArray<T>(size, conversionOptions, type, defaultValue));
        this.elementType = type;
        // Holds the same object as storage, viewed as GenericPagedArray so the item accessors are
        // typed.
        this.typedStorage = (GenericPagedArray<T>) this.storage;
    }

    @Override
    public T get(int index) {
        return typedStorage.getItem(index);
    }

    @Override
    public void set(int index, T value) {
        typedStorage.setItem(index, value);
    }

    @Override
    public T get(long index) {
        return typedStorage.getItem(index);
    }

    @Override
    public void set(long index, T value) {
        typedStorage.setItem(index, value);
    }

    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType array() {
        return (ArrayType) this;
    }

    @Override
    public AbstractArray asFlatArray() {
        return this;
    }

    @Override
    public final ChunkIterator<T> iterator() {
        // Each call creates a new SimpleBlockIterator over the typed storage, passing true as its
        // flag.
        return new SimpleBlockIterator<T>(typedStorage, true);
    }

    //region Array
    @Override
    public final void copyToArray(long selfIndex, LargeArray destArray, long destIndex, long length) {
        // All bounds are validated before any element moves, so a throwing call copies nothing.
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
        if (selfIndex + length > this.longSize()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (destIndex + length > destArray.longSize()) {
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }

        // When array() is not an AbstractArray, elements are copied one at a time through the raw
        // destArray.set, with no cast to a buffer type. A non-flat AbstractArray gets a direct
        // storage copy, and a flat destination's raw array goes to writeFrom.
        if (!destArray.isFlat()) {
            //Array destArray
            if (!(destArray.array() instanceof AbstractArray)) {
                //copy element by element
                while (length-- > 0) {
                    destArray.set(destIndex++, this.get(selfIndex++));
                }
                return;
            }

            //copy in paged mode
            PagedArray.copy(
                this.storage,
                selfIndex,
                destArray.asFlatArray().storage,
                destIndex,
                length);
        } else {
            //inner managed destArray
            this.storage.writeFrom(selfIndex, destArray.array(), destIndex, length);
        }
    }

    @Override
    public final void copyFromArray(long selfIndex, LargeArray<?> sourceArray, long sourceIndex, long length) {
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
        if (selfIndex + length > this.longSize()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (sourceIndex + length > sourceArray.longSize()) {
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        }

        // When array() is not an AbstractArray, source elements are read with get and cast to T
        // one by one. A paged source is copied storage to storage, and a flat source is read with
        // readInto.
        if (!sourceArray.isFlat()) {
            //Array sourceArray
            if (!(sourceArray.array() instanceof AbstractArray)) {
                //copy element by element
                while (length-- > 0) {
                    set(selfIndex++, (T) sourceArray.get(sourceIndex++));
                }
                return;
            }

            //copy from other paged array
            PagedArray.copy(
                sourceArray.asFlatArray().storage,
                sourceIndex,
                this.storage,
                selfIndex,
                length);
        } else {
            //copy from simple array
            this.storage.readInto(selfIndex, sourceArray.array(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // Uses the constructor without a default, so the clone first fills with InstanceRegistry's
        // instance for elementType. copyTo then overwrites every element.
        GenericArray<T> clone = new GenericArray<T>(elementType, this.longSize(), this.options);
        this.copyTo(clone);
        return clone;
    }
    //endregion
}
