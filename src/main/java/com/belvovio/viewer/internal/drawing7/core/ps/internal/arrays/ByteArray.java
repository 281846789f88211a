package com.belvovio.viewer.internal.drawing7.core.ps.internal.arrays;

import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.interfaces.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.segments.Segment;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.drawing7.core.ps.system.io.ImageSource;

import java.util.Iterator;

/**
 Byte array.
*/
public class ByteArray extends ArrayBase implements ByteSource
{
	/**
	 Initializes a new instance of the {@link ByteArray} class.
	 @param length The length of the array.
	*/
	public ByteArray(long length)
	{
		// Elements default to zero.
		this(length, (byte)0);
	}

	/**
	 Initializes a new instance of the {@link ByteArray} class.
	 @param length The length of the array.
	 @param defaultValue The default value of array elements.
	*/
	public ByteArray(long length, byte defaultValue)
	{
		this(length, Byte.valueOf(defaultValue), RenderOptions.createDefault());
	}


	/**
	 Initializes a new instance of the {@link ByteArray} class.
	 @param length The length of the array.
	 @param allocator The allocator.
	*/
	public ByteArray(long length, RenderOptions allocator)
	{
		this(length, Byte.valueOf((byte)0), allocator);
	}

	/**
	 Initializes a new instance of the {@link ByteArray} class.
	 @param length The length of the array.
	 @param defaultValue The default value of array elements.
	 @param allocator The allocator.
	*/
	public ByteArray(long length, Byte defaultValue, RenderOptions allocator)
	{
		super(allocator != null ? allocator : RenderOptions.createDefault(), new com.belvovio.viewer.internal.drawing7.core.ps.internal.chunked.ByteArray(length, allocator, defaultValue));
		this.byteStorage = (com.belvovio.viewer.internal.drawing7.core.ps.internal.chunked.ByteArray)this.storage;
	}


    //
    // fields
    //
	private final com.belvovio.viewer.internal.drawing7.core.ps.internal.chunked.ByteArray byteStorage;

    //
    // public properties
    //

	/**
	 Returns the byte array item.
	 @param index The array item index.
	 @return The array item.
	*/
	@Override
	public Byte getItem(int index)
	{
		return this.getByte(index);
	}

	/**
	 Sets the byte array item.
	 @param index The array item index.
	 @param value The array item value.
	*/
	@Override
	public void setItem(int index, Byte value)
	{
		// value.byteValue() throws NullPointerException for a null value, and the long overload
		// behaves the same.
		this.setByte(index, value.byteValue());
	}

	@Override
	public Byte getItem(long index)
	{
		return this.getByteAt(index);
	}

	@Override
	public void setItem(long index, Byte value)
	{
		this.setByteAt(index, value.byteValue());
	}


	/**
	 Returns the byte array item.
	 @param index The array item index.
	 @return The array item.
	*/
	@Override
	public final byte getByte(int index)
	{
		return byteStorage.get(index);
	}

	/**
	 Sets the byte array item.
	 @param index The array item index.
	 @param value The array item value.
	*/
	@Override
	public final void setByte(int index, byte value)
	{
		byteStorage.set(index, value);
	}

	@Override
	public final byte getByteAt(long index)
	{
		return byteStorage.get(index);
	}

	@Override
	public final void setByteAt(long index, byte value)
	{
		byteStorage.set(index, value);
	}

	/**
	Gets a value indicating whether this data provider is read only.

	 @value <c>True</c> if this data provider is read only; otherwise, <c>false</c>.

	*/
	@Override
	public boolean isReadOnly()
	{
		return false;
	}

	/**
	 Gets the array data provider.
	 @value The array data provider.
	*/
	@Override
	@SuppressWarnings("unchecked")
	public <ArrayType> ArrayType getArray()
	{
		return (ArrayType) this;
	}

	@Override
	public ArrayBase getBase()
	{
		return this;
	}


    //
    // public methods
    //

	/**
	 Writes the provider data to the byte source.
	 @param source The byte source.
	*/
	@Override
	public final void writeTo(ImageSource source)
	{
		this.writeTo(source, 0, this.getLongLength());
	}

