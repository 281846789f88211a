/*
 * Packs LZW codes most-significant-bit first into a 255-byte buffer that is written to a
 * SeekableSink each time it fills. finish writes the current prefix code and the end code, writes
 * the last partial byte padded with zero bits, seeks the sink to the given count, and then clears
 * all bit and buffer state for reuse.
 */
package com.belvovio.viewer.internal.codec.deflate;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;

public class ByteLzwEncoder extends LzwEncoder
{

	private final SeekableSink bufferProcessor;
	private int bufferPos;
	private byte[] buffer = new byte[255];
	private int bitBuffer;
	private int bitCount;

	public ByteLzwEncoder(SeekableSink bufferProcessor, int codeSize)
	{
		super(codeSize, 2);
		if(bufferProcessor == null)
		{
			throw new ArgumentNullException2("bufferProcessor");
		}

		this.bufferProcessor = bufferProcessor;
	}

	@Override
	public void finish(int count)
	{
		super.finish(count);
		writeCode(getEndCode());
		if(this.bufferPos > 0)
		{
			flushBuffer(this.bufferPos);
		}

		this.bufferPos = 0;
		this.buffer[this.bufferPos] = 0;
		if(this.bitCount > 0)
		{
			// Left-align the remaining bits in the last byte
			this.buffer[this.bufferPos++] = (byte)(this.bitBuffer << 8 - this.bitCount);
			this.buffer[this.bufferPos] = 0;
		}

		this.bufferProcessor.writeBytes(this.buffer, this.bufferPos);
		this.bufferProcessor.seekTo(count);

		this.bitCount = 0;
		this.bufferPos = 0;
		this.buffer[0] = 0;
		this.bitBuffer = 0;
	}

	@Override
	protected int computeLimit(int tableLimit)
	{
		return tableLimit - 1;
	}

	@Override
	protected void writeCode(int code)
	{
		this.bitBuffer = this.bitBuffer << getCodeBits() | code;
		this.bitCount += getCodeBits();
		while(this.bitCount >= 8)
		{
			// Emits the oldest eight pending bits; for a 9-bit code on an empty buffer this is the
			// buffer shifted right by 1, which leaves one bit pending.
			this.buffer[this.bufferPos++] = (byte)(this.bitBuffer >> this.bitCount - 8);
			if(this.bufferPos == this.buffer.length)
			{
				flushBuffer(this.bufferPos);
				this.bufferPos = 0;
				this.buffer[0] = 0;
			}
			else
			{
				this.buffer[this.bufferPos] = 0;
			}

			this.bitCount -= 8;
		}
	}

	private void flushBuffer(int length)
	{
		this.bufferProcessor.writeBytes(this.buffer, length);
	}

}
