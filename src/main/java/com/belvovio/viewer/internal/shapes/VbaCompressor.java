package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.ByteConverter2;
import com.belvovio.viewer.internal.shapes.core.system.MathUtil;
import com.belvovio.viewer.internal.shapes.core.system.io.ByteStream;
import com.belvovio.viewer.internal.shapes.core.system.io.OutputStream2;

/**
 * Chunked byte compressor. The stream is a signature byte 1, then chunks that each hold a 2-byte
 * header and at most 4096 input bytes.
 */
class VbaCompressor
{
	OutputStream2 output;
	OutputStream2 decompressed;
	private byte[] input;

	private int offsetBits;

	private int offsetMask;

	private int lengthMask;

	private int maxMatch;

	private int outPos = 0,
			pos = 0,
		blockStart = 0;

	/**
	 * Offset field width is ceil(log2(position - blockStart)), at least 4, and the low 16 -
	 * offsetBits bits hold the length. For a distance of 100 that gives 7 bits, offsetMask 0x1FF
	 * and maxMatch 514. A distance of 16 gives 4 bits and 17 gives 5.
	 */
	void configure(int position, int blockStart)
	{
		//pick the offset field width from the position within the chunk
		offsetBits = (int) Math.ceil(MathUtil.log(position - blockStart, 2.0));
		offsetBits = Math.max(offsetBits, 4); //at least 4 offset bits
		offsetMask = 0xFFFF >> offsetBits;
		lengthMask = (~offsetMask);
		maxMatch = (0xFFFF >> offsetBits) + 3; //max length including min match
	}

	/**
	 * Brute-force search over every earlier position in the current chunk. A strictly longer run
	 * is needed to replace a match, so ties keep the earliest start. A run may extend past pos
	 * (overlapping), limited only by end. It returns {distance back from pos, length}, or {0, 0}
	 * below 3 bytes.
	 */
	private int[] findMatch(int end)
	{
		int matchLen = 0, offset = 0;

		//search through blockStart - position.
		//can overlap the current chunk, so keep going till end and check the window
		for (int i = blockStart; i < pos; i++)
		{
			int currLen = 0;
			for (int j = i, k = pos; k < end && input[j] == input[k]; j++, k++)
			{
				currLen++;
			}
			if (currLen > matchLen)
			{
				matchLen = currLen;
				offset = i;
			}
		}

		// match should be at least 3 bytes to code
		if (matchLen >= 3)
		{
			// check if we should cap - the maximumToken decides the len & offset field bits.
			configure(pos, blockStart);
			//cap at the longest length the field can hold
			matchLen = Math.min(matchLen, maxMatch);
			// convert offset to relative to pos
			offset = pos - offset;
			return new int[]
					{offset, matchLen};
		}
		else
		{
			// didn't find a valid token
			return new int[]
					{0, 0};
		}
	}

	/**
	 * Packs (offset - 1) into the high offsetBits bits and (len - 3) into the low bits. With 4
	 * offset bits, offset 5 and len 10 give 0x4007.
	 */
	private int makeCode(int offset, int len)
	{
		configure(pos, blockStart);
		// don't forget that it's off by 1
		return ((offset - 1) << (16 - offsetBits)) | (len - 3);
	}

	/**
	 * Bit 0 is the lowest bit and marks the first item of the group, matching the (flags >> b) & 1
	 * test in decompress.
	 */
	private int setBit(int bit, int set, int token)
	{
		//shift to set bit - starting from the MSB
		set = set << bit;

		//always resetting the bit to 0 first
		token = token & ~set;

		// set the bit - 0 or 1
		token = token | set;

		return token;
	}

