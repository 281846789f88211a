/*
 * Paged array of double values offering primitive and boxed access by int or long index, plus
 * validated range copies with other LargeArray instances. The copy methods route like the byte
 * version. A non-AbstractArray array() on a non-flat partner means a per-element loop through
 * DoubleBuffer. An AbstractArray means a direct paged storage copy. A flat partner means writeFrom
 * or readInto on this storage. deepClone allocates a zero-filled array of the same length and
 * options and copies into it.
 */
package com.belvovio.viewer.internal.array.primitive;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.DoubleBuffer;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.collections.LargeArray;
import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray;

public class DoubleArray extends AbstractArray implements DoubleBuffer {

    private final com.belvovio.viewer.internal.vendor.lib.imaging.core.paged.DoubleArray doubleStorage;

    public DoubleArray(long size, ConversionOptions conversionOptions) {
        this(size, 0.0d, conversionOptions);
    }

    public DoubleArray(long size, Double defaultValue, ConversionOptions conversionOptions) {
        super(
            (conversionOptions != null) ? conversionOptions : ConversionOptions.createDefault(),
            new com.belvovio.viewer.internal.vendor.lib.imaging.core.paged.DoubleArray(size, conversionOptions, defaultValue));
        // Holds the same object as storage, cast once so the double accessors skip the cast.
        this.doubleStorage = (com.belvovio.viewer.internal.vendor.lib.imaging.core.paged.DoubleArray) this.storage;
    }

    public Double getBoxedDouble(int index) {
        return getDouble(index);
    }

    @Override
    public void set(int index, Double value) {
        // Auto-unboxes the value, so a null value throws NullPointerException.
        setDouble(index, value);
    }

    public Double getBoxedDoubleAt(long index) {
        return getDouble(index);
    }

    @Override
    public void set(long index, Double value) {
        set(index, value.doubleValue());
    }

    /**
     * Returns false and array() returns this, so other arrays copying to or from this one take the
     * paged storage-copy path.
     */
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

    /**
     * These int-index accessors are not overrides; the long-index pair below satisfies
     * DoubleBuffer.
     */
    public final double getDouble(int index) {
        return this.doubleStorage.getDouble(index);
    }

    public final void setDouble(int index, double value) {
        this.doubleStorage.setDouble(index, value);
    }

    @Override
    public final double getDouble(long index) {
        return this.doubleStorage.getDouble(index);
    }

    @Override
    public final void set(long index, double value) {
        this.doubleStorage.setDouble(index, value);
    }

    //region Array
    @Override
    public final void copyToArray(long selfIndex, LargeArray<?> destArray, long destIndex, long length) {
        // Every bound is checked before data moves, so an exception leaves both arrays untouched.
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

        // A non-flat destination whose array() is not an AbstractArray is treated as a
        // DoubleBuffer and written one value at a time. A non-flat AbstractArray destination gets
        // a storage-to-storage copy. A flat destination's raw array goes to writeFrom.
        if (!destArray.isFlat()) {
            //Array destArray
            if (!(destArray.array() instanceof AbstractArray)) {
                //copy element by element
                DoubleBuffer buffArray = (DoubleBuffer) destArray;
                // Post-decrement makes exactly length iterations, and both indices advance
                // together.
                while (length-- > 0) {
                    buffArray.set(destIndex++, this.getDouble(selfIndex++));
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

        // The source routing matches copyToArray: a DoubleBuffer is read per element, a paged
        // AbstractArray is copied storage to storage, and a flat source goes through readInto.
        if (!sourceArray.isFlat()) {
            //Array sourceArray
            if (!(sourceArray.array() instanceof AbstractArray)) {
                //copy element by element
                DoubleBuffer buffArray = (DoubleBuffer) sourceArray;
                // Loops over source indices sourceIndex through sourceIndex + length - 1. With
                // sourceIndex 2 and length 3 it reads 2, 3 and 4 into selfIndex, selfIndex + 1 and
                // selfIndex + 2.
                for (long i = sourceIndex; i < sourceIndex + length; i++) {
                    this.set(selfIndex++, buffArray.getDouble(i));
                }
                return;
            }

            //copy in paged mode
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
        // The clone starts as a zero-filled array with the same length and options, and copyTo
        // then overwrites every element.
        DoubleArray clone = new DoubleArray(this.longSize(), this.options);
        this.copyTo(clone);
        return clone;
    }
    //endregion

    @Override
    public Object get(long index) {
        // The Object-returning get methods box through the boxed getters, so each returns a
        // Double.
        return getBoxedDoubleAt(index);
    }

    @Override
    public Object get(int index) {
        return getBoxedDouble(index);
    }
}
