/*
 * Reads and writes a real number as one flag bit, set for zero, optionally followed by a
 * bit-packed double, using the bit array and cursor kept by BitCodec.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;

public class RealField extends BitCodec {

    public RealField(BitArray2 bits, long position) {
        super(bits, position);
    }

    /**
     * Reads a real value; a set flag bit means zero.
     */
    public double readReal() {
        double value = 0.0D;
        boolean flag = bits.getBit(position++);
        if (!flag) {
            // Flag bit clear: a bit double follows.
            BitDoubleCodec codec = new BitDoubleCodec(bits, getPosition());

            value = codec.readDouble();

            // Take over the nested codec's cursor so the next read starts after the double.
            position = codec.getPosition();
        }
        return value;
    }

    public void writeReal(double value) {
        // Negative zero compares equal to 0, so it is also written as the single set bit and reads
        // back as positive zero.
        if (value != 0) {
            getWriter().writeBit(false);

            new BitDoubleCodec(getWriter()).writeDouble(value);
        } else {
            getWriter().writeBit(true);
        }
    }
}
