package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.BlockBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.DecodingState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6.JpegStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpegcommon.JpegConstants2;

/**
 * The base class for scan decoding
 */
public abstract class ScanDecoderBase
{
	private static final int[] extendMasks = {
			0x00000, -0x00001, -0x00003, -0x00007,
			-0x0000F, -0x0001F, -0x0003F, -0x0007F,
			-0x000FF, -0x001FF, -0x003FF, -0x007FF,
			-0x00FFF, -0x01FFF, -0x03FFF, -0x07FFF,
	};
	private static final int[] powersOfTwo = {
			0x00000, 0x00001, 0x00002, 0x00004,
			0x00008, 0x00010, 0x00020, 0x00040,
			0x00080, 0x00100, 0x00200, 0x00400,
			0x00800, 0x01000, 0x02000, 0x04000
	};
	protected static final int bitWidth = 32;
	protected static final int fillThreshold = 25;
	protected final JpegStream2 stream;
	protected int[] predictors;
	protected DecodingState frame;
	protected int restartCounter;
	protected BitBuffer bitBuffer = new BitBuffer();
	protected boolean endOfData = false;

	/**
	 * Creates scan decoder instance
	 *
	 * @param frame The decoder frame
	 */
	protected ScanDecoderBase(DecodingState frame)
	{
		this.frame = frame;
		stream = frame.getReader();
		predictors = new int[JpegConstants2.MAX_COMPONENTS];
	}

	/**
	 * Gets current frame.
	 *
	 * @return The current frame
	 */
	public DecodingState getFrame()
	{
		return frame;
	}

	/**
	 * Prepares current scan decoding.
	 */
	public abstract void prepare();

	/**
	 * Decodes the block of the image data.
	 *
	 * @param block The block to decode.
	 * @return True if the block decoded successfully
	 */
	public abstract boolean decodeBlock(BlockBuffer block);

	/**
	 * Decodes single huffman symbol.
	 *
	 * @param table The decoding table
	 * @param sref1 Receives the decoded value
	 * @param refn The bit buffer to read from
	 * @return True on success
	 */
	public boolean decodeSymbol(HuffmanTable table, int sref1[], BitBuffer[] refn)
	{
		int[] outvalue_ref = sref1;
		BitBuffer[] count_ref = refn;

		int bit_count = 0;
		boolean input_exhausted = false;

		//
		// Too few bits for the lookahead table: refill the buffer and
		// fall back to the bit-by-bit match if it is still short.
		//
		if (count_ref[0].count < JpegConstants2.LOOKAHEAD_BITS)
		{
			boolean ret = !fillBuffer(count_ref, 0);
			if (ret)
			{
				outvalue_ref[0] = -1;
				return false;
			}

			if (count_ref[0].count < JpegConstants2.LOOKAHEAD_BITS)
			{
				bit_count = 1;
				input_exhausted = true;
			}
		}

		int tableIndex;
		if (!input_exhausted)
		{
			int next_bits;
			next_bits = peekBits(JpegConstants2.LOOKAHEAD_BITS, count_ref[0].copy());
			tableIndex = next_bits;
			int cached_value_length;
			if ((cached_value_length = table.getFastLookup()[tableIndex]) != 0)
			{
				int[] remaining = new int[]{count_ref[0].count};
				consumeBits(cached_value_length, remaining);
				count_ref[0].count = remaining[0];
				outvalue_ref[0] = table.getFastValues()[tableIndex];
				return true;
			}
			else
			{
				// Slower match required.
				bit_count = JpegConstants2.LOOKAHEAD_BITS + 1;
			}
		}

		//
		// Slow path: match the code bit by bit.
		//
		int s = decodeCode(count_ref, table, bit_count);
		outvalue_ref[0] = s;
		if (outvalue_ref[0] < 0)
			return false;

		return true;
	}

	/**
	 * Decodes single huffman symbol code
	 *
	 * @param table The decoding table
	 * @param bitCount The current length of the bit buffer
	 * @return The decoded value
	 */
	protected int decodeCode(BitBuffer[] refn, HuffmanTable table, int bitCount)
	{
		int value;
		int length = bitCount;
		BitBuffer[] cmRef = new BitBuffer[1];
		cmRef[0] = refn[0];
		boolean ok = ensureBits(length, cmRef);
		refn[0] = cmRef[0];
		if (!ok)
			return -1;

		value = readBits(length, refn);
		while (length <= 16 && value > table.getMaxCode()[length])
		{
			value <<= 1;
			BitBuffer[] refm1 = new BitBuffer[1];
			refm1[0] = refn[0];
			ok = ensureBits(1, refm1);
			refn[0] = refm1[0];
			if (!ok)
				return -1;
			value = value | readBits(1, refn);
			length++;
		}

		if (length > 16)
			return 0;

		int index = value + table.getValueOffsets()[length];
		if (index < 0 || index >= table.getValues().length)
			return 0;
		return table.getValues()[index] & 0xFF;
	}

