package com.belvovio.viewer.internal.c.a.ps.internal.chunked;

import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;

/** Array allocating arrays on-demand and caches them in memory. */
public class IntArray extends ChunkedArray<Integer>
{
	/** 
	 Initializes a new instance of the {@link IntArray} class.
	 
	 @param length The length.
	 @param renderOptions The render options.
	 @param defaultValue The default value.
	 @throws ArgumentOutOfRangeException
	 Thrown if size is less than zero or if maximum buffer size is less than the size of a single item. 
	*/
	public IntArray(long length, RenderOptions renderOptions, Integer defaultValue)
	{
		// The primitive int type is passed up, so pages are int[] and the item size used for
		// chunking is that of int.
		super(length, renderOptions, Integer.TYPE, defaultValue);
	}

	/** 
	 Retrieves the integer at the given index.
	 
	 @param index The index.
	 @return The integer.
	 @throws ArgumentOutOfRangeException Thrown if index is out of range.
	*/
	public final int get(long index)
	{
		checkIndex(index);

		int chunkIndex = (int)(index / chunkSize);
		int offset = (int)(index % chunkSize);
		Chunk buffer = pageManager.getBuffer(chunkIndex);

		synchronized (buffer.getLock())
		{
			pageManager.ensureLoaded(buffer, chunkIndex);

			int[] dataArray = (int[])buffer.getData();
			// A page with no data reads as the default value in the tag. Unboxing a null default
			// throws NullPointerException.
			return dataArray != null ? dataArray[offset] : (Integer)pageManager.getTag();
		}
	}

	/** 
	 Sets the integer at the given index.
	 
	 @param index The index.
	 @param value The integer.
	 @throws ArgumentOutOfRangeException Thrown if index is out of range.
	*/
	public final void set(long index, int value)
	{
		checkIndex(index);

		int chunkIndex = (int)(index / chunkSize);
		int offset = (int)(index % chunkSize);
		Chunk buffer = pageManager.getBuffer(chunkIndex);

		synchronized (buffer.getLock())
		{
			// The store after this call has no null check, so fetchBuffer must leave page data in
			// place.
			pageManager.fetchBuffer(buffer, chunkIndex);
			((int[])buffer.getData())[offset] = value;
		}
	}
}