	/**
	 * Returns the updated flag byte. A token needs two output bytes and a literal one. When they
	 * no longer fit, outPos is set to end, which stops the chunk loop and triggers the raw copy.
	 */
	private int encodeToken(int end, int absoluteEnd, int b, int t) throws Exception
	{

		int[] match = findMatch(absoluteEnd);
		int offset = match[0];
		int len = match[1];

		// check for a match (an offset of 0 means there is none)
		if (offset != 0)
		{
			//if reached capacity, copy the whole chunk uncompressed
			if (outPos + 1 < end)
			{
				int code = makeCode(offset, len);
				output.write(ByteConverter2.getBytes(code), 0, 2);

				// set a bit to indicate this is a token
				t = setBit(b, 1, t);

				// update out index, position
				outPos += 2;
				pos += len;
			}
			else
				outPos = end;
		}
		else
		{
			if (outPos < end)
			{
				//copy the literal character
				output.writeByte(input[pos]);
				outPos++;
				pos++;
			}
			else
				outPos = end;
		}

		return t;
	}

	void compress(OutputStream2 inStream, int offset) throws Exception
	{
		//zero bytes written as placeholders for the chunk header and flag bytes
		byte[] padding = new byte[]
				{0, 0}; // 2 bytes

		//reset output position
		outPos = 0;
		pos = 0;
		// Everything from offset to the end of inStream is compressed.
		input = new byte[(int) (inStream.getLength() - offset)];
		inStream.seek(offset, 0);
		inStream.read(input, 0, input.length);

		ByteStream os = new ByteStream();
		output = os;
		//Initialize output and write the signature byte to it
		os.writeByte((byte) 1);
		outPos++;
		int absoluteEnd = input.length; //end just means where should we cap the chunk

		while (pos < absoluteEnd)
		{
			//each chunk starts here, save the output position to later write the chunk header
			int chunkHeaderPos = outPos;
			blockStart = pos;
			// Header plus 4096 raw bytes is 4098. Compressed output that reaches this cap is
			// abandoned for a raw chunk.
			int end = outPos + 4098; // max possible 4098

			boolean isUncompressed;

			//skipping 2 bytes to reserve space for the header
			outPos += 2;
			os.write(padding, 0, 2);

			//set absolute end for this chunk
			int chunkEnd = Math.min(blockStart + 4096, absoluteEnd);

			while (pos < chunkEnd && outPos < end)
			{
				//keep writing the tokens in the input till we fill this chunk
				// flag byte
				int flagPos = outPos;

				//just write a 0 in the position for it
				os.write(padding, 0, 1);
				outPos++;

				int t = 0;

				// Eight items share one flag byte. Bits left over when the chunk ends stay 0.
				for (int b = 0; b <= 7; b++)
				{
					if (pos < chunkEnd && outPos < end)
					{
						t = encodeToken(end, chunkEnd, b, t);
					}
				}
				//store the flag byte of this token group
				os.getBuffer()[flagPos] = (byte) t;
			}

			//copy over the input bytes to meet the chunk size when capacity is reached
			if (pos < chunkEnd)
			{
				isUncompressed = true;
				int copyEnd = chunkEnd - 1;
				outPos = chunkHeaderPos + 2;
				os.seek(outPos, 0);

				int i = blockStart;
				while (i <= copyEnd)
				{
					os.write(this.input, i, 1);
					i++;
					outPos++;
				}
				int fill = (4096) - (i - blockStart);

				//any more padding needed
				for (int f = 0; f < fill; f++)
				{
					os.writeByte((byte) 0);
				}

				outPos += fill;

				pos = i;
			}
			else
				isUncompressed = false;

			//set header and bring back the cursor
			//size is chunk size -3; bit 15 marks a compressed chunk
			int header = ((outPos - chunkHeaderPos) - 3) | ((isUncompressed ? 0 : 1) << 15) | (3 << 12);
			os.flush();
			System.arraycopy(ByteConverter2.getBytes(header), 0, os.getBuffer(), chunkHeaderPos, 2);
		}
		os.flush();
	}	//Main compress function end

