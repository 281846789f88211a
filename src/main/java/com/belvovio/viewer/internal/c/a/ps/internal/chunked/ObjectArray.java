package com.belvovio.viewer.internal.c.a.ps.internal.chunked;

import com.belvovio.viewer.internal.c.a.ps.internal.arrays.ArrayElementAccessor;
import com.belvovio.viewer.internal.c.a.ps.internal.options.RenderOptions;

/** Array allocating arrays on-demand of non-primitive types and caches their
  * buffers in memory.
  * 
  * @param <T> The data element type. */
public final class ObjectArray<T> extends ChunkedArray<T>
{
	private final ArrayElementAccessor<T> accessor;

	public ObjectArray(long arraySize, RenderOptions options, Class<T> clazz, T defaultValue)
	{
		super(arraySize, options, clazz, defaultValue);
		// The accessor reads and writes elements in a page array and is given the default value.
		this.accessor = new ArrayElementAccessor<T>(clazz, defaultValue);
	}

	/** Retrieves the item at the given index.
	  * 
	  * @param index The index.
	  * @return The item.
	  * @throws ArgumentOutOfRangeException Thrown if index is out of range. */
	public final T get(long index)
	{
		this.checkIndex(index);

		// Example: with chunkSize 1024, index 2050 maps to chunk 2, offset 2.
		int chunkIndex = (int)(index / this.chunkSize);
		int offset = (int)(index % this.chunkSize);

		Chunk buffer = this.pageManager.getBuffer(chunkIndex);
		// Loading and reading happen under the chunk's own lock, as one step for threads that lock
		// the same chunk.
		synchronized (buffer.getLock())
		{
			this.pageManager.ensureLoaded(buffer, chunkIndex);
			return this.accessor.get(buffer.getData(), offset);
		}
	}

	/** Sets the item at the given index.
	  * 
	  * @param index The index.
	  * @param value The item.
	  * @throws ArgumentOutOfRangeException Thrown if index is out of range. */
	public final void set(long index, T value)
	{
		this.checkIndex(index);

		int chunkIndex = (int)(index / this.chunkSize);
		int offset = (int)(index % this.chunkSize);

		Chunk buffer = this.pageManager.getBuffer(chunkIndex);
		synchronized (buffer.getLock())
		{
			// Writes use fetchBuffer rather than ensureLoaded, so a page array exists to store
			// into.
			this.pageManager.fetchBuffer(buffer, chunkIndex);
			this.accessor.set(buffer.getData(), offset, value);
		}
	}
}