	protected static int lookupUnsupported(HuffmanTable table)
	{
		throw new NotImplementedException();
	}

	/**
	 * Fills the bit buffer.
	 *
	 * @param required The required number of bits to be decoded
	 */
	protected boolean fillBuffer(BitBuffer[] bitBuffer, int required)
	{
		boolean none = false;
		if (stream.pendingBytes() == 0)
		{
			int bit;
			while (bitBuffer[0].count < fillThreshold)
			{
				int[] bit1 = new int[]{0};
				stream.readByte(bit1);
				bit = bit1[0];
				// 0xFF 0x00 is a stuffed 0xFF; any other byte after 0xFF starts a marker
				if (bit == 0xFF)
				{
					do
					{
						int[] bit5 = new int[]{bit};
						stream.readByte(bit5);
						bit = bit5[0];
					} while (bit == 0xFF);
					if (bit != 0)
					{
						stream.unread(bit);
						none = true;
						break;
					}
					else
					{
						bit = 255;
					}
				}

				bitBuffer[0].bits = (bitBuffer[0].bits << 8) | bit;
				bitBuffer[0].count += 8;
			}
		}
		else
		{
			none = true;
		}

		if (none && required > bitBuffer[0].count)
		{
			if (!endOfData)
				endOfData = true;
			bitBuffer[0].bits = bitBuffer[0].bits << (fillThreshold - bitBuffer[0].count);
			bitBuffer[0].count = fillThreshold;
		}

		return true;
	}

	/**
	 * Extends the sign of the value according to its category.
	 *
	 * @param value The value to extend the sing
	 * @param category The category to case
	 * @return Returns the value casted to the signed value
	 */
	protected static int extendValue(int value, int category)
	{
		return value < powersOfTwo[category] ? value + extendMasks[category] : value;
	}

	/**
	 * Ensures that passed number of bits are in the bit buffer.
	 *
	 * @param bits The number of bits to load in the buffer
	 */
	protected boolean ensureBits(int bits, BitBuffer[] bitBuffer)
	{
		if (bitBuffer[0].count < bits)
		{
			boolean ret = !fillBuffer(bitBuffer, bits);
			if (ret)
				return false;
		}

		return true;
	}

	/**
	 * Reads the specified number of bits from the buffer.
	 *
	 * @param count The number of bits to read
	 * @return The read bits
	 */
	protected static int readBits(int count, BitBuffer[] bitBuffer)
	{
		bitBuffer[0].count -= count;
		return (bitBuffer[0].bits >> bitBuffer[0].count) & ((1 << count) - 1);
	}

	/**
	 * Peeks the specified number of bits from the buffer.
	 *
	 * @param count The number of bits to read
	 * @return The read bits
	 */
	protected static int peekBits(int count, BitBuffer bitBuffer)
	{
		return (bitBuffer.bits >> bitBuffer.count - count) & ((1 << count) - 1);
	}

	/**
	 * Shrinks number of bits in bit buffer.
	 *
	 * @param count The number of bits to read
	 */
	protected static void consumeBits(int count, int[] count_ref)
	{
		count_ref[0] -= count;
	}

	/**
	 * Flush current bit buffer.
	 */
	protected void flushBuffer()
	{
		// Skip whatever bytes we have in the local buffer.
		stream.skip(bitBuffer.count / 8);

		bitBuffer.count = 0;
	}

	/**
	 * Gets the next restart marker from the stream and
	 * clears used DC predictors.
	 *
	 */
	protected void handleRestart()
	{
		flushBuffer();
		// A restart marker is expected at the current position.
		if (!stream.atValidMarker())
			throw new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("Invalid jpeg marker");

		// Reset predictors
		for (int i = 0; i < predictors.length; i++)
			predictors[i] = 0;

		// Reset restart counter.
		restartCounter = frame.getRestartInterval();

		// Clear the end-of-data flag when no bytes are pending
		if (stream.pendingBytes() == 0)
			endOfData = false;
	}
}
