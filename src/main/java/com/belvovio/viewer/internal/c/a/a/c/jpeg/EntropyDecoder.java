package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;

/// <summary>
/// A helper to read the entropy-coded bits of a scan.
/// </summary>
public class EntropyDecoder implements BlockSink
{
	private final StreamWrapper source;
	private BlockAccessor[] components;
	/// The buffer to read through.
	private byte[] buffer;
	/// The next index in the buffer to process.
	private int bufferPos;
	/// One past the end of the buffer.
	private int bufferEnd;
	/// The buffered bits.
	private long bitWindow;
	/// The number of bits stored in <see cref="bitWindow"/>.
	private int validBits;
	/// The position of the next marker at or after <see cref="bufferPos"/>.
	private int markerPos;

	/// <summary>
	/// Initializes a new instance of the <see cref="EntropyDecoder"/> class.
	/// </summary>
	/// <param name="stream">The stream to read from.</param>
	public EntropyDecoder(StreamWrapper stream)
	{
		this.source = stream;
		this.buffer = new byte[40000];
		this.bufferPos = 0;
		this.bufferEnd = 0;
	}

	/// <summary>
	/// Sets the planes to write to.
	/// </summary>
	/// <param name="planes">The planes to write to.</param>
	public final void setPlanes(BlockAccessor[] planes)
	{
		this.components = planes;
	}

	/// <summary>
	/// Ignores the block.
	/// </summary>
	/// <param name="plane">An index identifying the block's plane.</param>
	/// <param name="value">The block to send.</param>
	/// <param name="offset">The offset in the block.</param>
	/// <param name="count">The count of items to set from the array.</param>
	/// <param name="blockIndex">The block index.</param>
	public final void writeBlock(int plane,
								 byte[] value,
								 int offset,
								 int count,
								 int blockIndex)
	{
	}

	/// <summary>
	/// Passes a block to the accessor of its plane.
	/// </summary>
	/// <param name="plane">An index identifying the block's plane.</param>
	/// <param name="value">The block to write.</param>
	/// <param name="offset">The offset in the block.</param>
	/// <param name="count">The count of items to set from the array.</param>
	/// <param name="blockIndex">The block index.</param>
	public final void readBlock(int plane,
								byte[] value,
								int offset,
								int count,
								int blockIndex)
	{
		this.components[plane].write(value, offset, count, blockIndex);
	}

	/// <summary>
	/// Checks that all data up to a complete byte has been read.
	/// </summary>
	public final void flush()
	{
		// If the next byte is not a marker, consume one bit and check again.
		if ((this.buffer[this.bufferPos] & 0xFF) != 0xFF)
		{
			this.readBit();
			if ((this.buffer[this.bufferPos] & 0xFF) != 0xFF)
			{
				throw new XmpBaseException("TooMuchCompressedData");
			}
		}

		if ((this.bitWindow & 0xFFFFFFFFL) != 0)
		{
			throw new XmpBaseException("TooMuchCompressedData");
		}
	}

	/// <summary>
	/// Gets the number of bytes remaining in the buffer.
	/// </summary>
	/// <returns>The number of bytes remaining in the buffer.</returns>
	public final int getBytesRemaining()
	{
		int pos = this.findBytePosition();
		return this.bufferEnd - pos;
	}

	/// <summary>
	/// Reads the given number of bits.
	/// </summary>
	/// <param name="count">The number of bits to read.</param>
	/// <returns>The bits read.</returns>
	public final int readBits(int count)
	{
		if (validBits < count)
		{
			this.fillBits();
			if (validBits < count)
			{
				throw new XmpBaseException("InvalidCompressedData");
			}
		}

		DebugLog.checkMessage(count != 0 && count <= validBits, "Invalid number of bits for reading.");
		DebugLog.checkMessage(count < 32, "Invalid number of bits for reading.");

		int result = (int)((bitWindow & 0xFFFFFFFFL) >> (32 - count));
		this.skipBits(count);
		return result;
	}

	/// <summary>
	/// Reads a single bit.
	/// </summary>
	/// <returns>A single bit.</returns>
	public final boolean readBit()
	{
		if (validBits <= 0)
		{
			this.fillBits();
		}

		boolean result = (bitWindow & 0xFFFFFFFFL & ~(0xFFFFFFFFL >> 1)) != 0; // First bit.
		this.skipBits(1);
		return result;
	}

	/// <summary>
	/// Returns the next 8 bits without consuming them.
	/// </summary>
	/// <returns>The next 8 bits as an unsigned integer.</returns>
	public final int peekByte()
	{
		if (validBits < 8)
		{
			this.fillBits();
		}

		return (int)((bitWindow & 0xFFFFFFFFL) >> 24);
	}

	/// <summary>
	/// Reads a value coded as the number of 0-bits before the next 1-bit.
	/// </summary>
	/// <returns>The number of 0-bits before the 1-bit.</returns>
	public final int decodeSymbol()
	{
		// Find the first 1-bit.

		int bit = this.findFirstSetBit();
		if (bit >= 0)
		{
			this.skipBits(bit + 1);
			return bit;
		}

		this.skipBits(15);

		// Count the remaining 0-bits up to the next 1-bit.
		int beyond = 15;
		while (!this.readBit())
		{
			beyond++;
		}

		return beyond;
	}

