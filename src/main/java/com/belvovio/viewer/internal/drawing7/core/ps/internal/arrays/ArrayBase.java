package com.belvovio.viewer.internal.drawing7.core.ps.internal.arrays;

import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IArrayBase;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.interfaces.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.segments.Segment;
import com.belvovio.viewer.internal.drawing7.core.ps.system.collections.generic.IGenericArray;

/**
 Base array class.
*/
public abstract class ArrayBase implements IArrayBase, Disposable
{
	/**
	 The allocator.
	*/
	protected final RenderOptions allocator;

	/**
	 The storage.
	*/
	protected final ChunkedArray<?> storage;

	/**
	 Copies data to the destination array from current array.
	 <param name="destination">The destination array.</param>
	*/
	public final void copyTo(IArray<?> destination)
	{
		// Every copyTo overload starts at index 0 of this array. Bounds checks and the copy itself
		// are left to copyRangeTo.
		copyRangeTo(0, destination, 0, getLongLength());
	}

	/**
	 Copies data to the destination array from current array.
	 <param name="destination">The target.</param>
	 <param name="length">The length.</param>
	*/
	public final void copyTo(IArray<?> destination, long length)
	{
		copyRangeTo(0, destination, 0, length);
	}

	/**
	 Copies data to the destination array at the destination index from current array.
	 <param name="destination">The target.</param>
	 <param name="destinationIndex">The destination index.</param>
	 <param name="length">The length.</param>
	*/
	public final void copyTo(IArray<?> destination, long destinationIndex, long length)
	{
		copyRangeTo(0, destination, destinationIndex, length);
	}

	/**
	 Copies the range of elements from the current array to the destination array.
	 <param name="selfIndex">The self index.</param>
	 <param name="destArray">The destination array.</param>
	 <param name="destIndex">The destination index.</param>
	 <param name="length">The length.</param>
	*/
	public abstract void copyRangeTo(long selfIndex, IArray<?> destArray, long destIndex, long length);

	/**
	 Copies the range of elements from the source array to the current array.
	 <param name="selfIndex">The self index.</param>
	 <param name="sourceArray">The source array.</param>
	 <param name="sourceIndex">The source index.</param>
	 <param name="length">The length.</param>
	*/
	public abstract void copyRangeFrom(long selfIndex, IArray<?> sourceArray, long sourceIndex, long length);

    //
    // constructors
    //

	/**
	 Initializes a new instance of the {@link ArrayBase} class.
	 <param name="allocator">The allocator.</param>
	 <param name="chunkedArray">The chunked array.</param>
	*/
	public ArrayBase(RenderOptions allocator, ChunkedArray<?> chunkedArray)
	{
		// A null allocator is replaced by the default options, so this field is never null in any
		// subclass.
		this.allocator = allocator != null ? allocator : RenderOptions.createDefault();
		// Each subclass passes its own typed chunked array here and keeps a second, cast reference
		// to the same object.
		storage = chunkedArray;
	}


    //
    // public properties
    //

	/**
	 Returns the Length of the array.
	 <value>The Length.</value>
	*/
	public int getLength()
	{
		// Narrows the long length to int. Above Integer.MAX_VALUE the result no longer matches the
		// real length, so large arrays need getLongLength.
		return (int)storage.getLength();
	}

	/**
	 Returns the Length of the array.
	 <value>The Length.</value>
	*/
	public long getLongLength()
	{
		return storage.getLength();
	}

	/**
	 Gets or sets the data provider offset of this instance.
	*/
	public final long getOffset()
	{
		// The offset and the updated flag are read and written straight through to the storage's
		// page manager. This class holds no copy of either.
		return storage.pageManager.getOffset();
	}
	/**
	 Gets or sets the data provider offset of this instance.
	*/
	public final void setOffset(long value)
	{
		storage.pageManager.setOffset(value);
	}

