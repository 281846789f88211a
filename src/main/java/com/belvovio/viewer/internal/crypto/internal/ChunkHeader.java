/*
 * Reads successive chunk headers from a table's document, each an int type followed by an unsigned
 * int length, and lets callers skip the payload or build an entry for it. Call readHeader before
 * any getter, and call skipPayload to move to the next header.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class ChunkHeader implements ChunkReader
{
	private Table source;
	private long startPosition;
	private int type;
	private long length;
	private int count;
	private ChunkEntry cachedEntry;

	public ChunkHeader(Table source)
	{
		this.source = source;
	}

	@Override
	public final void readHeader() throws Exception
	{
		this.startPosition = this.source.getDocument().getPosition();

		this.type = this.source.readInt();
		// The mask keeps the length unsigned, so 0xFFFFFFFF reads as 4294967295 rather than -1.
		this.length = this.source.readInt() & 0xFFFFFFFFL;
		this.count++;

		this.cachedEntry = null;
	}

	@Override
	public final void skipPayload() throws Exception
	{
		// The start is taken before the header, so the length counts from the header's first byte:
		// a header at 100 with length 40 seeks to 140.
		this.source.getDocument().seek(this.startPosition + this.length);
	}

	public final int getType()
	{
		return this.type;
	}

	@Override
	public final long getLength()
	{
		return this.length;
	}

	public final int getCount()
	{
		return this.count;
	}

	@Override
	public final boolean isTerminal()
	{
		return this.type == 0 || this.type == 0xE ? true : false;
	}

	@Override
	public final int getHeaderSize()
	{
		return 8;
	}

	public final ChunkEntry getEntry() throws Exception
	{
		if (this.cachedEntry != null)
			return cachedEntry;

		// The entry is built once per header, and readHeader clears the cache.
		return this.cachedEntry = ChunkEntry.create(this.type, this.source, startPosition);
	}
}
