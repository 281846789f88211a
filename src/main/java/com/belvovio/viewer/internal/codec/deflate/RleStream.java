/*
 * Decodes a byte run-length stream read from source in chunks: a header of 0 to 127 starts a
 * literal run, 129 to 255 a repeated byte, and 128 nothing. read decodes into the caller's array,
 * or only counts bytes when the array is null. A run that does not fit is saved in state,
 * pendingBytes or repeatByte and repeatCount, so the next read resumes it before decoding further.
 * releaseManagedResources disposes the source.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.core.common.codec.Stream;
import com.belvovio.viewer.internal.core.common.codec.errors.processing.DecoderException;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StreamCache2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class RleStream extends ResourceBase
{

	private final Stream source;
	private final byte[] buffer;
	private long remaining;
	private int bufferLength;
	private int bufferPos;
	/**
	 * 0 means decoding, 1 means literal bytes wait in pendingBytes, and 2 means repeatCount copies
	 * of repeatByte are still owed.
	 */
	private int state = 0;
	private byte[] pendingBytes;
	private int pendingPos;
	private byte repeatByte;
	private int repeatCount;
	private long streamPosition;

	public RleStream(Stream source, long length)
	{
		this.source = source;
		this.remaining = length;
		// Reads the first chunk here and records where the source stands afterward, so that
		// fillBuffer can resume from that point.
		this.buffer = (byte[])AllocatorFactory.getAllocator(0).allocate(byte.class, length);
		this.bufferLength = source.read(this.buffer);
		this.streamPosition = source.getPosition();
	}

	/**
	 * count acts as the exclusive end index in bufferToWrite, capped at its length, and the
	 * position reached is returned, so with offset 0 the result is the number of bytes produced.
	 */
	public int read(byte[] bufferToWrite, int offset, int count)
	{
		if(bufferToWrite != null)
		{
			count = MathOps.min(count, bufferToWrite.length);
		}

		final int[] index = {offset};
		copyPending(bufferToWrite, index, count);
		int outPos = index[0];
		// The leftovers still did not fit, which means the output is full.
		if(this.state != 0)
		{
			return outPos;
		}

		// Stops when the current chunk length is zero or less, for example when the source was
		// empty at construction.
		while(outPos < count && this.bufferLength > 0)
		{
			if(this.bufferPos == this.bufferLength)
			{
				fillBuffer();
			}

			final byte header = this.buffer[this.bufferPos++];
			// A header of 128 is a no-op and is skipped
			if((header & 255) == 128)
			{
				continue;
			}
			if((header & 255) <= 127)
			{
				// Literal run of header + 1 bytes
				int position = (header & 255) + 1;
				int stored = 0;

				while(position > 0)
				{
					if(this.bufferPos == this.bufferLength)
					{
						fillBuffer();
					}

					final int toCopy = MathOps.min(MathOps.min(this.bufferLength - this.bufferPos, position), count - outPos);
					if(bufferToWrite != null)
					{
						for(int i = 0; i < toCopy; ++i)
						{
							bufferToWrite[outPos++] = this.buffer[this.bufferPos++];
						}
					}
					else
					{
						outPos += toCopy;
						this.bufferPos += toCopy;
					}

					position -= toCopy;
					// The rest of the run is copied into pendingBytes, pulling in further chunks
					// if needed, because its header has already been consumed.
					if(position > 0 && count == outPos)
					{
						if(stored == 0)
						{
							this.pendingBytes = new byte[position];
							this.pendingPos = 0;
							this.state = 1;
						}

						final int toStore = MathOps.min(this.bufferLength - this.bufferPos, position);
						int j;
						for(j = stored; j < toStore + stored; ++j)
						{
							this.pendingBytes[j] = this.buffer[this.bufferPos++];
						}

						position -= toStore;
						stored = j;
					}
				}
			}
			else
			{
				// Repeat run: the next byte 257 - header times
				final int runLength = 257 - (header & 255);
				if(this.bufferPos == this.bufferLength)
				{
					fillBuffer();
				}

				final byte runByte = this.buffer[this.bufferPos++];
				final int toWrite = MathOps.min(runLength, count - outPos);
				if(bufferToWrite != null)
				{
					for(int i = 0; i < toWrite; ++i)
					{
						bufferToWrite[outPos++] = runByte;
					}
				}
				else
				{
					outPos += toWrite;
				}

				// Copies that did not fit are owed to the next read, so this read returns at once.
				final int leftover = runLength - toWrite;
				if(leftover > 0)
				{
					this.repeatByte = runByte;
					this.repeatCount = leftover;
					this.state = 2;
					return outPos;
				}
			}
		}

		return outPos;
	}

	@Override
	protected void releaseManagedResources()
	{
		StreamCache2.disposeStream(this.source);
		super.releaseManagedResources();
	}

	private void copyPending(byte[] bufferToWrite, int[] index, int count)
	{
		if(this.state == 1)
		{
			final int num = MathOps.min(count - index[0], this.pendingBytes.length - this.pendingPos);
			if(bufferToWrite != null)
			{
				for(int i = 0; i < num; ++i)
				{
					bufferToWrite[index[0]++] = this.pendingBytes[this.pendingPos++];
				}
			}
			else
			{
				index[0] += num;
				this.pendingPos += num;
			}

			if(this.pendingBytes.length - this.pendingPos == 0)
			{
				this.state = 0;
				this.pendingBytes = null;
			}

			return;
		}

		if(this.state == 2)
		{
			final int count2 = MathOps.min(count - index[0], this.repeatCount);
			if(bufferToWrite != null)
			{
				for(int j = 0; j < count2; ++j)
				{
					bufferToWrite[index[0]++] = this.repeatByte;
				}
			}
			else
			{
				index[0] += count2;
			}

			this.repeatCount -= count2;
			if(this.repeatCount == 0)
			{
				this.state = 0;
			}
		}
	}

	private void fillBuffer()
	{
		// Counts the chunk just used as consumed, then reads the next one of at most the buffer
		// size; running out of data or a short read throws DecoderException.
		this.remaining -= this.bufferLength;
		final long count = MathOps.min(this.remaining, this.buffer.length);
		if(count <= 0L)
		{
			throw new DecoderException("The stream has no more data. Possibly the passed data is corrupt.");
		}

		this.bufferPos = 0;
		// Seeks back to where the last chunk ended, since the source's own position is not relied
		// on between reads.
		this.source.setPosition(this.streamPosition);

		this.bufferLength = this.source.read(this.buffer, 0, (int)count);
		this.streamPosition += this.bufferLength;

		if(this.bufferLength != count)
		{
			throw new DecoderException("Read incorrect bytes count. Probably the data is corrupt.");
		}
	}

}
