/*
 * Wraps a BinaryReader with the reads a CFF INDEX needs: unsigned bytes, the count, packed offsets
 * and bounded byte runs. readIndex passes this reader to CffIndex, which drives the calls.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;

import java.io.ByteArrayOutputStream;

class FontDataReader
{
	// Reads CFF structures from the font stream
	
	private static final int CHUNK_SIZE = 4096;
	
	private final BinaryReader input;
	
	FontDataReader(BinaryReader input)
	{
		this.input = input;
	}
	
	short readHeaderSize()
    {
        return (short)(this.input.readByte() & 0xFF); // restoring unsigned byte
	}
		
	int readCount()
    {
        return (int)this.input.readSwappedInt();
	}
	
	short readOffSize()
    {
        return (short)(this.input.readByte() & 0xFF); // restoring unsigned char after casting to signed
	}
	
	int[] readOffsets(short offSize, int count)
    {
        // The product is computed in long so a large offSize times count cannot wrap; a short read
        // is rejected below.
        long total = (long) offSize * count;
        if (count < 0 || total > Integer.MAX_VALUE)
            throw new InvalidOperationException("Invalid CFF index offsets.");

        byte[] bytes = readAvailable(this.input, (int) total);
        if (bytes.length < total)
            throw new InvalidOperationException("Invalid CFF index offsets.");

        int[] offsets = new int[count];
		
        for (int j = 0; j < count; j++)
        {
            for (int k = 0; k < offSize; k++)
            {
			    // Each offset packs offSize bytes, most significant first: with offSize 2, bytes
			    // 0x01 and 0x02 give 258.
			    offsets[j] |= bytes[j * offSize + k] & 0xFF; // restore unsigned byte
                if (offSize - k - 1 > 0)
                    offsets[j] <<= 8;
            }
        }
	    return offsets;
	}
	
	BinaryReader getStream()
	{
		return this.input;
	}
	
	static byte[] readAvailable(BinaryReader input, int length)
	{
		// Reads at most 4096 bytes per call and stops at the first short chunk, so the result can
		// be shorter than length. A length of 10000 reads 4096, 4096 and 1808 bytes; a length of 0
		// returns an empty array.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, CHUNK_SIZE));
		int remaining = length;
		while (remaining > 0)
		{
			int requested = Math.min(remaining, CHUNK_SIZE);
			byte[] chunk = input.readBytes(requested);
			out.write(chunk, 0, chunk.length);
			if (chunk.length < requested)
				break;
			remaining -= chunk.length;
		}
		return out.toByteArray();
	}
	
	CffIndex readIndex()
	{
		return new CffIndex(this);
	}
}
