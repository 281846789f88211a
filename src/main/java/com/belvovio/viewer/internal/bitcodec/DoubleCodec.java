/*
 * Reads and writes doubles as 64-bit runs, converting between bytes and bits through
 * ByteConverter2 over the BitCodec array or writer.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Decoding/Encoding of double values
 */
public class DoubleCodec extends BitCodec {

    public DoubleCodec(BitArray2 data, long startPointer) {
        super( data, startPointer );
    }

    public DoubleCodec(BitBuffer writer) {
        super( writer );
    }

    /**
     * Reads eight bytes starting at the current bit position, advances 64 bits and unpacks the
     * bytes as a double.
     */
    public final double readDouble() {
        byte[] dblBuf = ByteConverter2.readBytesFromBits(this.bits, this.getPosition(), 8);
        this.position = this.position + 64;

        return ByteConverter2.unpackDouble(dblBuf, 0);
    }

    /**
     * Packs the value to eight bytes, passes them through a bit array and back, and appends the
     * resulting bits to the writer; the read position is not moved.
     */
    public final void writeDouble(double value) {
        byte[] dblBytes = ByteConverter2.packDouble(value);

        BitArray2 tmp = new BitArray2(dblBytes);
        byte[] writeBytes = ByteConverter2.readBytesFromBits(tmp, 0, 8);
        BitArray2 writeBits = new BitArray2(writeBytes);
        this.getWriter().appendBuffer(writeBits);
    }
}
