/*
 * Reads and writes an optional point as one null bit followed, when the point is present, by three
 * BitDoubles for X, Y and the value field.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.objects.DoubleRecord;

public class NullablePoint3DCodec extends BitCodec {
    public NullablePoint3DCodec(BitArray2 bits, long position) {
        super(bits, position);
    }

    public DoubleRecord readPoint3D() {
        DoubleRecord retValue = null;
        // A set bit means null: the position moves by one bit only and null is returned.
        boolean isNull = bits.getBit(position++);
        if (!isNull) {
            retValue = new DoubleRecord();
            BitDoubleCodec bitDouble = new BitDoubleCodec(bits, position);
            retValue.setX(bitDouble.readDouble());
            retValue.setY(bitDouble.readDouble());
            retValue.setValue(bitDouble.readDouble());
            position = bitDouble.getPosition();
        }
        return retValue;
    }

    public void writePoint3D(DoubleRecord value) {
        if (value == null) {
            getWriter().writeBit(true);
        } else {
            // The child codec shares this writer, so the 0 flag written next still comes before
            // the three doubles.
            BitDoubleCodec codec = new BitDoubleCodec(getWriter());
            getWriter().writeBit(false);
            codec.writeDoubles(new double[]{value.getX(), value.getY(), value.getValue()});
        }
    }
}
