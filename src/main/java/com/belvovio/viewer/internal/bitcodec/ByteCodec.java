/*
 * Reads and writes single bytes as eight-bit runs over the bit array or bit writer that BitCodec
 * manages.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class ByteCodec extends BitCodec {


    public ByteCodec(BitArray2 data, long startPointer) {
        super( data, startPointer );
    }

    public ByteCodec(BitBuffer writer) {
        super( writer );
    }

    /**
     * Takes the eight bits at the current bit position and moves the position past them.
     */
    public final byte readByte() {
        byte result = ByteConverter2.readByteBits(this.bits, this.getPosition());
        this.position = this.position + 8;

        return result;
    }

    /**
     * The byte passes through a two-byte array and readByteBits; bits 0 to 7 of the result's
     * two-byte form then go to the writer one at a time, and syncBits runs only after all eight
     * are written.
     */
    public final void writeByte(byte byte_) {
        BitArray2 is = new BitArray2(BitConverter2.getBytesInt16((short) (byte_ & 0xFF)));
        byte result = ByteConverter2.readByteBits(is, 0);

        BitArray2 tmp = new BitArray2(BitConverter2.getBytesInt16((short) (result & 0xFF)));
        for (int i = 0; i < 8; i++) {
            this.getWriter().writeBit(tmp.getBit(i));
        }

        this.syncBits();
    }
}
