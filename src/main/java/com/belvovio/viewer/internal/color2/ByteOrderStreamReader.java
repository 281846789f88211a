/*
 * Reads numeric values from a stream, either through the inherited BinaryReader methods or, when
 * reverseBytes is set, by pulling raw bytes into a reused scratch buffer and decoding them with
 * ShortWriter helpers. The flag can be changed between reads, so one stream can mix both
 * decodings.
 */
package com.belvovio.viewer.internal.color2;

import com.belvovio.viewer.internal.c.a.i.internal.conversion.bytes.ShortWriter;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class ByteOrderStreamReader extends BinaryReader {
    private boolean reverseBytes;
    /**
     * Sized for the widest value read here, an 8-byte double; each override fills only its first
     * 2, 4 or 8 bytes and decodes from offset 0.
     */
    private final byte[] buffer = new byte[8];

    public ByteOrderStreamReader(Stream2 input) {
        super(input);
    }

    public ByteOrderStreamReader(Stream2 input, Encoding2 encoding) {
        super(input, encoding);
    }

    public final boolean getReverseBytes() {
        return reverseBytes;
    }

    public final void setReverseBytes(boolean value) {
        reverseBytes = value;
    }

    /**
     * Loops because a single read may return fewer bytes than asked; a result of zero or less
     * before count bytes arrive throws IllegalStateException, leaving the buffer partly filled.
     */
    private void readFully(int count) {
        int offset = 0;
        while (offset < count) {
            int n = getBaseStream().read(buffer, offset, count - offset);
            if (n <= 0)
                throw new IllegalStateException("Unable to read beyond the end of the stream.");
            offset += n;
        }
    }

    @Override
    public int readInt32() {
        if (!reverseBytes) return super.readInt32();
        else {
            readFully(4);
            return ShortWriter.toInt32(buffer, 0);
        }
    }

    @Override
    public long readUInt32() {
        if (!reverseBytes) return super.readUInt32();
        else {
            readFully(4);
            return ShortWriter.toUInt32(buffer, 0);
        }
    }

    @Override
    public short readInt16() {
        if (!reverseBytes) return super.readInt16();
        else {
            readFully(2);
            return ShortWriter.toInt16(buffer, 0);
        }
    }

    @Override
    public int readUInt16() {
        if (!reverseBytes) return super.readUInt16();
        else {
            readFully(2);
            return ShortWriter.toUInt16(buffer, 0);
        }
    }

    @Override
    public double readDouble() {
        if (!reverseBytes) return super.readDouble();
        else {
            readFully(8);
            return ShortWriter.toDouble(buffer, 0);
        }
    }
}
