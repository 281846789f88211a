/*
 * Compresses and decompresses VBA streams: a leading 0x01 byte followed by chunks. Each chunk has
 * a two-byte header and holds either raw data or groups of up to eight tokens, each group preceded
 * by a flag byte. A clear flag bit means a literal byte, and a set bit means a two-byte copy token
 * that refers back into the output. compress and decompress share configure, which splits a copy
 * token between offset and length bits according to the distance into the current uncompressed
 * chunk. compress keeps its progress in the fields pos, start, flagPos and buffer, which its
 * helpers read and advance, so those helpers only make sense during a compress call.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.system.MathUtils;
import com.belvovio.viewer.internal.visio.runtime.system.ShortConverter;
import com.belvovio.viewer.internal.visio.runtime.system.io.ByteBuffer2;
import com.belvovio.viewer.internal.visio.runtime.system.io.ByteSource;

class LzwCompressor 
{
	ByteSource compressedStream;
	ByteSource decompressedStream;

	/**
	 * Set by configure. The top offsetBits bits of a copy token hold the offset minus one, and the
	 * low bits selected by lengthMask hold the length minus three.
	 */
	private int offsetBits;
	private int lengthMask;
	private int offsetMask;
	private int maxMatch;

	/**
	 * State used by compress: flagPos is the next write position in the output, pos is the next
	 * input byte, and start is the input position where the current chunk began.
	 */
	private int flagPos = 0;
	private int pos = 0;
	private int start = 0;
	private byte[] buffer;

	/**
	 * The offset width is ceil(log2(distance)), with a minimum of 4 bits. For a distance of 20
	 * this gives 5 bits, lengthMask 0x7FF and maxMatch 2047 + 3 = 2050. Any distance of 16 or less
	 * gives 4 bits.
	 */
	void configure(int currentPosition, int chunkStart)
	{
		int dist = currentPosition - chunkStart;
		offsetBits = (int) Math.ceil(MathUtils.logBase(dist, 2.0d));
		offsetBits = Math.max(offsetBits, 4);

		lengthMask = 0xFFFF >> offsetBits;
		offsetMask = ~lengthMask;
		maxMatch = (0xFFFF >> offsetBits) + 3;
	}

	/**
	 * Brute-force search over every earlier position in the current chunk. A match may run past
	 * pos into bytes that are not yet encoded, which is allowed because the decoder copies byte by
	 * byte. Returns {offset, length}, or {0, 0} when no match of at least 3 bytes exists.
	 */
	private int[] findLongestMatch(int max)
	{
		int bestMatchLength = 0;
		int bestMatchPosition = 0;
		int testPosition = start;
		while (testPosition < pos)
		{
			int dataPosition = pos;
			int currentMatchLength = 0;
			int matchPosition = testPosition;
			while (dataPosition < max && buffer[dataPosition] == buffer[matchPosition])
			{
				currentMatchLength++;
				matchPosition++;
				dataPosition++;
			}

			if (currentMatchLength > bestMatchLength)
			{
				bestMatchLength = currentMatchLength;
				bestMatchPosition = testPosition;
			}

			testPosition++;
		}

		if (bestMatchLength >= 3)
		{
			// Updates the bit split for the current distance, so the length can be capped at what
			// a token can hold.
			configure(pos, start);

			int length = Math.min(bestMatchLength, maxMatch);
			int offset = pos - bestMatchPosition;
			return new int[] { offset, length };
		}
		else
		{
			return new int[] { 0, 0 };
		}
	}

	/**
	 * Packs the token as (offset - 1) in the high bits and (length - 3) in the low bits. With 5
	 * offset bits, offset 4 and length 6 give (3 << 11) | 3 = 0x1803.
	 */
	private int encodeOffset(int offset, int length)
	{
		configure(pos, start);
		offset = (offset - 1) << (16 - offsetBits);
		length -= 3;
		offset |= length;
		return offset;
	}

	/**
	 * Clears and then sets the bits of value shifted by pos, so with value 1 it sets bit pos of
	 * source.
	 */
	private int setBit(int pos, int value, int source)
	{
		value <<= pos;
		source &= (~value);
		source |= value;
		return source;
	}

	/**
	 * Here the pos parameter is the token's bit index in the flag byte, while this.pos is the
	 * input position. If a token does not fit before recordEnd, flagPos is set to recordEnd, which
	 * ends the chunk and triggers the raw fallback in compress.
	 */
	private int encodeToken(int recordEnd, int max, int pos, int token) throws Exception
	{
		int[] result = findLongestMatch(max);
		int offset = result[0];
		int length = result[1];
		if (offset != 0)
		{
			// A copy token needs two bytes, so both must fit before recordEnd.
			if (flagPos + 1 < recordEnd)
			{
				int value = encodeOffset(offset, length);
				compressedStream.write(ShortConverter.toBytes(value), 0, 2);
				token = setBit(pos, 1, token);
				this.flagPos += 2;
				this.pos += length;
			}
			else
			{
				this.flagPos = recordEnd;
			}
		}
		else if (flagPos < recordEnd)
		{
			compressedStream.writeByte(buffer[this.pos]);
			this.flagPos += 1;
			this.pos += 1;
		}
		else
		{
			this.flagPos = recordEnd;
		}

		return token;
	}

	/**
	 * Compresses the bytes of buffer from dataOffset to its end. Each chunk covers at most 4096
	 * input bytes, and its compressed form, header included, is limited to 4098 output bytes.
	 */
	void compress(ByteSource buffer, int dataOffset) throws Exception
	{
		int sourceLength;
		int chunkStart;
		int chunkEnd;
		int offsetInChunk;
		int recordEnd;
		int flagPosition;
		int token;
		byte[] temp = new byte[2];
		flagPos = 0;
		pos = 0;

		this.buffer = new byte[(int) ((buffer.length() - dataOffset))];
		buffer.seek(dataOffset, 0);
		buffer.read(this.buffer, 0, this.buffer.length);

		ByteBuffer2 result = new ByteBuffer2();
		compressedStream = result;

		//First byte in a VBA stream is always 01
		result.writeByte((byte) 1);
		flagPos++;
		sourceLength = this.buffer.length;
		while (pos < sourceLength)
		{
			chunkStart = flagPos;
			start = pos;
			// recordEnd limits the chunk to the 2-byte header plus 4096 bytes of body.
			recordEnd = flagPos + 4098;

			// Leave two bytes for the chunk header
			this.flagPos += 2;
			result.write(temp, 0, 2);

			chunkEnd = Math.min(start + 4096, sourceLength);
			while (pos < chunkEnd)
			{
				if (flagPos < recordEnd)
				{
					flagPosition = flagPos;
					token = 0x00;
					// Writes a placeholder for the flag byte. Its final value is patched into the
					// buffer once up to eight tokens have been encoded.
					result.write(temp, 0, 1);
					flagPos++;
				}
				else
				{
					break;
				}

				for (offsetInChunk = 0; offsetInChunk <= 7; offsetInChunk++)
				{
					if (pos < chunkEnd && flagPos < recordEnd)
					{
						token = encodeToken(recordEnd, chunkEnd, offsetInChunk, token);
					}
				}

				result.getBuffer()[flagPosition] = (byte) token;
			}

			// Compressed data did not fit: store the chunk uncompressed
			boolean isCompressed;
			// Input left over means the compressed form overran 4098 bytes. The output is rewound
			// to just after the header and overwritten with the raw bytes, padded with zeros to
			// 4096. This covers every compressed byte written for the chunk, since those never
			// passed recordEnd.
			if (pos < chunkEnd)
			{
				int _bytesToWrite = (chunkEnd - 1) - start + 1;
				flagPos = chunkStart + 2;
				result.seek(flagPos, 0);
				int _bytes = 4096;
				pos = start;
				result.write(this.buffer, pos, _bytesToWrite);
				pos += _bytesToWrite;
				flagPos += _bytesToWrite;
				_bytes -= _bytesToWrite;
				for (int _n = 0; _n < _bytes; _n++)
				{
					result.writeByte((byte) 0);
				}

				flagPos += _bytes;
				isCompressed = false;

			}
			else
			{
				isCompressed = true;
			}

			// The header holds the chunk size minus 3 in its low 12 bits, bit 15 set for
			// compressed chunks, and the constant 0x3000. A raw chunk ends 4098 bytes after
			// chunkStart, so its size field is 4095.
			int header = (flagPos - chunkStart - 3) | ((isCompressed ? 1 : 0) << 15) | 0x3000;

			result.finish();
			byte[] headerBytes = ShortConverter.toBytes(header);
			System.arraycopy(headerBytes, 0, result.getBuffer(), chunkStart, 2);
		}

		result.finish();
	}

	/**
	 * Uses local positions, so the fields used by compress are not changed. Each chunk header
	 * gives its size as 3 plus its low 12 bits, and bit 15 marks the chunk as compressed.
	 */
	void decompress(ByteSource buffer, int dataOffset) throws Exception
	{
		int pos = 0;
		int uncompressedPos = 0;
		byte[] dataBuffer = new byte[(int) (buffer.length() - dataOffset)];
		buffer.seek(dataOffset, 0);
		buffer.read(dataBuffer, 0, dataBuffer.length);
		if (dataBuffer.length == 0 || dataBuffer[pos] != 0x01)
		{
			throw new Exception("Invalid VBA stream");
		}

		pos++;

		ByteBuffer2 result = new ByteBuffer2();
		decompressedStream = result;
		while (pos < dataBuffer.length)
		{
			if (pos + 1 >= dataBuffer.length)
			{
				throw new Exception("Invalid VBA stream");
			}

			int token = ShortConverter.readUInt16(dataBuffer, pos) & 0xFFFF;
			int chunkSize = 3 + (token & 0xFFF);
			boolean isCompressed = (token & 0x8000) != 0;

			int chunkStart = pos;
			// chunkEnd is clamped to the data length, so a header that claims too large a size
			// stops at the end of the data.
			int chunkEnd = Math.min(dataBuffer.length, chunkStart + chunkSize);
			// This is the uncompressed position at the start of the chunk, which configure uses to
			// measure the distance within the chunk.
			int bytesWritten = uncompressedPos;
			pos += 2;
			if (isCompressed) // found a compressed chunk
			{
				while (pos < chunkEnd)
				{
					int flags = dataBuffer[pos];
					pos++;
					if (pos < chunkEnd)
					{
						for (int bit = 0; bit <= 7; bit++)
						{
							if (pos < chunkEnd)
							{
								if ((((flags & 0xFF) >> bit) & 1) == 0) // 0
								{
									result.write(dataBuffer, pos, 1);
									pos += 1;
									uncompressedPos += 1;
								}
								else // 1
								{
									if (pos + 1 >= dataBuffer.length)
									{
										throw new Exception("Invalid VBA stream");
									}

									configure(uncompressedPos, bytesWritten);
									int offsetLength = ShortConverter.readUInt16(dataBuffer, pos) & 0xFFFF;
									int length = (offsetLength & lengthMask) + 3;
									int offset = ((offsetLength & offsetMask) >> (16 - offsetBits)) + 1;
									int copyStart = uncompressedPos - offset;
									if (copyStart < 0)
									{
										throw new Exception("Invalid VBA stream");
									}

									// An overlapping copy is written byte by byte from output that
									// was just produced. For example, offset 1 and length 5 repeat
									// the last byte five times.
									if (length > offset)
									{
										result.write(result.getBuffer(), copyStart, offset);
										for (int _val = offset; _val < length; _val++)
										{
											result.writeByte(result.getBuffer()[copyStart + _val]);
										}
									}
									else
									{
										result.write(result.getBuffer(), copyStart, length);
									}

									uncompressedPos += length;
									pos += 2;

								}
							}
						}

					}
				}
			}
			else
			{
				// Store uncompressed chunk
				// copy chunk
				int rawLength = Math.min(4096, dataBuffer.length - pos);
				result.write(dataBuffer, pos, rawLength);
				pos += rawLength;
				uncompressedPos += rawLength;
			}
		}
	}
}
