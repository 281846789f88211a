/*
 * Encodes an int with a two-bit marker: zero takes the marker alone, 1 to 255 take one byte, and
 * any other value takes four bytes. The reader works on the bit array and position and the writer
 * on the BitBuffer, and writeInt refreshes the array from the writer after a byte-bearing write.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.exceptions.Countable;

public class BitIntCodec extends BitCodec {
    public BitIntCodec(BitArray2 bits, long position) {
        super(bits, position);
    }

    public BitIntCodec(BitBuffer writer) {
        // 34 bits fits the longest form: 2 marker bits plus 32.
        super(new BitArray2(34), 0, writer);
    }

    public final int readInt() {
        int result;
        int size;
        byte[] bytes;
        int value = 0;
        boolean b0 = bits.getBit(position++);
        boolean b1 = bits.getBit(position++);
        // Markers: 00 means four bytes follow, 01 one unsigned byte so 0xFF reads as 255, 10 zero,
        // and 11 throws.
        if (!b0 && !b1) {
            size = 4;
            bytes = ByteConverter2.readBytesFromBits(this.bits, this.getPosition(), size);
            this.position += size * 8;
            result = ByteConverter2.unpackInt(bytes, 0);
        } else if (!b0 && b1) {
            result = ByteConverter2.readByteBits(this.bits, this.getPosition()) & 0xFF;
            this.position += 8;
        } else if (b0 && !b1) {
            result = 0;
        } else {
            throw new Countable("Invalid BitLong");
        }
        return result;
    }

    public final void writeInt(int value) {
        int size = 4;
        // Negative values fail this test and fall to the four-byte form; for example, 200 writes
        // 01 then one byte, and 300 writes 00 then four bytes.
        if (value > 0 && value < 256) {
            getWriter().writeBits(new boolean[]{false, true});
            size = 1;
        } else {
            if (value == 0) {
                getWriter().writeBits(new boolean[]{true, false});
                // Zero returns here, before syncBits.
                return;
            } else {
                getWriter().writeBits(new boolean[]{false, false});
            }
        }
        BitArray2 bits = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(BitConverter2.getBytesInt32(value)), 0, size));
        for (int i = 0; i < bits.getLength(); i++) {
            getWriter().writeBit(bits.getBit(i));
        }
        syncBits();
    }
}
