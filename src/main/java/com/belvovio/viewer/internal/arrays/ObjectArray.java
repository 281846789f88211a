package com.belvovio.viewer.internal.arrays;

import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.core.platform.runtime.internal.iterators.DateTime;
import com.belvovio.viewer.internal.core.platform.runtime.internal.resources2.ByteRecord;
import com.belvovio.viewer.internal.settings.ConversionOptions;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;
import com.belvovio.viewer.internal.core.platform.runtime.internal.storage.ObjectBufferedArray;
import com.belvovio.viewer.internal.util2.TypeDefaults;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;

/// <summary>
            /// Represents a typed, long index array.
            /// </summary>
            /// <typeparam name="T">Item type of the array.</typeparam>
public class ObjectArray<T> extends ArrayBase implements BufferBase<T>, BufferIterable<T> {
    /**
     * Same object as storage, held with its concrete type so element access needs no cast.
     */
    private final ObjectBufferedArray<T> typedStorage;

    private final Class<T> elementType;

    /**
     * Name of the length parameter.
     */
    private final static String lengthName = "length";

    /// <summary>
    /// Initializes an instance of the <see cref="ObjectArray&lt;T&gt;" /> class with the default value of the type {@code T} repeated
    /// {@code length} times.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    public ObjectArray(Class<T> elementType, long length) {
        // The fill value is the default TypeDefaults gives for elementType.
        this(elementType, length, TypeDefaults.getDefaultValue(elementType));
    }

    /// <summary>
    /// Initializes an instance of the <see cref="ObjectArray&lt;T&gt;" /> class with {@code T value} repeated
    /// {@code length} times.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    /// <param name="defaultValue">The default value to initialize the elements to.</param>
    public ObjectArray(Class<T> elementType, long length, T defaultValue) {
        this(elementType, length, defaultValue, ConversionOptions.createDefault());
    }

    /// <summary>
    /// Initializes an instance of the <see cref="ObjectArray&lt;T&gt;" /> class with the default value of the type {@code T} repeated
    /// {@code length} times.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    /// <param name="allocator">Buffer allocator.</param>
    public ObjectArray(Class<T> elementType, long length, ConversionOptions allocator) {
        this(elementType, length, TypeDefaults.getDefaultValue(elementType), allocator);
    }

    /// <summary>
    /// Initializes an instance of the <see cref="ObjectArray&lt;T&gt;" /> class with {@code T value} repeated
    /// {@code length} times.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    /// <param name="defaultValue">The default value to initialize the elements to.</param>
    /// <param name="allocator">Buffer allocator.</param>
    public ObjectArray(Class<T> elementType, long length, T defaultValue, ConversionOptions allocator) {
        // The superclass gets the defaulted allocator, while the storage is built with the
        // allocator exactly as passed.
        super(allocator != null ? allocator : ConversionOptions.createDefault(),
                new ObjectBufferedArray<T>(length, allocator, elementType, defaultValue));

        this.elementType = elementType;

        // Always succeeds, because storage was created as an ObjectBufferedArray in the super
        // call.
        this.typedStorage = (ObjectBufferedArray<T>)this.storage;
    }

    /// <summary>
    /// Array item getter.
    /// </summary>
    /// 
    /// <param name="index">The zero-based index of the element to get or set.</param>
    /// <returns>Value of the {@code T} type.</returns>
    @Override
    public T get(int index)
    {
        return typedStorage.getItem(index);
    }

    @Override
    public void set(int index, T value)
    {
        typedStorage.setItem(index, value);
    }

    @Override
    public T get(long index)
    {
        return typedStorage.getItem(index);
    }

    @Override
    public void set(long index, T value)
    {
        typedStorage.setItem(index, value);
    }

    /// <summary>
    /// Generic array item getter.
    /// </summary>
    /// <param name="index">The zero-based index of the element to get or set.</param>
    /// <returns>Value of the {@code T} type.</returns>
    public T getElement(long index)
    {
        return typedStorage.getItem(index);
    }

    public void setElement(long index, T value)
    {
        typedStorage.setItem(index, value);
    }

    @Override
    public boolean isNativeArray()
    {
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray()
    {
        // Returns this, so copy routines see an ArrayBase and take the storage-to-storage path.
        return (ArrayType)this;
    }

    @Override
    public ArrayBase getArrayBase() {
        return this;
    }

    @Override public final Enumerator<T> iterator()
    {
        return new DateTime<T>(this.typedStorage, true);
    }

    /// <summary>
    /// Convert each value in the <see cref="ObjectArray&lt;T&gt;"/> current instance
    /// to another type and returns a new <see cref="ObjectArray&lt;TOutput&gt;"/> with the new type.
    /// </summary>
    /// <typeparam name="TOutput">Type to convert each of the elements of the current <see cref="ObjectArray&lt;T&gt;"/> instance.</typeparam>
    /// <param name="converter">Conversion delegate. This delegate is responsible to do the conversion of each of the elements of the current <see cref="ObjectArray&lt;T&gt;"/> instance.</param>
    /// <returns>New array with the converted elements.</returns>
    public final <TOutput> ObjectArray<TOutput> convert(Class<TOutput> outputElementType, ByteRecord<T, TOutput> converter)
    {
        // A null converter is rejected before the result array is allocated.
        if (converter == null)
            throw new ArgumentNullException("converter", "converter is null.");

        long length = getLength();
        // The result has the same length and allocator. It starts filled with the default of
        // TOutput, and every slot is then overwritten.
        ObjectArray<TOutput> result = new ObjectArray<TOutput>(outputElementType, length, this.allocator);

        for (long i = 0; i < length; i++)
        {
            // The converter runs once per element in index order. If it throws, the exception
            // propagates and the partly filled result is dropped.
            result.set(i, converter.convert(this.get(i)));
        }

        return result;
    }

    @Override
    public final void copyRangeTo(long selfIndex, BufferBase dest, long destIndex, long length)
    {
        // Checks run in this order: null, negative indices, negative length, then fit. With this
        // length 5, selfIndex 3 and length 3 gives 6 > 5 and throws.
        if (dest == null)
            throw new ArgumentNullException("destArray", "destination array is null.");
        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException(selfIndexName, "self index is less than the lower bound of current array.");
        if (destIndex < 0)
            throw new ArgumentOutOfRangeException(selfIndexName, "destination index is less than the lower bound of destination array.");
        if (length < 0)
            throw new ArgumentOutOfRangeException(lengthName, "length is less than zero.");

        if ((selfIndex + length) > this.getLength())
            throw new ArgumentException(lengthName, "length is greater than the number of elements from self index to the end of current array.");

        if ((destIndex + length) > dest.getLength())
            throw new ArgumentException(lengthName, "length is greater than the number of elements from destination index to the end of destination array.");

        if (!dest.isNativeArray())
        {
            if(!(dest.getArray() instanceof ArrayBase))
            {
                // Non-native buffers not backed by ArrayBase are copied one element at a time
                // through the generic get and set.
                while (length-- > 0)
                {
                    dest.set(destIndex++, get(selfIndex++));
                }
            }
            else
            {
                // Both sides are ArrayBase, so the two storages are copied in bulk.
                BufferedArray.copy(storage, selfIndex, dest.getArrayBase().storage, destIndex, length);
            }
        }
        else
        {
            // A native destination is a plain Java array, copied straight from storage.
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

        // Read once and reused by both the range check and the loop bound.
        long sourceLength = source.getLength();
        if ((sourceIndex + length) > sourceLength)
            throw new ArgumentException(lengthName, "length is greater than the number of elements from source index to the end of source array.");

        if (!source.isNativeArray())
        {
            if (!(source.getArray() instanceof ArrayBase))
            {
                // The range check already guarantees sourceIndex + length <= sourceLength, so
                // length runs out first. The (T) cast is unchecked under erasure, so element types
                // are not verified here.
                for (long i = sourceIndex; length > 0 && i < sourceLength; i++)
                {
                    this.set(selfIndex++, (T)source.get(i));
                    // Stops as soon as the requested count has been copied.
                    if(--length <= 0)
                        return;
                }
            }
            else
            {
                BufferedArray.copy(source.getArrayBase().storage, sourceIndex, storage, selfIndex, length);
            }
        }
        else
        {
            storage.copyFromArray(selfIndex, source.getArray(), sourceIndex, length);
        }
    }

    // Creates a new instance and deep copies the elements.
    @Override
    public final Object deepClone()
    {
        // Same element type, length and allocator, so copyTo's range check passes and the copy
        // takes the storage-to-storage path.
        ObjectArray<T> clone = new ObjectArray<T>(elementType, getLength(), this.allocator);
        copyTo(clone);
        return clone;
    }
}
