/*
 * Encodes a double as a two-bit marker. 0.0 and 1.0 take only the marker, and any other value
 * takes the marker followed by eight bytes; readDouble decodes the same layout from the shared bit
 * array and position.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.exceptions.Countable;

public class BitDoubleCodec extends BitCodec {
    public BitDoubleCodec(BitArray2 bits, long position) {
        super(bits, position);
    }

    public BitDoubleCodec(BitBuffer writer) {
        super(writer);
    }

    public BitDoubleCodec() {
        // 66 bits fits the longest form: 2 marker bits plus 64 value bits.
        super(new BitArray2(66), 0);
    }

    public final double readDouble() {
        double result;
        int size;
        byte[] bytes;
        double value = 0;
        boolean b0 = bits.getBit(position++);
        boolean b1 = bits.getBit(position++);
        // Markers: 00 means eight bytes follow, 01 is 1.0, 10 is 0.0, and 11 throws an exception
        // after both marker bits are consumed.
        if (!b0 && !b1) {
            size = 8;
            bytes = ByteConverter2.readBytesFromBits(this.bits, this.getPosition(), size);
            position += size * 8;
            result = ByteConverter2.unpackDouble(bytes, 0);
        } else if (!b0 && b1) {
            result = 1.0;
        } else if (b0 && !b1) {
            result = 0.0;
        } else {
            throw new Countable("Invalid BitDouble");
        }
        return result;
    }

    public final void writeDouble(double value) {
        // The comparison is numeric, so -0.0 also takes the 10 form and reads back as 0.0; NaN
        // never equals either constant, so it always takes the full form.
        if (value == 0) {
            getWriter().writeBits(new boolean[]{true, false});
        } else if (value == 1) {
            getWriter().writeBits(new boolean[]{false, true});
        } else {
            getWriter().writeBits(new boolean[]{false, false});
            BitArray2 bits = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(BitConverter2.getBytesDouble(value)), 0, 8));
            for (long i = 0; i < bits.getLength(); i++) {
                getWriter().writeBit(bits.getBit(i));
            }
        }
    }

    public final void writeDoubles(double[] values) {
        double[] array = values;
        for (double value : array) {
            writeDouble(value);
        }
    }
}
