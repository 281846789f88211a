/*
 * Encodes a short with a two-bit marker: 0 and 256 have marker-only forms, 1 to 255 take one byte,
 * and any other value takes two bytes. Writing refreshes the bit array from the writer after a
 * byte-bearing write.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class DefaultShortCodec extends BitCodec {
    public DefaultShortCodec(BitArray2 bits, long position) {
        super(bits, position);
    }

    public DefaultShortCodec(BitBuffer writer) {
        super(writer);
    }

    public DefaultShortCodec() {
        // 18 bits fits the longest form: 2 marker bits plus 16.
        super(new BitArray2(18), 0);
    }

    public final short readShortBit() {
        short result;
        short value = 0;
        boolean b0 = bits.getBit(position++);
        boolean b1 = bits.getBit(position++);
        // Markers: 00 means two bytes follow, 01 one unsigned byte, 10 zero, and 11 the value 256.
        if (!b0 && !b1) {

            int size = 2;
            byte[] bytes = ByteConverter2.readBytesFromBits(this.bits, this.getPosition(), size);
            position += size * 8;
            result = ByteConverter2.readShortFrom(bytes, 0);
        } else if (!b0 && b1) {
            result = (short) (ByteConverter2.readByteBits(bits, getPosition()) & 0xFF);
            position += 8;
        } else if (b0 && !b1) {
            result = 0;
        } else {
            result = 256;
        }
        return result;
    }

    public final void writeShortBit(short value) {
        int size = 2;
        // Negatives and values above 256 reach the two-byte 00 form; 255 is the largest one-byte
        // value, and 256 has its own marker.
        if (value > 0 && value < 256) {
            getWriter().writeBits(new boolean[]{false, true});
            size = 1;
        } else {
            if (value == 0) {
                getWriter().writeBits(new boolean[]{true, false});
                // The marker-only cases return before syncBits.
                return;
            } else if (value == 256) {
                getWriter().writeBits(new boolean[]{true, true});
                return;
            } else {
                getWriter().writeBits(new boolean[]{false, false});
            }
        }
        BitArray2 bits = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(BitConverter2.getBytesInt16(value)), 0, size));
        getWriter().appendBuffer(bits);
        syncBits();
    }
}
