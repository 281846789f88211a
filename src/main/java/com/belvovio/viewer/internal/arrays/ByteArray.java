/*
 * Implements a byte array over a ByteBufferedArray store, with boxed and primitive accessors
 * taking int or long indexes that all forward to that store. Stream I/O walks the store's segments
 * and passes each backing byte[] chunk straight to the stream, then disposes the iterator. The
 * copy methods check bounds and then take one of three paths, chosen by the other buffer: element
 * by element through ByteToByteBuffer, a store-to-store BufferedArray.copy when the other buffer
 * is an ArrayBase, or a bulk copy to or from a native array. deepClone builds an array of the same
 * length with the same options and copies into it.
 */
package com.belvovio.viewer.internal.arrays;

import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.core.platform.runtime.internal.buffers.ByteToByteBuffer;
import com.belvovio.viewer.internal.core.platform.runtime.internal.helpers.Operators;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.ArraySection;
import com.belvovio.viewer.internal.settings.ConversionOptions;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;
import com.belvovio.viewer.internal.core.platform.runtime.internal.storage.ByteBufferedArray;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

public class ByteArray extends ArrayBase implements ByteToByteBuffer {
    /**
     * The same object as the inherited storage, held under its concrete type so that byte access
     * needs no cast each time.
     */
    private final ByteBufferedArray byteStorage;

    /**
     * Name of the length parameter.
     */
    private final static String lengthName = "length";