	/**
	 Writes the provider data to the byte source.
	 @param source The byte source.
	 @param offset The source offset.
	 @param length The data length.
	*/
	@Override
	public final void writeTo(ImageSource source, long offset, long length)
	{
		// getRange validates offset and length before anything is written. Segments are requested
		// with load set because their contents are written out, while readFrom passes false
		// because it fills them.
		Iterator iterator = this.getRange(offset, length, true).iterator();
		try
		{
			while (iterator.hasNext())
			{
				Segment segment = (Segment)iterator.next();
				// Each segment is a slice of a backing byte array. Its long offset and length are
				// narrowed to int for the write.
				source.write((byte[])segment.getItems(), (int)segment.offset, (int)segment.length);
			}
		}
		finally
		{
			// the segment enumerator may hold resources
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
	}

	/**
	 Reads the source data to the provider.
	 @param source The source.
	 @param offset The destination offset.
	 @param length The data length.
	 @return The total number of bytes read into the buffer.
	*/
	@Override
	public final int readFrom(ImageSource source, long offset, long length)
	{
		// The running total is an int even though the requested length is a long.
		int readCount = 0;
		Iterator iterator = this.getRange(offset, length, false).iterator();
		try
		{
			while (iterator.hasNext())
			{
				Segment segment = (Segment)iterator.next();
				int count = source.read((byte[])segment.getItems(), (int)segment.offset, (int)segment.length);
				readCount += count;
				// Reading stops at the first segment the source does not fill. With two 4096-byte
				// segments and reads of 4096 then 100, the method returns 4196 and reads no later
				// segment.
				if (count < segment.length) return readCount;
			}
		}
		finally
		{
			// the segment enumerator may hold resources
			if (TypeHelper.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable)iterator).dispose();
			}
		}
        return readCount;
	}




    /**
        Copies the range of elements from the current array to the destination array.

        @param selfIndex
            The self index.

        @param destArray
            The destination array.

        @param destIndex
            The destination index.

        @param length
            The length.
    */
	@Override
	public final void copyRangeTo(long selfIndex, IArray<?> destArray, long destIndex, long length)
	{
		if (destArray == null)
		{
			throw new ArgumentNullException("destArray", "destination array is null.");
		}
		if (selfIndex < 0)
		{
			throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
		}
		if (destIndex < 0)
		{
			throw new ArgumentOutOfRangeException("selfIndex", "destination index is less than the lower bound of destination array.");
		}
		if (length < 0)
		{
			throw new ArgumentOutOfRangeException("length", "length is less than zero.");
		}
		if (selfIndex + length > this.getLongLength())
		{
			throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
		}
		if (destIndex + length > destArray.getLongLength())
		{
			throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
		}

		// Writable ArrayBase destinations get a chunk-to-chunk copy, and other writable ones are
		// written byte by byte. Read-only destinations have their underlying array passed to the
		// storage's copyFrom.
		if (!destArray.isReadOnly())
		{
			if (destArray.getArray() instanceof ArrayBase)
			{
				ChunkedArray.copyRange(this.storage, selfIndex, destArray.getBase().storage, destIndex, length);
			}
			else
			{
				// A writable destination that is not an ArrayBase must implement ByteSource, or
				// this cast throws ClassCastException.
				ByteSource byteDestArray = (ByteSource)destArray;
				while (length-- > 0)
				{
					byteDestArray.setByteAt(destIndex++, this.getByteAt(selfIndex++));
				}
			}
		}
		else
		{
			this.storage.copyFrom(selfIndex, destArray.getArray(), destIndex, length);
		}
	}

    /**
        Copies the range of elements from the source array to the current array.

        @param selfIndex
            The self index.

        @param sourceArray
            The source array.

        @param sourceIndex
            The source index.

        @param length
            The length.
    */
	@Override
	public final void copyRangeFrom(long selfIndex, IArray<?> sourceArray, long sourceIndex, long length)
	{
		if (sourceArray == null)
		{
			throw new ArgumentNullException("sourceArray", "source array is null.");
		}
		if (selfIndex < 0)
		{
			throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
		}
		if (sourceIndex < 0)
		{
			throw new ArgumentOutOfRangeException("selfIndex", "source index is less than the lower bound of source array.");
		}
		if (length < 0)
		{
			throw new ArgumentOutOfRangeException("length", "length is less than zero.");
		}
		// With this length 10, selfIndex 6 and length 4 pass, but length 5 throws before any byte
		// is copied.
		if (selfIndex + length > this.getLongLength())
		{
			throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
		}
		if (sourceIndex + length > sourceArray.getLongLength())
		{
			throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
		}

		if (!sourceArray.isReadOnly())
		{
			if (sourceArray.getArray() instanceof ArrayBase)
			{
				ChunkedArray.copyRange(sourceArray.getBase().storage, sourceIndex, this.storage, selfIndex, length);
			}
			else
			{
				// A writable source outside ArrayBase must likewise implement ByteSource, or the
				// cast throws ClassCastException.
				ByteSource byteSourceArray = (ByteSource)sourceArray;
				for (int i = 0; i < length; i++)
				{
					this.setByteAt(selfIndex++, byteSourceArray.getByteAt(sourceIndex + i));
				}
			}
		}
		else
		{
			this.storage.copyTo(selfIndex, sourceArray.getArray(), sourceIndex, length);
		}
	}

    //
    // internal methods
    //

    public void release(long count)
    {
        // Sets the storage length to count. getLength and every later range check then use the new
        // value.
        this.storage.setLength(count);
    }


    /** {@inheritDoc} */
    @Override
    public final Object deepCopy()
    {
        // The copy is created zero-filled at the same length, then fully overwritten by copyTo.
        ByteArray result = new com.belvovio.viewer.internal.drawing7.core.ps.internal.arrays.ByteArray(this.getLongLength(), this.allocator);
        this.copyTo(result);
        return result;
    }

}
