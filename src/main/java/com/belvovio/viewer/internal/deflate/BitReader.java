/*
 * Reads bit fields least-significant bit first from an OffsetStream, one byte at a time. Its
 * whole-byte reads drop any partly used byte.
 */
package com.belvovio.viewer.internal.deflate;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.platform.runtime.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;

public class BitReader {
	private final OffsetStream input;
	private static final byte[] BIT_MASKS = new byte[] {
		 (byte)((1 << 1) - 1),
		 (byte)((1 << 2) - 1),
		 (byte)((1 << 3) - 1),
		 (byte)((1 << 4) - 1),
		 (byte)((1 << 5) - 1),
		 (byte)((1 << 6) - 1),
		 (byte)((1 << 7) - 1),
		 (byte)((1 << 8) - 1),
	};	
	
	public BitReader(OffsetStream input) {
		this.input = input;
		this.bitsLeft = -1;
	}
	
	private int bitBuffer;
	/**
	 * Counts the bits of bitBuffer already used. Both -1 (no byte loaded) and 8 (byte spent) make
	 * readBits fetch the next byte.
	 */
	private int bitsLeft;
	

	public int readBytes(byte[] buffer, int offset, int count) {
		reset();
		return input.read(buffer, offset, count);
	}
	
	public int readBytesInto(ByteBuffer2 buffer, int offset, int length) {
		reset();
		return buffer.readFrom(input.getBaseStream(), offset, length);		
	}

	public int readBits(int count) {
		int output = 0; int outputBits = 0;
		while(count > 0) {
			if(bitsLeft < 0 || 8 <= bitsLeft) {
				bitBuffer = input.readByte(); bitsLeft = 0;
				if (bitBuffer == -1) {throw new EndOfStreamException();};
			}
			// Takes the lesser of count and the bits left. For example, reading 6 bits with 5 left
			// takes 5, then loads a new byte whose first bit lands at output bit 5.
			int bitsAvailable = 8 - bitsLeft; int bitsToTake = bitsLeft + count - 8 > 0 ? bitsAvailable : count;
			output |= (bitBuffer & (BIT_MASKS[bitsToTake-1] & 0xff)) << outputBits;
			outputBits += bitsToTake; bitsLeft += bitsToTake; count -= bitsToTake;
			if(bitsLeft < 8) bitBuffer >>= bitsToTake;
		}
		return output;
	}

    public void reset()
    {
        bitsLeft = -1;
    }

}
