/*
 * Wraps an OutputSink that it reads from and seeks, adding a byte buffer and counters for
 * position, mark, buffered bytes not yet used and total bytes consumed. advance skips forward by
 * spending buffered bytes first and then seeking the sink, and records end of stream in state;
 * readBlock reads a fresh block straight from the sink; dispose passes on to the sink.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.core.imaging.codec.support.system.Disposable;

public class DataStream implements Disposable
{
	private com.belvovio.viewer.internal.io.file.OutputSink stream;
	private byte[] buffer;
	private byte[] block;
	private long position;
	private long mark;
	private long bytesRemaining;
	private long consumed;
	private long length;
	private int state;

	public DataStream(com.belvovio.viewer.internal.io.file.OutputSink stream, long bufferSize)
	{
		this.position = 0;
		this.mark = 0;
		this.stream = stream;
		// Keeps only the low 32 bits, read as unsigned: a bufferSize of -1 gives a length of
		// 4294967295.
		this.length = bufferSize & 0xFFFFFFFFL;
		this.buffer = (byte[])com.belvovio.viewer.internal.core.imaging.codec.support.allocation.AllocatorFactory.getAllocator(0).allocateFlat(byte.class, bufferSize);
		// Starts at 2; advance sets 4 when a seek reaches the end, and from then on skips only
		// within the buffered bytes.
		this.state = 2;
	}
	
	public long getStreamLength()
	{
		if (this.stream != null)
		{
			return this.stream.getLength();
		}
			
		return 0;
	}

	public long getRemaining()
	{
		return bytesRemaining;
	}

	public void setRemaining(long value)
	{
		this.bytesRemaining = value;
	}

	public long getConsumed()
	{
		return consumed;
	}

	public void setConsumed(long value)
	{
		this.consumed = value;
	}

	public long getLength()
	{
		return length;
	}

	public long getPosition()
	{
		return position;
	}

	public void setPosition(long value)
	{
		this.position = value;
	}

	public long getMark()
	{
		return mark;
	}

	public void setMark(long value)
	{
		this.mark = value;
	}

	public byte[] getBlock()
	{
		return this.block;
	}

	public void setBlock(byte[] value)
	{
		this.block = value;
	}

	public byte[] getBuffer()
	{
		return this.buffer;
	}

	public void setBuffer(byte[] value)
	{
		this.buffer = value;
	}

	public int getState()
	{
		return this.state;
	}

	public void setState(int value)
	{
		this.state = value;
	}

	// Returns 4294967294 (0xFFFFFFFE) when nothing could be read.
	public long readBlock(byte[][] buffer, long count)
	{
		// buffer is an out parameter: slot 0 always gets a new array of count bytes, replacing
		// what it held.
		buffer[0] = (byte[])com.belvovio.viewer.internal.core.imaging.codec.support.allocation.AllocatorFactory.getAllocator(0).allocateFlat(byte.class, count);

		long read = this.stream.read(buffer[0], 0, (int)count);

		return read > 0 ? read : 4294967294L;
	}
	
	/**
	 * Returns the requested distance, not a count reported by the sink, or -1 when there is no
	 * sink.
	 */
	private long seekRelative(long value)
	{
		if (this.stream != null)
		{
			this.stream.seek(value, 1);
			return value;
		}
		else
		{
			return (long)-1;
		}
	}

	// Skips count bytes, first from the buffered data, then by seeking the underlying stream.
	static long advance(DataStream stream, long count)
	{
		long actual = 0;
		long remaining = count;

		// bytesRemaining is treated as unsigned 32 bits. With 100 buffered and count 30, position
		// moves 30, 70 stay buffered, consumed grows by 30 and 30 is returned.
		if ((stream.bytesRemaining & 0xFFFFFFFFL) >= remaining)
		{
			stream.position += count;
			stream.bytesRemaining = (stream.bytesRemaining & 0xFFFFFFFFL) - (remaining & 0xFFFFFFFFL) & 0xFFFFFFFFL;
			actual += remaining;

			stream.consumed += actual;

			return actual;
		}

		if (stream.state == 4)
		{
			actual += stream.bytesRemaining;
			stream.position += stream.bytesRemaining;
			stream.bytesRemaining = 0;

			stream.consumed += actual;

			return actual;
		}

		if ((stream.bytesRemaining & 0xFFFFFFFFL) > 0)
		{
			actual += stream.bytesRemaining;
			// The buffered bytes are all spent, so position falls back to mark before the sink is
			// seeked.
			stream.position = stream.mark;
			remaining -= stream.bytesRemaining;
			stream.bytesRemaining = 0;
		}

		while (remaining > 0)
		{
			// left counts sink bytes beyond those consumed or skipped so far, floored at 0. Trace:
			// length 1000, consumed 900, 20 buffered and count 150 spends 20, left is 80, the seek
			// returns 80 equal to left, so state goes to 4, consumed to 1000 and 100 is returned.
			// With left 0 the empty seek also matches and ends the loop.
			long left = Math.max(0, stream.stream.getLength() - stream.consumed - actual);
			long read = stream.seekRelative(Math.min(remaining, left));

			// A seek that reaches the end of the stream marks end of stream and returns early.
			if (read == left)
			{
				stream.state = 4;
				actual += read;

				stream.consumed += actual;

				return actual;
			}

			remaining -= read;
			actual += read;
		}

		stream.consumed += actual;

		return actual;
	}
	
	@Override
	public void dispose() 
	{
		if (this.stream != null)
		{
			this.stream.dispose();
		}
	}
}
