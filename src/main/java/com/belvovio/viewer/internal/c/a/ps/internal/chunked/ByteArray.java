package com.belvovio.viewer.internal.c.a.ps.internal.chunked;

import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;

/** Array allocating arrays on-demand and caches them in memory. */
public class ByteArray extends ChunkedArray<Byte>
{
	/**
	* Initializes a new instance of the class.
	* @param size Size of the array.
	* @param renderOptions The render options.
	* @param defaultValue The default value.
	* @throws ArgumentOutOfRangeException
	* Thrown if size is less than zero
	* or if maximum buffer size is less than the size of a single item.
	*/
	public ByteArray(long size, RenderOptions renderOptions, Byte defaultValue)
	{
		// The primitive byte type is passed up, so each page is a byte[].
		super(size, renderOptions, Byte.TYPE, defaultValue);
	}

	/** 
	 Retrieves the byte at the given index.
	 
	 @param index The index.
	 @return The byte.
	 @throws ArgumentOutOfRangeException Thrown if index is out of range.
	*/
	public final byte get(long index)
	{
		checkIndex(index);

		int chunkIndex = (int)(index / chunkSize);
		int offset = (int)(index % chunkSize);

		Chunk buffer = pageManager.getBuffer(chunkIndex);
		synchronized (buffer.getLock())
		{
			pageManager.ensureLoaded(buffer, chunkIndex);

			byte[] dataArray = (byte[])buffer.getData();
			// A page with no data reads as the default kept in the page manager's tag. A null
			// default makes this unboxing throw NullPointerException.
			return dataArray != null ? dataArray[offset] : (byte)pageManager.getTag();
		}
	}

	/**
	Sets the byte at the given index.
	@param index The index.
	@param value The byte.
	@throws ArgumentOutOfRangeException Thrown if index is out of range. */
	public final void set(long index, byte value)
	{
		checkIndex(index);

		int chunkIndex = (int)(index / chunkSize);
		int offset = (int)(index % chunkSize);
		
		Chunk buffer = pageManager.getBuffer(chunkIndex);
		synchronized (buffer.getLock())
		{
			// The store below has no null check, so it relies on fetchBuffer leaving page data in
			// place.
			pageManager.fetchBuffer(buffer, chunkIndex);
			((byte[])buffer.getData())[offset] = value;
		}
	}
}
