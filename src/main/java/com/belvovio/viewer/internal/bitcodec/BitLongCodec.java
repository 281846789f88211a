/*
 * Encodes a long as a three-bit byte count from 0 to 7, followed by that many bytes.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class BitLongCodec extends BitCodec {
    public BitLongCodec(BitArray2 bits, long position) {
        super(bits, position);
    }

    public BitLongCodec(BitBuffer writer) {
        super(new BitArray2(67), 0, writer);
    }

    public final long readLong() {
        long value = 0;
        int size = 0;
        // The count is read high bit first: bits 0, 1, 1 give 3, so 24 more bits are consumed.
        int lengthBits = (bits.getBit(position++) ? 4 : 0) + (bits.getBit(position++) ? 2 : 0) + (bits.getBit(position++)
                ? 1 : 0);
        byte[] bytes = ByteConverter2.readBytesFromBits(bits, getPosition(), lengthBits);
        position += lengthBits * 8;
        return ByteConverter2.unpackInt64N(bytes, 0, lengthBits);
    }

    public final void writeLong(long value) {
        byte[] bytes = BitConverter2.getBytesInt64(value);
        int length = 0;
        // length is one past the index of the last nonzero byte in the array, so trailing zero
        // bytes are not written; an all-zero array leaves length at 0.
        for (int i = bytes.length - 1; i >= 0; i--) {
            if ((bytes[i] & 0xFF) > 0) {
                length = i + 1;
                break;
            }
        }
        // A nonzero last byte gives 8, which does not fit in three bits; -1, whose bytes are all
        // 0xFF, always lands here.
        if (length > 7) {
            throw new IllegalArgumentException("Value needs more than seven bytes: " + value);
        }
        getWriter().writeBits(new boolean[]{(length & 4) > 0, (length & 2) > 0, (length & 1) > 0});
        // Zero is encoded by the three count bits alone.
        if (value == 0) {
            return;
        }
        BitArray2 bits = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(bytes), 0, length));
        getWriter().appendBuffer(bits);
    }
}
