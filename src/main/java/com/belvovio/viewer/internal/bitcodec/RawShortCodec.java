/*
 * Reads and writes a short as a fixed two bytes with no marker, so every value costs 16 bits.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class RawShortCodec extends BitCodec {
    public RawShortCodec(BitArray2 bits, long position) {
        super(bits, position);
    }

    public RawShortCodec(BitBuffer writer) {
        super(writer);
    }

    public final short readShort() {
        byte[] bytes = ByteConverter2.readBytesFromBits(this.bits, this.getPosition(), 2);
        position += 16;
        return ByteConverter2.readShortFrom(bytes, 0);
    }

    public final void writeShort(short value) {
        BitArray2 bits = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(BitConverter2.getBytesInt16(value)), 0, 2));
        getWriter().appendBuffer(bits);
        // After appending, the bit array is reloaded from the writer's bits, while the read
        // position stays where it was.
        syncBits();
    }
}
