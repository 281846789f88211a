package com.belvovio.viewer.internal.drawing7.core.ps.internal.arrays;

import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.interfaces.IArray;
import com.belvovio.viewer.internal.buffer.DoubleArrayAccess;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;

/**
 Double array.
*/
public class DoubleArray extends ArrayBase implements DoubleArrayAccess
{
	/**
	 Initializes a new instance of the {@link DoubleArray} class.
	 @param length The length of the array.
	*/
	public DoubleArray(long length)
	{
		// Elements default to zero.
		this(length, Double.valueOf((double)0));
	}

	/**
	 Initializes a new instance of the {@link DoubleArray} class.
	 @param length The length of the array.
	 @param defaultValue The default value of array elements.
	*/
	public DoubleArray(long length, Double defaultValue)
	{
		this(length, defaultValue, RenderOptions.createDefault());
	}


	/**
	 Initializes a new instance of the {@link DoubleArray} class.
	 @param length The length of the array.
	 @param allocator The allocator.
	*/
	public DoubleArray(long length, RenderOptions allocator)
	{
		this(length, Double.valueOf((double)0), allocator);
	}

	/**
	 Initializes a new instance of the {@link DoubleArray} class.
	 @param length The length of the array.
	 @param defaultValue The default value of array elements.
	 @param allocator The allocator.
	*/
	public DoubleArray(long length, Double defaultValue, RenderOptions allocator)
	{
		// A null allocator is replaced by the default options for the base. The typed field below
		// refers to the same storage object.
		super(allocator != null ? allocator : RenderOptions.createDefault(), new com.belvovio.viewer.internal.drawing7.core.ps.internal.chunked.DoubleArray(length, allocator, defaultValue));
		this.doubleStorage = (com.belvovio.viewer.internal.drawing7.core.ps.internal.chunked.DoubleArray)this.storage;
	}


    //
    // fields
    //
	private final com.belvovio.viewer.internal.drawing7.core.ps.internal.chunked.DoubleArray doubleStorage;

    //
    // public properties
    //

	/**
	 Returns the double array item.
	 @param index The array item index.
	 @return The array item.
	*/
	@Override
	public Double getItem(int index)
	{
		return this.getDouble(index);
	}

	/**
	 Sets the double array item.
	 @param index The array item index.
	 @param value The array item value.
	*/
	@Override
	public void setItem(int index, Double value)
	{
		// Unboxing a null value throws NullPointerException, and the long overload behaves the
		// same.
		this.setDouble(index, value.doubleValue());
	}

	@Override
	public Double getItem(long index)
	{
		return this.getDoubleAt(index);
	}

	@Override
	public void setItem(long index, Double value)
	{
		this.setDoubleAt(index, value.doubleValue());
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


	/**
	 Returns the double array item.
	 @param index The array item index.
	 @return The array item.
	*/
	@Override
	public final double getDouble(int index)
	{
		// The int and long accessors read and write the same storage element.
		return doubleStorage.get(index);
	}

	/**
	 Sets the double array item.
	 @param index The array item index.
	 @param value The array item value.
	*/
	@Override
	public final void setDouble(int index, double value)
	{
		doubleStorage.set(index, value);
	}


	@Override
	public final double getDoubleAt(long index)
	{
		return doubleStorage.get(index);
	}

	@Override
	public final void setDoubleAt(long index, double value)
	{
		doubleStorage.set(index, value);
	}


	/**
	 Copies the range of elements from the current array to the destination array.
	 @param selfIndex The self index.
	 @param destArray The destination array.
	 @param destIndex The destination index.
	 @param length The length.
	*/
	@Override
	public final void copyRangeTo(long selfIndex, IArray<?> destArray, long destIndex, long length)
	{
		if (destArray == null)
		{
			throw new ArgumentNullException("destArray", "destination array is null.");
		}
		// Validation order is null, then negative indices, then negative length, then both range
		// ends. With this length 8, selfIndex 5 and length 3 pass, but length 4 throws.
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
		// written value by value. Read-only destinations have their underlying array passed to the
		// storage's copyFrom.
		if (!destArray.isReadOnly())
		{
			if (destArray.getArray() instanceof ArrayBase)
			{
				ChunkedArray.copyRange(this.storage, selfIndex, destArray.getBase().storage, destIndex, length);
			}
			else
			{
				// A writable destination that is not an ArrayBase must implement
				// DoubleArrayAccess, or this cast throws ClassCastException.
				DoubleArrayAccess doubleDestArray = (DoubleArrayAccess)destArray;
				// The post-decrement runs the body exactly length times, so a zero length copies
				// nothing.
				while (length-- > 0)
				{
					doubleDestArray.setDoubleAt(destIndex++, this.getDoubleAt(selfIndex++));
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
	 @param selfIndex The self index.
	 @param sourceArray The source array.
	 @param sourceIndex The source index.
	 @param length The length.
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
				// The same DoubleArrayAccess requirement applies to a writable source outside
				// ArrayBase.
				DoubleArrayAccess doubleSourceArray = (DoubleArrayAccess)sourceArray;
				// The loop walks source indices from sourceIndex to sourceIndex + length - 1, so
				// it copies exactly length values and none for zero.
				for (long i = sourceIndex; i < sourceIndex + length; i++)
				{
					this.setDoubleAt(selfIndex++, doubleSourceArray.getDoubleAt(i));
				}
			}
		}
		else
		{
			// For a read-only source, the storage reads from that source's underlying array into
			// this one.
			this.storage.copyTo(selfIndex, sourceArray.getArray(), sourceIndex, length);
		}
	}

    /** {@inheritDoc} */
    @Override
    public final Object deepCopy()
    {
        // The copy is created zero-filled at the same length, then every element is overwritten by
        // copyTo.
        DoubleArray result = new DoubleArray(this.getLongLength(), this.allocator);
        this.copyTo(result);
        return result;
    }
}
