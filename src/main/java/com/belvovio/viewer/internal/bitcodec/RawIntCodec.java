/*
 * Reads and writes a fixed 32-bit int with no marker, keeping the last value read in a field.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;

public class RawIntCodec extends BitCodec {
    /**
     * Holds the last result of readValue; it stays 0 until then.
     */
    private int value;

    public RawIntCodec(BitArray2 bits, long position) {
        super(bits, position);
        this.value = 0;
    }

    public RawIntCodec(BitBuffer writer) {
        super(writer);
    }

    public final int getValue() {
        return value;
    }

    public final int readValue() {
        byte[] bytes = ByteConverter2.readBytesFromBits(this.bits, this.getPosition(), 4);
        // Always advances by 32 bits, four bytes, whatever the value.
        position += 32;
        this.value = ByteConverter2.unpackInt(bytes, 0);
        return this.value;
    }

    public final void writeValue(long number) {
        // The long is turned into an eight-byte array and only the first four bytes of that array
        // are written; the bit array is then reloaded from the writer.
        BitArray2 bits = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(BitConverter2.getBytesInt64(number)), 0, 4));
        for (int i = 0; i < bits.getLength(); i++) {
            getWriter().writeBit(bits.getBit(i));
        }
        syncBits();
    }
}
