/*
 * Variant of the nullable three-coordinate codec that reads and writes the point as three
 * BitDoubles, without the leading null bit.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.objects.DoubleRecord;

public class NonNullPoint3DCodec extends NullablePoint3DCodec {

    public NonNullPoint3DCodec(BitArray2 bits, long position) {
        super(bits, position);
    }

    @Override
    public DoubleRecord readPoint3D() {
        DoubleRecord retValue = new DoubleRecord();
        // The child codec starts at this codec's position, and its final position is taken back so
        // the next read continues after the three values.
        BitDoubleCodec bitDouble = new BitDoubleCodec(bits, position);
        retValue.setX(bitDouble.readDouble());
        retValue.setY(bitDouble.readDouble());
        retValue.setValue(bitDouble.readDouble());
        position = bitDouble.getPosition();
        return retValue;
    }

    @Override
    public void writePoint3D(DoubleRecord value) {
        // Writes go to the held writer, which the inherited constructor sets to a new BitBuffer
        // unless setWriter replaces it.
        BitDoubleCodec bitDouble = new BitDoubleCodec(getWriter());
        bitDouble.writeDouble(value.getX());
        bitDouble.writeDouble(value.getY());
        bitDouble.writeDouble(value.getValue());
    }
}
