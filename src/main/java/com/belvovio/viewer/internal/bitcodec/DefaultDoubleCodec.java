/*
 * Encodes a double relative to a fixed default given at construction: 00 means the default itself,
 * 01 and 10 patch part of the default's packed bytes, and 11 carries all eight bytes.
 * writeDoubleWithDefault emits only 00 and 11, while readDoubleWithDefault accepts all four
 * markers.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class DefaultDoubleCodec extends BitCodec {
    private final double defaultValue;

    public DefaultDoubleCodec(BitBuffer writer, double defaultValue) {
        super(writer);
        this.defaultValue = defaultValue;
    }

    public DefaultDoubleCodec(BitArray2 bits, long position, double defaultValue) {
        super(bits, position);
        this.defaultValue = defaultValue;
    }

    public final double readDoubleWithDefault() {
        double result;
        double value = 0;
        boolean b0 = bits.getBit(position++);
        boolean b1 = bits.getBit(position++);
        if (!b0 && !b1) {
            result = defaultValue;
        } else if (!b0 && b1) {
            int size = 4;
            byte[] bytes = ByteConverter2.readBytesFromBits(this.bits, this.getPosition(), size);
            byte[] defaultBytes = ByteConverter2.packDouble(defaultValue);
            // The four read bytes overwrite bytes 0 to 3 of the packed default, and bytes 4 to 7
            // keep the default's values.
            System.arraycopy(bytes, 0, defaultBytes, 0, size);
            position += size * 8;
            result = ByteConverter2.unpackDouble(defaultBytes, 0);
        } else if (b0 && !b1) {
            int size = 6;
            byte[] bytes = ByteConverter2.readBytesFromBits(this.bits, this.getPosition(), size);
            byte[] defaultBytes = ByteConverter2.packDouble(defaultValue);
            // Six read bytes b0 to b5 are split: b0 and b1 land at indices 4 and 5, b2 to b5 at 0
            // to 3, and indices 6 and 7 keep the default's values.
            System.arraycopy(bytes, 0, defaultBytes, 4, 2);
            System.arraycopy(bytes, 2, defaultBytes, 0, 4);
            position += size * 8;
            result = ByteConverter2.unpackDouble(defaultBytes, 0);
        } else {
            int size = 8;
            byte[] bytes = ByteConverter2.readBytesFromBits(this.bits, this.getPosition(), size);
            position += size * 8;
            result = ByteConverter2.unpackDouble(bytes, 0);
        }

        return result;
    }

    public final void writeDoubleWithDefault(double value) {
        // Equality is numeric: with a default of 0.0, -0.0 also writes 00 and reads back as 0.0,
        // and NaN never matches, so it always takes the full form.
        if (value == defaultValue) {
            getWriter().writeBit(false);
            getWriter().writeBit(false);
        } else {
            getWriter().writeBit(true);
            getWriter().writeBit(true);
            byte[] bytes = ByteConverter2.packDouble(value);
            BitArray2 bits = new BitArray2(ByteConverter2.readBytesFromBits(new BitArray2(bytes), 0, bytes.length));
            getWriter().appendBuffer(bits);
        }
    }
}
