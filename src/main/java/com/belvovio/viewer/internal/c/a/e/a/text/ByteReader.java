/*
 * Reads big-endian integers, raw bytes and one-byte characters from a SeekableStream by wrapping
 * it in a BinaryReader. Each multi-byte value passes through Endian to swap its byte order.
 */
package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.ported.shared.runtime.system.io.SeekableStream;

public class ByteReader
{
    private BinaryReader reader;

    private ByteReader()
    {
    }

    public ByteReader(SeekableStream source)
    {
    	this.reader = new BinaryReader(source);
    }

    public final SeekableStream getSource() {
    	return this.reader.getStream();
    }
    
    public final int readInt() {
        return Endian.reverseInt(this.reader.readInt32());
    }

    /**
     * Endian.reverseLong swaps only the low four bytes and masks the result to 32 bits, so the
     * value always lies in 0..4294967295 and is never negative.
     */
    public final long readLong() {
        return Endian.reverseLong(this.reader.readUInt32());
    }

    public final short readShort() {
        return Endian.reverseShort(this.reader.readInt16());
    }

    /**
     * Reads a ushort from the provided source.
     * This function automatically performs a conversion from big endian to
     * little endian.
     *
     * @return The ushort read as a 32bit signed integer.
     */
    public final int readUnsignedShort() {
        return Endian.reverseUnsignedShort(this.reader.readUInt16());
    }

    public final byte readByte() {
        return this.reader.readByte();
    }

    public final byte[] readBytes(int count) {
        return this.reader.readBytes(count);
    }

    public final char[] readChars(int count) {
    	char[] result = new char[count];
		for(int i = 0; i < result.length; i++)
		{
			// Masking with 0xFF keeps the byte unsigned, so 0xE9 becomes U+00E9 rather than being
			// sign-extended to U+FFE9; each char takes exactly one byte, with no multi-byte
			// decoding.
			int wtf = this.reader.readByte() & 0xFF;
			result[i] = (char)wtf;
		}
        return result;
    }
}
