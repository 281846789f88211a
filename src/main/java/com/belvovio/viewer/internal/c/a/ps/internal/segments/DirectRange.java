package com.belvovio.viewer.internal.c.a.ps.internal.segments;

import com.belvovio.viewer.internal.c.a.ps.internal.chunked.Chunk;

/** Page range that is accessed directly after the page is fetched in memory.
*/
public final class DirectRange extends ItemRange
{
	/** Initializes a new direct page range.
	  * 
	  * @param holder The array handle.
	  * @param index The page index.
	  * @param offset The segment offset within the page.
	  * @param length The segment length. */
	public DirectRange(ArrayHolder holder, int index, long offset, long length)
	{
		super(holder, index, offset, length);
	}

	/** {@inheritDoc} */
	@Override
	public <T> T getItems()
	{
		Chunk chunk = this.holder.array.pageManager.getBuffer(this.index);
		// Used for writes: the copy stores straight into the returned array, as the typed set
		// methods do after fetchBuffer.
		this.holder.array.pageManager.fetchBuffer(chunk, this.index);
		return (T)chunk.getData();
	}

	/** {@inheritDoc} */
	@Override
	public Segment skip(long value)
	{
		// The page index stays the same because a range always lies within one page.
		return new DirectRange(this.holder, this.index, this.offset + value, this.length - value);
	}

	/** {@inheritDoc} */
	@Override
	public Segment take(long value)
	{
		return new DirectRange(this.holder, this.index, this.offset, value);
	}
}
