package com.belvovio.viewer.internal.drawing7.core.ps.internal.arrays;

import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IConverter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.interfaces.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;
import com.belvovio.viewer.internal.c.a.ps.internal.enumerators2.ForwardEnumerator;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeCache;
import com.belvovio.viewer.internal.drawing7.core.ps.system.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.drawing7.core.ps.system.collections.generic.IGenericIterator;

/**
 Array for reference or value types.
 @param <T> The type of the items.
*/
public class ObjectArray<T> extends ArrayBase implements IArray<T>, IGenericArray<T>
{
	/**
	 Initializes a new instance of the {@link ObjectArray{T}"/> class.
	 @param elementType Type of the elements.
	 @param length The length of the array.
	*/
	@SuppressWarnings("unchecked")
	public ObjectArray(java.lang.Class<T> elementType, long length)
	{
		// The default value comes from TypeCache for the element type, not from null.
		this((java.lang.Class<T>)elementType, length, TypeCache.get(elementType));
	}

	/**
	 Initializes a new instance of the {@link ObjectArray{T}"/> class.
	 @param elementType Type of the elements.
	 @param length The length of the array.
	 @param defaultValue The default value.
	*/
	@SuppressWarnings("unchecked")
	public ObjectArray(java.lang.Class<T> elementType, long length, T defaultValue)
	{
		this((java.lang.Class<T>)elementType, length, defaultValue, RenderOptions.createDefault());
	}

    /**
	 Initializes a new instance of the {@link ObjectArray{T}"/> class.
	 @param elementType Type of the elements.
	 @param length The length.
	 @param allocator The allocator.
	*/
	@SuppressWarnings("unchecked")
    public ObjectArray(java.lang.Class<T> elementType, long length, RenderOptions allocator)
	{
		this((java.lang.Class<T>)elementType, length, TypeCache.get(elementType), allocator);
	}

	/**
	 Initializes a new instance of the {@link ObjectArray{T}"/> class.
	 @param elementType Type of the elements.
	 @param length The length of the array.
	 @param defaultValue The default value of array elements.
	 @param allocator The allocator.
	*/
	@SuppressWarnings("unchecked")
	public ObjectArray(java.lang.Class<T> elementType, long length, T defaultValue, RenderOptions allocator)
	{
		super(allocator != null ? allocator : RenderOptions.createDefault(), new com.belvovio.viewer.internal.drawing7.core.ps.internal.chunked.ObjectArray<T>(length, allocator, elementType, defaultValue));
		this.elementType = elementType;
		// This is the same object as the base storage, cast once so item access needs no cast on
		// each call.
		this.typedStorage = (com.belvovio.viewer.internal.drawing7.core.ps.internal.chunked.ObjectArray<T>)this.storage;
	}


    //
    // fields
    //
	private final com.belvovio.viewer.internal.drawing7.core.ps.internal.chunked.ObjectArray<T> typedStorage;
	private final java.lang.Class<T> elementType;

    //
    // public properties
    //
	/**
	 Returns the item for specified index.
	 @param index The array item index.
	 @return The item.
	*/
	@Override
	public T getItem(int index)
	{
		// The int and long accessors reach the same storage element, and getItemAt and setItemAt
		// do the same.
		return typedStorage.get(index);
	}
	/**
	 Returns the item for specified index.
	 @param index The array item index.
	 @param value The item.
	*/
	@Override
	public void setItem(int index, T value)
	{
		typedStorage.set(index, value);
	}

	/**
	 Returns the item for specified index.
	 @param index The array item index.
	 @return The item.
	*/
	@Override
	public T getItem(long index)
	{
		return typedStorage.get(index);
	}

	/**
	 Returns the item for specified index.
	 @param index The array item index.
	 @param value The item.
	*/
	@Override
	public void setItem(long index, T value)
	{
		typedStorage.set(index, value);
	}

	public T getItemAt(long index)
	{
		return typedStorage.get(index);
	}

    public void setItemAt(long index, T value)
	{
		typedStorage.set(index, value);
	}


	/**
	Gets a value indicating whether this data provider is read only.

	 @value <c>True</c> if this data provider is read only; otherwise, <c>false</c>.

	*/
	@Override
	public boolean isReadOnly()
	{
		// This array is always writable, so copies into it never take the read-only path of the
		// other side.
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
	 Returns an enumerator that iterates through the collection.
	 @return A {@link ForwardEnumerator<?>"/> that can be used to iterate through the collection.
	*/
	@Override
	public final IGenericIterator<T> iterator()
	{
		return new ForwardEnumerator<T>(typedStorage, true);
	}



	/**
	 Converts array to another array using the converter.
	 @param <TOutput> The type of the output items.
	 @param outputType The type of the output items.
	 @param converter The converter.
	 @return The converted array.
	*/
	@SuppressWarnings("unchecked")
	public final <TOutput> ObjectArray<TOutput> convert(java.lang.Class<TOutput> outputType, IConverter<T, TOutput> converter)
	{
		// The converter is checked before the output is allocated, so a null converter allocates
		// nothing.
		if (converter == null)
		{
			throw new ArgumentNullException("converter", "converter is null.");
		}

		long length = this.getLongLength();
		// The output has the same length and allocator. Items are converted in index order, and an
		// empty array returns an empty output without calling the converter.
		ObjectArray<TOutput> output = new ObjectArray<TOutput>(outputType, length, this.allocator);
		for (long i = 0; i < length; i++)
		{
			output.setItem(i, converter.convert(this.getItem(i)));
		}

		return output;
	}


	/**
	 Copies the range of elements from the current array to the destination array.
	 @param selfIndex The self index.
	 @param destArray The destination array.
	 @param destIndex The destination index.
	 @param length The length.
	*/
	@Override
	public final void copyRangeTo(long selfIndex, IArray destArray, long destIndex, long length)
	{
		// Validation order is null, then negative indices, then negative length, then both range
		// ends. With this length 10, selfIndex 7 and length 3 pass, but length 4 throws.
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
		// filled item by item. Read-only destinations have their underlying array handed to the
		// storage's copyFrom.
		if (!destArray.isReadOnly())
		{
			if (destArray.getArray() instanceof ArrayBase)
			{
				ChunkedArray.copyRange(this.storage, selfIndex, destArray.getBase().storage, destIndex, length);
			}
			else
			{
				// The post-decrement runs the body exactly length times, so a zero length copies
				// nothing.
				while (length-- > 0)
				{
					destArray.setItem(destIndex++, this.getItem(selfIndex++));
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
	@SuppressWarnings("unchecked")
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


		long sourceLength = sourceArray.getLongLength();
		if (sourceIndex + length > sourceLength)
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
				// The earlier check guarantees sourceIndex + length never exceeds sourceLength, so
				// the remaining count, not the source end, stops this loop.
				for (long i = sourceIndex; length > 0 && i < sourceLength; i++)
				{
					// The cast is unchecked, so an item of another type is not rejected here.
					this.setItem(selfIndex++, (T)sourceArray.getItem(i));
					if (--length <= 0)
					{
						break;
					}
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
        // The new array starts from the type's default values, then copyTo overwrites every
        // element, so the two lengths always match.
        ObjectArray<T> result = new ObjectArray<T>(this.elementType, this.getLongLength(), this.allocator);
        this.copyTo(result);
        return result;
    }
}