	/// <summary>
	/// Remove several bits from <see cref="bitWindow"/>, and appropriately update <see cref="validBits"/>.
	/// </summary>
	/// <param name="count">The number of bits to skip.</param>
	public final void skipBits(int count)
	{
		validBits -= count;

		bitWindow = 0xFFFFFFFFL & ((0xFFFFFFFFL & bitWindow) << (count & 0x1f));
	}

	/// <summary>
	/// Removes bytes already read from the <see cref="buffer"/>, and reads more bytes from <see cref="source"/>.
	/// </summary>
	private void compactBuffer()
	{
		int columns = bufferEnd - bufferPos;
		if (columns > (1 + 7) << 3)
		{
			return;
		}

		for (int index = 0; index < columns; index++)
		{
			buffer[index] = buffer[bufferPos + index];
		}

		bufferEnd -= bufferPos;
		markerPos -= bufferPos;
		bufferPos = 0;

		int bytesRead = source.readInto(buffer, bufferEnd, buffer.length - columns);
		bufferEnd += bytesRead;
	}

	/// <summary>
	/// Inserts data into <see cref="bitWindow"/>, removing bytes from <see cref="buffer"/> in the process.
	/// </summary>
	private void fillBits()
	{
		DebugLog.checkMessage(validBits <= (1 << 4) + 8,
			"The number of valid bits should be less than or equal to 24.");

		if (this.fastFill())
		{
			return;
		}

		this.compactBuffer();
		while (true)
		{
			if (bufferPos >= bufferEnd)
			{
				if (validBits <= 0)
				{
					throw new XmpBaseException("InvalidCompressedData");
				}

				return;
			}
			long recentByte = (long)(buffer[bufferPos] & 0xFF);
			if ((recentByte & 0xFFFFFFFFL) == 0xFF && (bufferPos == bufferEnd - 1 || (buffer[bufferPos + 1] & 0xFF & 0x80) != 0))
			{
				// It's an invalid marker.
				if (validBits <= 0)
				{
					throw new XmpBaseException("InvalidCompressedData");
				}

				return;
			}

			bitWindow = 0xFFFFFFFFL & (bitWindow | (0xFFFFFFFFL & recentByte) << ((24 - validBits) & 0x1f));
			bufferPos++;
			validBits += 8;
			if ((recentByte & 0xFFFFFFFFL) == 0xFF)
			{
				// A 0xFF byte counts one bit less.
				validBits--;
			}

			if (validBits >= (1 << 4) + 8)
			{
				break;
			}
		}

		markerPos = this.findMarker();
	}

	/// <summary>
	/// Finds the nearest marker code (or <see cref="bufferEnd"/>) after <see cref="bufferPos"/>.
	/// </summary>
	/// <returns>The nearest marker code (or <see cref="bufferEnd"/>) after <see cref="bufferPos"/>.</returns>
	private int findMarker()
	{
		int position = this.bufferPos;
		while (position < this.bufferEnd && (this.buffer[position] & 0xFF) != 0xff)
		{
			position++;
		}

		return position;
	}

	/// <summary>
	/// Finds the first set bit of the <see cref="bitWindow"/>.
	/// </summary>
	/// <returns>The index of the first bit set.</returns>
	private int findFirstSetBit()
	{
		if (validBits < 16)
		{
			this.fillBits();
		}

		long subWindow = bitWindow;
		for (int bit = 0; bit < 16; bit++)
		{
			if ((subWindow & 0xFFFFFFFFL & ~(0xFFFFFFFFL >> 1) & 0xFFFFFFFFL) != 0) // First bit.
			{
				return bit;
			}

			subWindow = 0xFFFFFFFFL & ((0xFFFFFFFFL & subWindow) << 1);
		}

		return -1;
	}

	/// <summary>
	/// Finds the index of the next byte to be read (a byte after a 0xFF counts 7 bits).
	/// </summary>
	/// <returns>The index of the next byte to be read.</returns>
	private int findBytePosition()
	{
		int pos = this.bufferPos;
		int bits = this.validBits;
		while (pos > 0)
		{
			int bytes = ((this.buffer[pos - 1] & 0xFF) == 0xFF) ? 7 : 8;
			if (bits < bytes)
			{
				break;
			}

			bits -= bytes;
			pos--;
		}

		return pos;
	}

	/// <summary>
	/// Appends bytes to <see cref="bitWindow"/> using as few conditional jumps as possible.
	/// </summary>
	/// <returns><code>true</code> if bytes were appended; <code>false</code> if a marker is too close.</returns>
	private boolean fastFill()
	{
		if (this.bufferPos < this.markerPos - 3)
		{
			this.bitWindow = 0xFFFFFFFFL & (this.bitWindow | (0xFFFFFFFFL & this.readBigEndianInt(bufferPos)) >> validBits);

			int bytes = (32 - validBits) >> 3;
			this.bufferPos += bytes;
			this.validBits += bytes * 8;
			DebugLog.checkMessage(this.validBits >= 24, "Condition validBits >= 24 is violated.");

			return true;
		}

		return false;
	}

	/// <summary>
	/// Reads a 32 bit big-endian integer from the buffer.
	/// </summary>
	/// <param name="index">The index to read from.</param>
	/// <returns>A 32 bit big-endian integer from the buffer.</returns>
	private long readBigEndianInt(int index)
	{
		return ((
			(this.buffer[index + 0] & 0xFF) << 24 |
			(this.buffer[index + 1] & 0xFF) << 16 |
			(this.buffer[index + 2] & 0xFF) << 8 |
			(this.buffer[index + 3] & 0xFF)) & 0xFFFFFFFFL);
	}
}
