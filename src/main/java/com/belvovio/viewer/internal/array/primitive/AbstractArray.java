/*
 * Base class for large arrays whose elements live in a PagedArray, with ConversionOptions carried
 * alongside. The class supplies size queries, pass-throughs to the storage cache's index and flag,
 * disposal, and bounds-checked span iteration. Subclasses implement the two range-copy methods,
 * and copyTo copies the whole array through copyToArray starting at index zero. The static create
 * factory picks a concrete subclass from the element class, accepting either primitive or boxed
 * classes. Any other class falls back to GenericArray.
 */
package com.belvovio.viewer.internal.array.primitive;

import com.belvovio.viewer.internal.vendor.lib.imaging.core.collections.LargeArray;
import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.span.Span;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;

abstract public class AbstractArray implements DeepCloneable, Disposable {

    /**
     * Implementations must validate bounds themselves, and copy length elements between this array
     * starting at selfIndex and the other array starting at its own index.
     */
    abstract public void copyToArray(long selfIndex, LargeArray<?> destArray, long destIndex, long length);
    abstract public void copyFromArray(long selfIndex, LargeArray<?> sourceArray, long sourceIndex, long length);

    /**
     * Never null once constructed, because a null argument is replaced with the default options.
     */
    protected final ConversionOptions options;
    /**
     * Subclasses keep a typed cast of this same object, so both fields refer to one storage
     * instance.
     */
    protected final PagedArray<?> storage;

    public final void copyTo(LargeArray<?> destArray) {
        copyToArray(0, destArray, 0, longSize());
    }

    public AbstractArray(ConversionOptions options, PagedArray<?> storage) {
        this.options = (options != null) ? options : ConversionOptions.createDefault();
        this.storage = storage;
    }

    public int size() {
        // Narrows the storage length to int, while longSize returns the full long value.
        return (int) this.storage.getLength();
    }

    public long longSize() {
        return this.storage.getLength();
    }

    public final void setIndex(long value) {
        // The index and flag accessors below read or write the storage's cache object and keep no
        // state in this class.
        this.storage.cache.setIndex(value);
    }

    public final boolean isFlagSet() {
        return this.storage.cache.isFlagSet();
    }

    public final void setFlag(boolean value) {
        this.storage.cache.setFlag(value);
    }

    @Override
    public final void dispose() {
        // Disposes the shared storage that the typed subclass view also points to.
        this.storage.dispose();
    }

    public final ChunkIterable<Span> rangeIterator(long offset, long count, boolean iterateReadable) {
        // Checks run in order, so with longSize 12 a call with offset 10 and count 5 passes the
        // first two checks and fails the third, because 15 > 12.
        if (offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of current array.");
        }
        if (count < 0) {
            throw new ArgumentOutOfRangeException("count", "count is less than zero.");
        }
        if (offset + count > longSize()) {
            throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of current array.");
        }

        // The iterateReadable flag is forwarded unchanged: ByteArray passes true when writing to a
        // stream and false when filling from one.
        return this.storage.spans(offset, count, iterateReadable);
    }

    /**
     * A null defaultValue becomes the zero of the chosen numeric type, so create(Integer.class, 4,
     * null, opts) yields an IntArray of four zeros. A non-null default must be the matching
     * wrapper type, or the cast throws ClassCastException.
     */
    public static <T> LargeArray<T> create(Class type, long size, T defaultValue, ConversionOptions conversionOptions) {
        if (type == byte.class || type == Byte.class) {
            Byte value = (byte) 0;
            if (defaultValue != null) {
                value = (Byte) defaultValue;
            }
            return (LargeArray<T>) new ByteArray(size, value, conversionOptions);
        }
        if (type == short.class || type == Short.class) {
            Short value = (short) 0;
            if (defaultValue != null) {
                value = (Short) defaultValue;
            }
            return (LargeArray<T>) new ShortArray(size, value, conversionOptions);
        }
        if (type == int.class || type == Integer.class) {
            int value = 0;
            if (defaultValue != null) {
                value = (Integer) defaultValue;
            }
            return (LargeArray<T>) new IntArray(size, value, conversionOptions);
        }
        if (type == float.class || type == Float.class) {
            Float value = 0.0f;
            if (defaultValue != null) {
                value = (Float) defaultValue;
            }
            return (LargeArray<T>) new FloatArray(size, value, conversionOptions);
        }
        if (type == double.class || type == Double.class) {
            Double value = 0.0;
            if (defaultValue != null) {
                value = (Double) defaultValue;
            }
            return (LargeArray<T>) new DoubleArray(size, value, conversionOptions);
        }

        // For non-numeric classes the defaultValue is passed through as given, including null.
        return new GenericArray<T>(type, size, defaultValue, conversionOptions);
    }
}
