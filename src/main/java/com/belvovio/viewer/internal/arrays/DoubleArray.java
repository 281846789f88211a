/*
 * Implements a double array over a DoubleBufferedArray store, with boxed and primitive accessors
 * taking int or long indexes that forward to that store. Its copy methods match the byte version.
 * They check all bounds first, then copy one element at a time through DoubleCountable, store to
 * store with BufferedArray.copy when the other buffer is an ArrayBase, or in bulk for a native
 * array. deepClone and the generic get methods build on these same paths.
 */
package com.belvovio.viewer.internal.arrays;

import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.core.platform.runtime.internal.buffers.DoubleCountable;
import com.belvovio.viewer.internal.settings.ConversionOptions;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;
import com.belvovio.viewer.internal.core.platform.runtime.internal.storage.DoubleBufferedArray;

/// <summary>
/// Represents a typed, long index array.
/// </summary>
public class DoubleArray extends ArrayBase implements DoubleCountable {
    /**
     * The same object as the inherited storage, kept under its concrete type so that double access
     * needs no cast.
     */
    private final DoubleBufferedArray doubleStorage;

    /**
     * Name of the length parameter.
     */
    private final static String lengthName = "length";

    /// <summary>
    /// Initializes an instance of the <see cref="DoubleArray" /> class.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    public DoubleArray(long length) {
        this(length, (double)0);
    }

    /// <summary>
    /// Initializes an instance of the <see cref="DoubleArray" /> class.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    /// <param name="defaultValue">The default value to initialize the elements to.</param>
    public DoubleArray(long length, Double defaultValue) {
        this(length, defaultValue, ConversionOptions.createDefault());
    }

    /// <summary>
    /// Initializes an instance of the <see cref="DoubleArray" /> class.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    /// <param name="allocator">Buffer allocator.</param>
    public DoubleArray(long length, ConversionOptions allocator) {
        this(length, (double)0, allocator);
    }

    /// <summary>
    /// Initializes an instance of the <see cref="DoubleArray" /> class.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    /// <param name="defaultValue">The default value to initialize the elements to.</param>
    /// <param name="allocator">Buffer allocator.</param>
    public DoubleArray(long length, Double defaultValue, ConversionOptions allocator) {
        // The store is built here and kept by the base as storage.
        super(allocator != null ? allocator : ConversionOptions.createDefault(),
                new DoubleBufferedArray(length, allocator, defaultValue));

        // This cast cannot fail, because the base holds the DoubleBufferedArray built in the super
        // call.
        this.doubleStorage = (DoubleBufferedArray)this.storage;
    }

    public Double getDoubleAt(int index) {
        return getDouble(index);
    }

    @Override
    public void set(int index, Double value) {
        // doubleValue on a null Double throws NullPointerException.
        setDouble(index, value.doubleValue());
    }

    public Double getDoubleAtLong(long index) {
        return getDouble(index);
    }

    @Override
    public void set(long index, Double value) {
        // The cast unboxes value, so a null Double throws NullPointerException here as well.
        setDouble(index, (double)value);
    }

    @Override
    public boolean isNativeArray()
    {
        // Returning false keeps other arrays' copy methods off the native path, and getArray
        // returning this sends them to the store-to-store path.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray()
    {
        return (ArrayType)this;
    }

    @Override
    public ArrayBase getArrayBase() {
        return this;
    }

    @Override
    public final double getDouble(int index)
    {
        return doubleStorage.getDouble(index);
    }

    @Override
    public final void setDouble(int index, double value)
    {
        doubleStorage.setDouble(index, value);
    }

    @Override
    public final double getDouble(long index)
    {
        return doubleStorage.getDouble(index);
    }

    @Override
    public final void setDouble(long index, double value)
    {
        doubleStorage.setDouble(index, value);
    }


    @Override
    public final void copyRangeTo(long selfIndex, BufferBase<?> dest, long destIndex, long length)
    {
        if (dest == null)
            throw new ArgumentNullException("destArray", "destination array is null.");
        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException(selfIndexName, "self index is less than the lower bound of current array.");
        if (destIndex < 0)
            throw new ArgumentOutOfRangeException(selfIndexName, "destination index is less than the lower bound of destination array.");
        if (length < 0)
            throw new ArgumentOutOfRangeException(lengthName, "length is less than zero.");

        // For example, with a length of 5, selfIndex 3 and length 2 end exactly at the array's end
        // and pass, while length 3 gives 6 > 5 and throws.
        if ((selfIndex + length) > this.getLength())
            throw new ArgumentException(lengthName, "length is greater than the number of elements from self index to the end of current array.");

        if ((destIndex + length) > dest.getLength())
            throw new ArgumentException(lengthName, "length is greater than the number of elements from destination index to the end of destination array.");

        // The path is chosen by the destination: native arrays in bulk, ArrayBase store to store,
        // and any other buffer one element at a time.
        if (!dest.isNativeArray())
        {
            if (!(dest.getArray() instanceof ArrayBase))
            {
                // Any other buffer must implement DoubleCountable, or this cast throws
                // ClassCastException.
                DoubleCountable destDoubleBuffer = (DoubleCountable)dest;
                // The post-decrement runs the body length times, advancing the source and
                // destination indexes together.
                while (length-- > 0)
                {
                    destDoubleBuffer.setDouble(destIndex++, this.getDouble(selfIndex++));
                }
            }
            else
            {
                // Both buffers keep their data in chunked stores, so the range moves between the
                // stores without per-element calls.
                BufferedArray.copy(storage, selfIndex, dest.getArrayBase().storage, destIndex, length);
            }
        }
        else
        {
            // getArray on a native buffer gives the Java array that the store copies into.
            storage.copyToArray(selfIndex, dest.getArray(), destIndex, length);
        }
    }

    @Override
    public final void copyRangeFrom(long selfIndex, BufferBase<?> source, long sourceIndex, long length)
    {
        if (source == null)
            throw new ArgumentNullException("sourceArray", "source array is null.");
        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException(selfIndexName, "self index is less than the lower bound of current array.");
        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException(selfIndexName, "source index is less than the lower bound of source array.");
        if (length < 0)
            throw new ArgumentOutOfRangeException(lengthName, "length is less than zero.");

        if ((selfIndex + length) > this.getLength())
            throw new ArgumentException(lengthName, "length is greater than the number of elements from self index to the end of current array.");

        // Both range checks pass before any element of this array is written.
        if ((sourceIndex + length) > source.getLength())
            throw new ArgumentException(lengthName, "length is greater than the number of elements from source index to the end of source array.");

        if (!source.isNativeArray())
        {
            if (!(source.getArray() instanceof ArrayBase))
            {
                DoubleCountable sourceDoubleBuffer = (DoubleCountable)source;
                // i walks the source range itself. For example, sourceIndex 2 and length 3 read
                // source elements 2, 3 and 4 into selfIndex, selfIndex+1 and selfIndex+2.
                for (long i = sourceIndex; i < sourceIndex + length ; i++)
                {
                    this.setDouble(selfIndex++, sourceDoubleBuffer.getDouble(i));
                }
            }
            else
            {
                // The source store is the first argument, because the data flows into this array.
                BufferedArray.copy(source.getArrayBase().storage, sourceIndex, storage, selfIndex, length);
            }
        }
        else
        {
            // The store reads from the native source array in bulk starting at sourceIndex.
            storage.copyFromArray(selfIndex, source.getArray(), sourceIndex, length);
        }
    }


    // Creates a new instance and deep copies the elements.
    @Override
    public final Object deepClone()
    {
        // The clone starts at the default value with the same length and options, and copyTo then
        // overwrites every element.
        DoubleArray clone = new DoubleArray(getLength(), this.allocator);
        copyTo(clone);
        return clone;
    }


    @Override
    public Object get(long index)
    {
        // Returns the element boxed as a Double for the generic accessor.
        return getDoubleAtLong(index);
    }

    @Override
    public Object get(int index)
    {
        return getDoubleAt(index);
    }
}
