/*
 * Encodes a short with a two-bit marker: 0 to 255 as one byte, 496 to 751 as one byte offset by
 * 496, and anything else as two bytes.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class BitShortCodec extends BitCodec {
    public BitShortCodec(BitArray2 bits, long position) {
        super(bits, position);
    }

    public BitShortCodec(BitBuffer writer) {
        super(writer);
    }

    public final short readShort() {
        short result;
        short value = 0;
        boolean b0 = bits.getBit(position++);
        boolean b1 = bits.getBit(position++);
        if (!b0 && !b1) {
            result = (short) (ByteConverter2.readByteBits(bits, getPosition()) & 0xFF);
            position += 8;
        } else if (!b0) {
            result = (short) ((short) (ByteConverter2.readByteBits(bits, getPosition()) & 0xFF) + 496);
            position += 8;
        } else {
            int tempLong = 2;
            byte[] bytes = ByteConverter2.readBytesFromBits(bits, getPosition(), tempLong);
            position += tempLong * 8;
            result = ByteConverter2.readShortFrom(bytes, 0);
        }
        return result;
    }

    /**
     * The branches are tested in order, so every value from 0 to 255 takes the 00 form, and the cast
     * keeps only its low 8 bits.
     */
    public final void writeShort(short value) {
        if (value >= 0 && value <= 255) {
            writer.writeBit(false);
            writer.writeBit(false);
            BitArray2 bits = ByteConverter2.toBitArray((byte) value);
            getWriter().appendBuffer(bits);
        } else if (value >= 496 && value - 496 <= 255) {
            writer.writeBit(false);
            writer.writeBit(true);
            // The cast keeps the low byte of the offset, so 500 stores 4.
            BitArray2 bits = ByteConverter2.toBitArray((byte) (value - 496));
            getWriter().appendBuffer(bits);
        } else {
            writer.writeBit(true);
            writer.writeBit(true);
            BitArray2 bits = ByteConverter2.bitsFromBytes(ByteConverter2.packShort(value));
            getWriter().appendBuffer(bits);
        }
    }
}
