package com.belvovio.viewer.internal.c.a.ps.internal.segments;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.chunked.ChunkedArray;

/**
 * Lazily allocates and caches a reusable buffer that stands in for a page
 * which is not loaded in memory.
 */
public final class ArrayHolder
{
	/** The chunked array whose buffers this holder manages. */
	public final ChunkedArray array;

	/** The scratch buffer, allocated on first use. */
	private Object buffer;

	/** Initializes a new holder for the given array.
	  * 
	  * @param data The chunked array. */
	public ArrayHolder(ChunkedArray data)
	{
		this.array = data;
	}

	/** Gets the scratch buffer, clearing it if reused.
	  * 
	  * @return The scratch buffer. */
	public final Object getBuffer()
	{
		// One buffer per holder: a second call hands back the same object, so the previous caller
		// must be done with it.
		if (this.buffer == null)
		{
			this.buffer = this.array.pageManager.newArray();
		}
		else
		{
			// A reused buffer is cleared first, so each caller gets blank items rather than
			// leftovers from the last use.
			Array2 items = Array2.fromObject(this.buffer);
			Array2.clear(items, 0, items.getLength());
		}

		return this.buffer;
	}
}