    /// <summary>
    /// Initializes an instance of the <see cref="ByteArray" /> class.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    public ByteArray(long length) {
        this(length, (byte)0);
    }

    /// <summary>
    /// Initializes an instance of the <see cref="ByteArray" /> class.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    /// <param name="defaultValue">The default value to initialize the elements to.</param>
    public ByteArray(long length, byte defaultValue) {
        this(length, defaultValue, ConversionOptions.createDefault());
    }

    /// <summary>
    /// Initializes an instance of the <see cref="ByteArray" /> class.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    /// <param name="allocator">Buffer allocator.</param>
    public ByteArray(long length, ConversionOptions allocator) {
        this(length, (byte)0, allocator);
    }

    /// <summary>
    /// Initializes an instance of the <see cref="ByteArray" /> class.
    /// </summary>
    /// <param name="length">Length of the array to initialize.</param>
    /// <param name="defaultValue">The default value to initialize the elements to.</param>
    /// <param name="allocator">Buffer allocator.</param>
    public ByteArray(long length, Byte defaultValue, ConversionOptions allocator) {
        // The store is built here and handed to the base, which keeps it as storage.
        super(allocator != null ? allocator : ConversionOptions.createDefault(),
                new ByteBufferedArray(length, allocator, defaultValue));

        // This cast cannot fail, because the base holds the ByteBufferedArray built in the super
        // call.
        this.byteStorage = (ByteBufferedArray)this.storage;
    }

    public Byte getByteAt(int index) {
        return getByte(index);
    }

    @Override
    public void set(int index, Byte value) {
        // A null Byte throws NullPointerException when it is unboxed.
        setByte(index, (byte)value);
    }

    public Byte getByteAtLong(long index) {
        return getByte(index);
    }

    @Override
    public void set(long index, Byte value) {
        setByte(index, (byte)value);
    }

    @Override
    public boolean isNativeArray()
    {
        // Returning false sends other arrays' copy methods past the native-array path to the
        // ArrayBase check.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray()
    {
        // Returning this makes the instanceof ArrayBase test in copy methods true, so copies
        // between these arrays use the store-to-store path.
        return (ArrayType)this;
    }

    @Override
    public ArrayBase getArrayBase() {
        return this;
    }

    /// <summary>
    /// Array item getter.
    /// </summary>
    /// 
    /// <param name="index">The zero-based index of the element to get or set.</param>
    /// <returns>Value of the byte type.</returns>
    @Override
    public final byte getByte(int index)
    {
        return byteStorage.getByte(index);
    }

    @Override
    public final void setByte(int index, byte value)
    {
        byteStorage.setByte(index, value);
    }

    @Override
    public final byte getByte(long index)
    {
        return byteStorage.getByte(index);
    }

    @Override
    public final void setByte(long index, byte value)
    {
        byteStorage.setByte(index, value);
    }

    @Override
    public final void writeTo(Stream2 destination)
    {
        writeTo(destination, 0, getLength());
    }

    @Override
    public final void writeTo(Stream2 destination, long offset, long count)
    {
        // getSegments checks offset and count first, and each section it yields covers part of one
        // backing chunk.
        Iterator iterator = getSegments(offset, count, true).iterator();
        try {
            while (iterator.hasNext()) {
                ArraySection dataChunk = (ArraySection)iterator.next();
                // The int casts assume that each section's offset and length fit in an int.
                destination.write((byte[])dataChunk.getArray(), (int)dataChunk.offset, (int)dataChunk.length);
            }
        } finally {
            // The finally block disposes the iterator even when a write throws.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
    }

    @Override
    public final int readFrom(Stream2 source, long offset, long count)
    {
        // Running total of bytes placed in the array, which may be less than count.
        int read = 0;

        // The segments are requested writable because the stream fills the chunks in place.
        Iterator iterator = getSegments(offset, count, false).iterator();
        try {
            while (iterator.hasNext()) {
                ArraySection dataChunk = (ArraySection)iterator.next();
                int sr = source.read((byte[])dataChunk.getArray(), (int)dataChunk.offset, (int)dataChunk.length);
                read += sr;

                // A short read ends the loop. For example, if count 100 spans chunks of 64 and 36
                // and the stream supplies only 50, the first read returns 50 < 64 and the method
                // returns 50, leaving the second chunk untouched.
                if (sr < dataChunk.length)
                {
                    break;
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

        return read;
    }


    @Override
    public final void copyRangeTo(long selfIndex, BufferBase<?> dest, long destIndex, long length)
    {
        // Every argument check runs before any element is written, so a failed call leaves dest
        // unchanged.
        if (dest == null)
            throw new ArgumentNullException("destArray", "destination array is null.");
        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException(selfIndexName, "self index is less than the lower bound of current array.");
        if (destIndex < 0)
            throw new ArgumentOutOfRangeException(selfIndexName, "destination index is less than the lower bound of destination array.");
        if (length < 0)
            throw new ArgumentOutOfRangeException(lengthName, "length is less than zero.");

        // For example, with a length of 10, selfIndex 8 and length 3 give 11 > 10 and throw.
        if ((selfIndex + length) > this.getLength())
            throw new ArgumentException(lengthName, "length is greater than the number of elements from self index to the end of current array.");

        if ((destIndex + length) > dest.getLength())
            throw new ArgumentException(lengthName, "length is greater than the number of elements from destination index to the end of destination array.");

        // Native buffers are copied in bulk, ArrayBase buffers store to store, and any other
        // buffer one element at a time.
        if (!dest.isNativeArray())
        {
            if (!(dest.getArray() instanceof ArrayBase))
            {
                // Any other buffer must implement ByteToByteBuffer, or this cast throws
                // ClassCastException.
                ByteToByteBuffer destByteBuffer = (ByteToByteBuffer)dest;

                // The post-decrement runs the body exactly length times and advances both indexes
                // together.
                while (length-- > 0)
                {
                    destByteBuffer.setByte(destIndex++, this.getByte(selfIndex++));
                }
            }
            else
            {
                // Both sides are chunked stores here, so BufferedArray.copy moves the range
                // between them directly.
                BufferedArray.copy(storage, selfIndex, dest.getArrayBase().storage, destIndex, length);
            }
        }
        else
        {
            // For a native buffer, getArray yields the underlying Java array that the store copies
            // into.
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

        // The source length is read once and reused by the bounds check.
        long sourceLength = source.getLength();
        if ((sourceIndex + length) > sourceLength)
            throw new ArgumentException(lengthName, "length is greater than the number of elements from source index to the end of source array.");

        if (!source.isNativeArray())
        {
            if (!(source.getArray() instanceof ArrayBase))
            {
                ByteToByteBuffer sourceByteBuffer = (ByteToByteBuffer)source;

                // Reads source elements at sourceIndex + i while selfIndex advances in step, so a
                // range maps one to one.
                for (int i = 0; i < length; i++)
                {
                    this.setByte(selfIndex++, sourceByteBuffer.getByte(sourceIndex + i));
                }
            }
            else
            {
                // Source and target are reversed compared with copyRangeTo, because the store here
                // is the destination.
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
        // The clone gets the same length and options and is then filled by copyTo, so it shares no
        // chunks with this array.
        ByteArray clone = new ByteArray(getLength(), this.allocator);
        copyTo(clone);

        return clone;
    }

    public void setLength(long value)
    {
        // Resizing goes through the store, and getLength reads the new size back from it.
        storage.resize(value);
    }


    @Override
    public Object get(long index)
    {
        // Boxes the byte so that callers of the generic accessors receive a Byte.
        return getByteAtLong(index);
    }

    @Override
    public Object get(int index)
    {
        return getByteAt(index);
    }
}
