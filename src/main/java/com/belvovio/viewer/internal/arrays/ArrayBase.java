/*
 * Provides the shared base for arrays kept in a chunked BufferedArray store. It holds that store
 * and the conversion options. It reads length, capacity and the fixed flag from the store and its
 * chunk manager, and it sends the three whole-array copy helpers to the subclass's copyRangeTo.
 * getSegments checks bounds before it hands the range to the store's segment iterator. The static
 * factory picks a concrete subclass from the element class, and any class it does not match falls
 * through to ObjectArray.
 */
package com.belvovio.viewer.internal.arrays;

import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.ArraySection;
import com.belvovio.viewer.internal.settings.ConversionOptions;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

public abstract class ArrayBase implements DeepCloneable, Disposable {
    /**
     * Parameter name that subclasses pass to index range exceptions raised by their copy methods.
     */
    final static String selfIndexName = "selfIndex";

    /**
     * Subclasses cast this to their typed store, and the copy methods of other arrays reach it
     * through getArrayBase().storage for store-to-store copies.
     */
    protected final BufferedArray<?> storage;
    protected final ConversionOptions allocator;

    public final void copyTo(BufferBase<?> dest)
    {
        // Copies every element from index 0 to index 0 of dest, so dest must be at least as long
        // as this array, or the subclass's bounds check throws.
        copyRangeTo(0, dest, 0, getLength());
    }

    public final void copyToLength(BufferBase<?> dest, long length)
    {
        // length counts elements read from index 0 of this array and written from index 0 of dest.
        copyRangeTo(0, dest, 0, length);
    }

    public final void copyToRange(BufferBase<?> dest, long destIndex, long length)
    {
        copyRangeTo(0, dest, destIndex, length);
    }

    /**
     * Implementations must check that both ranges lie inside their arrays before copying, because
     * the helpers above pass their arguments through unchecked.
     */
    public abstract void copyRangeTo(long selfIndex, BufferBase<?> dest, long destIndex, long length);

    public abstract void copyRangeFrom(long selfIndex, BufferBase<?> source, long sourceIndex, long length);

    public ArrayBase(ConversionOptions allocator, BufferedArray<?> storage)
    {
        // A null allocator is replaced here, so allocator is never null after construction and can
        // be passed on to clones and new arrays.
        this.allocator = allocator != null ? allocator : ConversionOptions.createDefault();

        this.storage = storage;
    }

    /// <summary>
    /// Gets the number of elements contained in the array.
    /// </summary>
    public int getLengthInt() { return (int)storage.getLength(); }

    public long getLength() { return storage.getLength(); }

    /**
     * Capacity comes from the chunk manager and is tracked apart from the element count that
     * getLength reports.
     */
    public final long getCapacity() { return storage.chunkManager.getCapacity(); }

    public final void setCapacity(long value) {
        storage.chunkManager.setCapacity(value);
    }

    public final boolean isFixed() {
        return storage.chunkManager.isFixed();
    }

    public final void setFixed(boolean value) {
        storage.chunkManager.setFixed(value);
    }

    @Override
    public final void dispose()
    {
        storage.dispose();
    }

    public final BufferIterable<ArraySection> getSegments(long offset, long length, boolean readOnly)
    {
        // Both checks run before the sum below, so only non-negative values reach it.
        if (offset < 0) throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of current array.");
        if (length < 0) throw new ArgumentOutOfRangeException("count", "count is less than zero.");

        // With a length of 10, offset 4 and length 6 reach exactly the end and pass, while length
        // 7 gives 11 > 10 and throws.
        if ((offset + length) > getLength())
            throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of current array.");

        return storage.getSegments(offset, length, readOnly);
    }

    /**
     * Passing a null value makes the primitive branches use zero and gives ObjectArray a null
     * default.
     */
    public static <T> BufferBase<T> newArray(Class type, int length) {
        return newArrayWithValue(type, length, null, ConversionOptions.createDefault());
    }

    public static <T> BufferBase<T> newArrayWithValue(final Class type, final long length, final T value, final ConversionOptions allocator) {
        // A non-null value must box the matching type, because the cast from T unboxes it and
        // throws ClassCastException for any other box.
        if(type == byte.class || type == Byte.class)
            return (BufferBase<T>)new ByteArray(length, value != null ? (byte)value : 0, allocator);

        if(type == short.class || type == Short.class)
            return (BufferBase<T>)new ShortArray(length, value != null ? (short)value : (short)0, allocator);

        if(type == int.class || type == Integer.class)
            return (BufferBase<T>)new IntArray(length, value != null ? (int)value : 0, allocator);

        if(type == long.class || type == Long.class)
            return (BufferBase<T>)new LongArray(length, value != null ? (long)value : (long)0, allocator);

        if(type == float.class || type == Float.class)
            return (BufferBase<T>)new FloatArray(length, value != null ? (float)value : (float)0, allocator);

        if(type == double.class || type == Double.class)
            return (BufferBase<T>)new DoubleArray(length, value != null ? (double)value : 0, allocator);

        // Any class that is not one of the six numeric kinds, boxed or primitive, gets an
        // ObjectArray of that class.
        return new ObjectArray<T>(type, length, value, allocator);
    }
}
