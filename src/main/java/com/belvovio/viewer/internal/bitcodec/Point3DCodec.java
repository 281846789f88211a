/*
 * Reads three consecutive BitDoubles into a DoubleRecord and writes a Cad3DPoint's X, Y and Z the
 * same way, with no null flag.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.g.objects.DoubleRecord;

public class Point3DCodec extends BitCodec {
    public Point3DCodec(BitArray2 bits, long position) {
        super(bits, position);
    }

    public final DoubleRecord readPoint3D() {
        DoubleRecord retValue = new DoubleRecord();
        BitDoubleCodec bitDouble = new BitDoubleCodec(bits, position);
        retValue.setX(bitDouble.readDouble());
        retValue.setY(bitDouble.readDouble());
        retValue.setValue(bitDouble.readDouble());
        // Copying the child's position back makes this codec's next read start after the third
        // value.
        position = bitDouble.getPosition();
        return retValue;
    }

    public static void writePoint3D(Cad3DPoint value, BitBuffer writer) {
        BitDoubleCodec bitDouble = new BitDoubleCodec(writer);
        bitDouble.writeDouble(value.getX());
        bitDouble.writeDouble(value.getY());
        // Z is written third, matching the value field that readPoint3D fills third.
        bitDouble.writeDouble(value.getZ());
    }
}
