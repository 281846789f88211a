/*
 * Wraps a typed float store, handed to ArrayBase at construction, and exposes it through
 * primitive, boxed and Object accessors that all reach the same store. The constructors chain down
 * to one four-argument form, which substitutes default ConversionOptions for the base class.
 * copyRangeTo and copyRangeFrom first validate indices and lengths. They then pick one of three
 * copy paths: a synchronized-storage copy, a storage-to-storage bulk copy when the counterpart is
 * an ArrayBase, or an element-by-element loop through the counterpart's float interface. deepClone
 * builds a same-length array and fills it through the inherited copyTo.
 */
package com.belvovio.viewer.internal.arrays;

import com.belvovio.viewer.internal.core.common.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.core.common.engine.internal.buffer.FloatSink;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatStorage;
import com.belvovio.viewer.internal.settings.ConversionOptions;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;

/**
 * Represents an array of 32-bit single-precision floating-point numbers.
 */
public class FloatArray extends ArrayBase implements FloatStorage {
    /**
     * Field initializers run after the super constructor returns, so storage already holds what
     * ArrayBase kept from the FloatStore built in the last constructor.
     */
    private final com.belvovio.viewer.internal.core.common.engine.internal.storage.FloatStore data = (com.belvovio.viewer.internal.core.common.engine.internal.storage.FloatStore) storage;
    private static final String lengthName = "length";

    /**
     * Initializes a new instance of this class.
     *
     * @param length Array length.
     */
    public FloatArray(long length) {
        // 0.0f is boxed to Float here, so this call resolves to the (long, Float) constructor and
        // not to the ConversionOptions one.
        this(length, 0.0f);
    }

    public FloatArray(long length, Float defaultValue) {
        this(length, defaultValue, ConversionOptions.createDefault());
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param length       Array length.
     * @param allocator Allocator to use, or null for a default allocator.
     */
    public FloatArray(long length, ConversionOptions allocator) {
        this(length, 0.0f, allocator);
    }

    /**
     * Only the base class gets the default options when allocator is null; the FloatStore receives
     * allocator exactly as passed, together with the fill value.
     */
    public FloatArray(long length, Float defaultValue, ConversionOptions allocator) {
        super(allocator != null ? allocator : ConversionOptions.createDefault(),
                new com.belvovio.viewer.internal.core.common.engine.internal.storage.FloatStore(length, allocator, defaultValue));
    }

    public Float getBoxed(int i) {
        return this.getFloat(i);
    }

    @Override
    public void setBoxed(int i, Float value) {
        // A null value throws NullPointerException when it is unboxed to float, before the store
        // is touched.
        this.setFloat(i, value);
    }

    public Float getBoxedAt(long i) {
        return this.getFloat(i);
    }

    @Override
    public void setBoxedAt(long i, Float value) {
        this.setFloat(i, value);
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType toArray() {
        // The cast is unchecked and erased, so this object is returned as is and a wrong target
        // type fails only where the caller uses the result. Because the result is an ArrayBase, a
        // FloatArray counterpart takes the bulk storage branch in the copy methods.
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getBase() {
        return this;
    }

    public final com.belvovio.viewer.internal.core.base.system.internal.enumerators.FloatEnumerator asSpan() {
        // Passes the typed store, not this wrapper, to the enumerator.
        return new com.belvovio.viewer.internal.core.base.system.internal.enumerators.FloatEnumerator(data, true, false);
    }

    /**
     * Gets the element at the specified index.
     *
     * @param index Index.
     * @return Value.
     */
    @Override
    public final float getFloat(int index) {
        return data.getFloat(index);
    }

    @Override
    public final void setFloat(int index, float value) {
        data.setFloat(index, value);
    }

    @Override
    public final float getFloat(long index) {
        return data.getFloat(index);
    }

    @Override
    public final void setFloat(long index, float value) {
        data.setFloat(index, value);
    }

    /**
     * Checks run in a fixed order, so a null destination is reported before any index problem, and
     * a zero length passes them all and copies nothing. Example: with 10 elements, selfIndex 7 and
     * length 4 give 11 > 10, which throws before any element is written.
     */
    @Override
    public final void copyRangeTo(long selfIndex, BufferBase<?> destArray, long destIndex, long length) {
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

        if (selfIndex + length > getLength()) {
            throw new ArgumentException(lengthName, "length is greater than the number of elements from self index to the end of current array.");
        }

        if (destIndex + length > destArray.getLength()) {
            throw new ArgumentException(lengthName, "length is greater than the number of elements from destination index to the end of destination array.");
        }

        // The branch order matters: a synchronized destination receives its unwrapped array from
        // toArray, while an unsynchronized ArrayBase, such as another FloatArray, is copied
        // storage to storage through getBase.
        if (destArray.isSynchronized()) {
            storage.copyRangeTo(selfIndex, destArray.toArray(), destIndex, length);
        } else if (destArray.toArray() instanceof ArrayBase) {
            BufferedArray.copyRange(storage, selfIndex, destArray.getBase().storage, destIndex, length);
        } else {
            // Element-wise copy through the destination's typed accessor.
            FloatSink dest = (FloatSink) destArray;
            // The cast above throws ClassCastException for a destination without FloatSink. length
            // counts down while both indices advance: selfIndex 2, destIndex 5, length 3 copies
            // 2→5, 3→6 and 4→7.
            while (length-- > 0) {
                dest.setFloat(destIndex++, this.getFloat(selfIndex++));
            }
        }
    }

    @Override
    public final void copyRangeFrom(long selfIndex, BufferBase<?> sourceArray, long sourceIndex, long length) {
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
            throw new ArgumentOutOfRangeException(lengthName, "length is less than zero.");
        }

        if (selfIndex + length > getLength()) {
            throw new ArgumentException(lengthName, "length is greater than the number of elements from self index to the end of current array.");
        }

        if (sourceIndex + length > sourceArray.getLength()) {
            throw new ArgumentException(lengthName, "length is greater than the number of elements from source index to the end of source array.");
        }

        // Mirrors copyRangeTo with the roles swapped, so the source's storage is read and this
        // array's storage is written.
        if (sourceArray.isSynchronized()) {
            storage.copyRangeFrom(selfIndex, sourceArray.toArray(), sourceIndex, length);
        } else if (sourceArray.toArray() instanceof ArrayBase) {
            BufferedArray.copyRange(sourceArray.getBase().storage, sourceIndex, storage, selfIndex, length);
        } else {
            FloatStorage src = (FloatStorage) sourceArray;
            // The cast above throws ClassCastException for a source without FloatStorage; i walks
            // the source while selfIndex advances in step, so sourceIndex 4 and length 2 read 4
            // and 5 into selfIndex and selfIndex + 1.
            for (long i = sourceIndex; i < sourceIndex + length; ++i) {
                this.setFloat(selfIndex++, src.getFloat(i));
            }
        }
    }

    @Override
    public final Object deepClone() {
        // The clone starts filled with 0.0f under this array's allocator, and copyTo then writes
        // this array's values into it.
        FloatArray res = new FloatArray(getLength(), allocator);
        copyTo(res);
        return res;
    }

    @Override
    public Object getObjectAt(long i) {
        // The result is a Float boxed through getBoxedAt.
        return getBoxedAt(i);
    }

    @Override
    public Object getObject(int i) {
        return getBoxed(i);
    }
}
