package com.belvovio.viewer.internal.imaging.shared.core.common.zlib;

import com.belvovio.viewer.internal.imaging.shared.core.Stream;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2;

/**
 * Reads bits least significant first, as Deflate packs them, while byte reads skip any partly used
 * byte.
 */
public class BitReader
{
	public final static byte[] bitMasks = new byte[] { // bitMasks[n] = (1 << (n + 1)) - 1
			(byte) 0x01, (byte) 0x03, (byte) 0x07, (byte) 0x0F,
			(byte) 0x1F, (byte) 0x3F, (byte) 0x7F, (byte) 0xFF };
	private final Stream stream;
	private int currentByte;
	private int bitsUsed;

	/**
	 * Initializes instance of BitReader.
	 * @param stream A stream with bytes to read.
	 */
	public BitReader(Stream stream)
	{
		this.stream = stream;
		// -1 means no byte is loaded, so the first readBits fetches one.
		bitsUsed = -1;
	}

	public int read(byte[] buffer, int offset, int count)
	{
		// Discards leftover bits so bulk reads start at a byte boundary.
		reset();
		return stream.read(buffer, offset, count);
	}

	public int readInto(ByteBuffer2 buffer, int offset, int count)
	{
		reset();
		return buffer.copyFrom(stream.getBaseStream(), offset, count);
	}

	/**
	 * Reads bits and stores them from the less to most significant one.
	 * @param requestedBits Number of bits to read.
	 * @return Returns resulting sequence of bits.
	 */
	public int readBits(int requestedBits)
	{
		int resultBits = 0;
		for (int remaining = 0, pos = 0; requestedBits > 0; requestedBits -= remaining)
		{
			if (bitsUsed < 0 || 8 <= bitsUsed)
			{
				currentByte = stream.readByte();
				bitsUsed = 0;
				if (currentByte == -1) // -1 denotes the end of the stream
				{
					throw new EndOfStreamException2();
				}
			}
			// Take no more than the bits left in the current byte
			if (bitsUsed + requestedBits - 8 > 0)
			{
				// For example, with 5 bits used and 6 requested, 3 come from this byte and 3 from
				// the next.
				remaining = 8 - bitsUsed;
			}
			else
			{
				remaining = requestedBits;
			}

			// The lowest unread bits of the current byte are placed above the bits already read
			resultBits |= ((currentByte & (bitMasks[remaining - 1] & 0xFF)) << pos);

			// Update values
			pos += remaining;
			bitsUsed += remaining;
			if (bitsUsed < 8)
			{
				// Shifting drops the consumed bits so the next read masks from bit 0; at 8 used
				// bits a new byte is read instead.
				currentByte >>= remaining;
			}
		}
		return resultBits;
	}

	/**
	 * Ensures that no bits left and next reading will continue from the next byte in the source byte-stream.
	 */
	public void reset()
	{
		bitsUsed = -1;
	}
}
