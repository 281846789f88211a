package com.belvovio.viewer.internal.c.a.ps.internal.chunked;

import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;

/** Array allocating arrays on-demand and caches them in memory. */
public class FloatArray extends ChunkedArray<Float>
{

	/** 
	 Initializes a new instance of the class.
	 
	 @param size Size of the array.
	 @param renderOptions The render options.
	 @param defaultValue The default value.
	 @throws ArgumentOutOfRangeException
	 Thrown if size is less than zero or if maximum buffer size is less than the size of a single item.
	*/
	public FloatArray(long size, RenderOptions renderOptions, Float defaultValue)
	{
		// The primitive float type is passed up, so pages are float[] and the item size is taken
		// from float.
		super(size, renderOptions, Float.TYPE, defaultValue);
	}

	/** 
	 Retrieves the float at the given index.
	 
	 @param index The index.
	 @return The float.
	 @throws ArgumentOutOfRangeException Thrown if index is out of range.
	*/
	public final float get(long index)
	{
		checkIndex(index);

		int chunkIndex = (int)(index / chunkSize);
		int offset = (int)(index % chunkSize);
		Chunk buffer = pageManager.getBuffer(chunkIndex);

		synchronized (buffer.getLock())
		{
			pageManager.ensureLoaded(buffer, chunkIndex);

			float[] dataArray = (float[])buffer.getData();
			// A page with no data yields the tag's default value. A null default makes the
			// unboxing cast throw NullPointerException.
			return dataArray != null ? dataArray[offset] : (float)pageManager.getTag();
		}
	}

	/** 
	 Sets the float at the given index.
	 
	 @param index The index.
	 @param value The float.
	 @throws ArgumentOutOfRangeException Thrown if index is out of range. 
	*/
	public final void set(long index, float value)
	{
		checkIndex(index);

		int chunkIndex = (int)(index / chunkSize);
		int offset = (int)(index % chunkSize);
		Chunk buffer = pageManager.getBuffer(chunkIndex);

		synchronized (buffer.getLock())
		{
			// Writes use fetchBuffer rather than ensureLoaded, since the store below assumes the
			// page array exists.
			pageManager.fetchBuffer(buffer, chunkIndex);
			((float[])buffer.getData())[offset] = value;
		}
	}
}