	/**
	 * Reverses compress and leaves the output in decompressed. Malformed input throws
	 * FormatException2.
	 */
	void decompress(OutputStream2 inStream, int offset) throws Exception
	{
		int inPos = 0, outPos = 0;
		byte[] input = new byte[(int) (inStream.getLength() - offset)];
		inStream.seek(offset, 0);
		inStream.read(input, 0, input.length);

		//check signature byte -1
		if (input[inPos] != 0x01)
		{
			throw new FormatException2(6, "Invalid VBA stream");
		}

		inPos++;
		ByteStream os = new ByteStream();
		decompressed = os;

		//loop through all chunks
		while (inPos < input.length)
		{
			int chunkStart = inPos;

			if (chunkStart + 1 >= input.length)
			{
				throw new FormatException2(6, "Invalid VBA stream");
			}

			//chunk header is in the first two bytes, parsed as littleEndianAsInt
			int header = ByteConverter2.toInt16(input, chunkStart) & 0xFFFF; //low endian

			//bits 0-11 hold the chunk size -3
			int chunkSize = (header & 0x0FFF) + 3;

			//chunk flag is bit 15

			boolean isCompressed = (header & 0x8000) != 0;

			//output position where this chunk starts
			int chunkOutStart = outPos;

			// A truncated last chunk is cut at the end of the input instead of overrunning it.
			int chunkEnd = Math.min(input.length, chunkStart + chunkSize);

			//set inPos to after header & move to chunkStart
			inPos = chunkStart + 2;

			//if compressed
			if (isCompressed)
			{
				while (inPos < chunkEnd)
				{
					//get the flag byte
					byte flags = input[inPos];
					inPos++;

					//inner for loop to consume the rest of the flags
					if (inPos < chunkEnd)
					{
						//check if token or literal
						for (int b = 0; b <= 7; b++)
						{
							//stop at the end of the chunk
							if (inPos >= chunkEnd)
							{
								break;
							}

							if (((((flags & 0xFF) >> b) & 0x01) == 0))
							{
								//not a token, copy a the literal and continue
								os.write(input, inPos, 1);
								inPos++;
								outPos++;
								continue;
							}

							// if we get here it's a token
							// the field widths depend on the position within the chunk
							configure(outPos, chunkOutStart);

							if (inPos + 1 >= input.length)
							{
								throw new FormatException2(6, "Invalid VBA stream");
							}

							//Low-endian shifted version of 2 bytes -- decode the code
							int code = ByteConverter2.toInt16(input, inPos) & 0xFFFF;

							//using the global config field offsetMask to do bitwise AND and check the len field
							// the +3 is because these are set relative to 3
							int len = (code & offsetMask) + 3;

							//shift right by 16-offsetBits to get the offset field
							int distance = ((code & lengthMask) >> (16 - offsetBits)) + 1;

							// copy the offset - next already-uncompressed part of the block
							int workIndex = outPos - distance;
							if (workIndex < 0)
							{
								throw new FormatException2(6, "Invalid VBA stream");
							}
							// Overlapping copy. The first distance bytes are copied as a block,
							// and the rest are read back byte by byte as they are written.
							// Distance 1 with len 5 repeats one byte five times.
							if (len > distance)
							{
								//copy it to output and then copy to itself and add to output the required future
								os.write(os.getBuffer(), workIndex, distance);
								for (int i = distance; i < len; i++)
								{
									os.writeByte(os.getBuffer()[workIndex + i]);
								}
							}
							else
								os.write(os.getBuffer(), workIndex, len);

							outPos += len;
							inPos += 2; //manually update inPos
						}
					}
				}
			}
			else
			{
				//copy the chunk to output as is
				if (inPos + 4096 > input.length)
				{
					throw new FormatException2(6, "Invalid VBA stream");
				}
				os.write(input, inPos, 4096);
				inPos += 4096;
				outPos += 4096;
			}
		}
	}
}