	/**
	 Gets a value indicating whether this instance is updated.
	 <value><c>true</c> if this instance is updated; otherwise, <c>false</c>.</value>
	*/
	public final boolean isUpdated()
	{
		return storage.pageManager.isUpdated();
	}
	/**
	 Gets a value indicating whether this instance is updated.
	 <value><c>true</c> if this instance is updated; otherwise, <c>false</c>.</value>
	*/
	public final void setUpdated(boolean value)
	{
		storage.pageManager.setUpdated(value);
	}



    //
    // public methods
    //

	 /**
	 Releases resources used by the {@link ArrayBase} instance.
	*/
	@Override
	public final void dispose()
	{
		// Disposal is delegated entirely to the storage.
		storage.dispose();
	}


    //
    // internal methods
    //

	/**
	 Gets a segment enumerator for the range.
	 <param name="offset">The offset.</param>
	 <param name="count">The count.</param>
	 <param name="load">The load.</param>
	 <returns>The enumerator for array range segments.</returns>
	 <exception cref="ArgumentOutOfRangeException">The exception is thrown when offset or count is out of range.</exception>
	*/
	public final IGenericArray<Segment> getRange(long offset, long count, boolean load)
	{
		// Checks run in order: offset, then count, then the end of the range. With length 10,
		// offset 8 and count 2 pass, but count 3 throws ArgumentException rather than the
		// out-of-range exception. A zero count at an offset equal to the length is accepted.
		if (offset < 0)
		{
			throw new ArgumentOutOfRangeException("offset", "offset is less than the lower bound of current array.");
		}
		if (count < 0)
		{
			throw new ArgumentOutOfRangeException("count", "count is less than zero.");
		}
		if (offset + count > this.getLongLength())
		{
			throw new ArgumentException("count", "count is greater than the number of elements from offset to the end of current array.");
		}
		return storage.segments(offset, count, load);
	}


    //
    // static methods
    //
	/**
	 Creates a new array.
	 <param name="elementType">The type of the array items.</param>
	 <param name="length">The length of the array.</param>
	 <returns>The array.</returns>
	 <typeparam value="T">The type of the array items.</typeparam>
	*/
	@SuppressWarnings("unchecked")
	public static<T> IArray<T> createArray(Class elementType, int length)
	{
		// The int length widens to long. With a null default, numeric types start at zero while
		// ObjectArray receives null.
		return createArray(elementType, length, null, RenderOptions.createDefault());
	}

	/**
	 Creates a new array.
	 <param name="elementType">Type of the array items.</param>
	 <param name="length">The length of the array.</param>
	 <param name="defaultValue">The default value of the array elements.</param>
	 <param name="allocator">The allocator.</param>
	 <returns>The array.</returns>
	 <typeparam value="T">The type of the array items.</typeparam>
	*/
	@SuppressWarnings("unchecked")
	public static<T> IArray<T> createArray(Class elementType, long length, T defaultValue, RenderOptions allocator)
	{
		IArray<T> array;
		// Primitive and boxed classes map to the same typed array. Any other type, including char,
		// long and boolean, ends in ObjectArray.
		if (elementType == Byte.TYPE || elementType == Byte.class)
		{
			// A null default becomes zero. A default of another boxed type fails the cast with
			// ClassCastException.
			array = (IArray<T>)new ByteArray(length, defaultValue != null ? (Byte)defaultValue : 0, allocator);
		}
		else if (elementType == Short.TYPE || elementType == Short.class)
		{
			array = (IArray<T>)new ShortArray(length, defaultValue != null ? (Short)defaultValue : (short)0, allocator);
		}
		else if (elementType == Integer.TYPE || elementType == Integer.class)
		{
			array = (IArray<T>)new IntArray(length, defaultValue != null ? (Integer)defaultValue : 0, allocator);
		}
		else if (elementType == Float.TYPE || elementType == Float.class)
		{
			array = (IArray<T>)new FloatArray(length, defaultValue != null ? (Float)defaultValue : 0, allocator);
		}
		else if (elementType == Double.TYPE || elementType == Double.class)
		{
			array = (IArray<T>)new DoubleArray(length, defaultValue != null ? (Double)defaultValue : 0, allocator);
		}
		else
		{
			array = (IArray<T>)new ObjectArray<T>(elementType, length, defaultValue, allocator);
		}
		return array;
	}
}
