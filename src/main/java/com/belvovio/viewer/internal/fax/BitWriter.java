package com.belvovio.viewer.internal.fax;

import com.belvovio.viewer.internal.core.api.imaging.support.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.core.api.imaging.support.raster2.ItemList2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;

import java.util.Arrays;

/**
* Writes code words bit by bit into a byte buffer and flushes the buffer to a sink.
*/
public class BitWriter extends BitBuffer
{
	private final SeekableSink sink;
	private final byte[] buffer;
	private final int bufferSize;
	private int freeBits = 8; // Free space in the current output byte
	
	public BitWriter(SeekableSink sink, int bufferSize)
	{
		this.sink = sink;
		this.buffer = (byte[])AllocatorFactory.getAllocator(0).allocate(byte.class, bufferSize);
		// The size is taken from the allocated array, which may differ from the requested size.
		this.bufferSize =this.buffer.length;
	}

	/*
	 * Skips the remaining free bits of the currently buffered byte, finalizing it. If no bits
	 * have been used for the current byte, nothing changes in the writer.
	 */
	public final void finishByte()
	{
		// A partly used byte is kept with its unused low bits at 0.
		if (this.freeBits != 8)
		{
			this.bytePos++;
			this.freeBits = 8;
		}
	}

	/*
	 * Flushes the remaining buffer and finishes the sink.
	 */
	public final void flush()
	{
		flushBuffer();
		this.sink.finish();
	}

	/*
	 * Appends the code's bits, most significant first, and flushes when the buffer is nearly full.
	 */
	public final void writeCode(CodeWord code)
	{
		int t = code.getType();
		int newBits = code.getColor();
		// A code longer than the free bits puts its high part into the current byte first, e.g. 7
		// bits with 3 free write newBits >> 4, leaving 4 bits.
		while (t > this.freeBits)
		{
			this.buffer[this.bytePos] |= (byte)(newBits >> (t - this.freeBits));
			t -= this.freeBits;
			this.bytePos++;

			this.freeBits = 8;
		}
		// The remaining t bits go just below the bits already used in the byte.
		this.buffer[clampedPos()] |= (byte)((newBits & ItemList2.getBitMasks()[t]) << (this.freeBits-t));

		this.freeBits -= t;

		if (this.freeBits == 0)
		{
			this.bytePos++;
			this.freeBits = 8;
		}

		// flush when fewer than three bytes remain in the buffer
		if (this.bytePos + 3 > this.bufferSize)
		{
			flushBuffer();
		}
	}

	private void flushBuffer()
	{
		if (this.bytePos > 0)
		{
			// Only completed bytes are written; a partly used byte stays buffered.
			this.sink.writeBytes(this.buffer, this.bytePos);
			if (this.freeBits == 8)
			{
				// Bytes are combined with OR, so they must start at 0.
				Arrays.fill(this.buffer, (byte)0);
			}
			else
			{
				// Copy current byte to the first byte in the buffer
				this.buffer[0] = this.buffer[clampedPos()];
				Arrays.fill(this.buffer, 1, this.buffer.length, (byte)0);
			}

			this.bytePos = 0;
		}
	}

	/** Current byte position clamped to the last index of the buffer. */
	private int clampedPos()
	{
		return this.bytePos > this.buffer.length - 1 ? this.buffer.length - 1 : this.bytePos;
	}
}
