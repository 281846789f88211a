/*
 * Reads packed integers whose leading byte is either a byte count of at most four or, above four,
 * the value itself, with the index always set to 0. Writing is inherited from PackedIntCodec.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Simplified reading of packed integers
 */
public class SimplePackedIntCodec extends PackedIntCodec {
    public SimplePackedIntCodec(BitArray2 dataStream, long startPointer) {
        super( dataStream, startPointer );
    }

    public SimplePackedIntCodec(BitBuffer writer) {
        super( writer );
    }

    @Override
    public long readNumber() {
        byte b = ByteConverter2.readByteBits(this.bits, this.getPosition());
        this.position += 8;

        long value = 0;
        // A leading byte of 0 reads no bytes and yields 0, and 0x02 followed by 01 00 yields 256
        // with count 2. Four bytes are cast to int, so a leading 1 bit gives a negative long here,
        // where the base class keeps the value unsigned.
        if ((int) (b & 0xFF) <= 4) {
            byte[] bytes = ByteConverter2.readBytesFromBits(this.bits, this.position, b & 0xFF);
            position += 8 * bytes.length;

            if (bytes.length == 1)
                value = (bytes[0] & 0xFF);
            else if (bytes.length == 2)
                value = (int) (ByteConverter2.unpackShortBE(bytes, 0) & 0xFFFF);
            else if (bytes.length == 3)
                value = ((bytes[0] & 0xFF) << 16) | ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);
            else if (bytes.length == 4)
                value = (int) (ByteConverter2.unpackIntBE(bytes, 0));

            if (bytes.length >= 5) {
                ArrayUtils2.reverse(ArrayUtils2.wrap(bytes));
                for (int i = 0; i < bytes.length; i++)
                    value += (bytes[i] & 0xFF) * TypeHelper.toInt64(Double.valueOf(MathOps.pow(256.0, i)), 14);
            }
        } else {
            // values above 4 are stored directly in the leading byte
            value = (int) (b & 0xFF);
            // Clearing b makes the stored count 0, so a leading 0x07 gives value 7 and count 0.
            b = 0x00;
        }

        header.setIndex(0);
        header.setCount(b & 0xFF);
        header.setOffset(value);

        return value;
    }
}
