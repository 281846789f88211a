/*
 * Reads a two-coordinate point as two consecutive BitDoubles from the shared bit array and
 * position, and writes one to any BitBuffer through a static method.
 */
package com.belvovio.viewer.internal.bitcodec;

import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Point2DRecord;

public class Point2DCodec extends BitCodec {
    public Point2DCodec(BitArray2 bits, long position) {
        super(bits, position);
    }

    public final Point2DRecord readPoint2D() {
        Point2DRecord retValue = new Point2DRecord();
        // The child codec reads from this position, and taking its position back keeps later reads
        // aligned.
        BitDoubleCodec bitDouble = new BitDoubleCodec(bits, position);
        retValue.setX(bitDouble.readDouble());
        retValue.setY(bitDouble.readDouble());
        position = bitDouble.getPosition();
        return retValue;
    }

    public static void writePoint2D(Cad2DPoint value, BitBuffer writer) {
        BitDoubleCodec bitDouble = new BitDoubleCodec(writer);
        bitDouble.writeDouble(value.getX());
        bitDouble.writeDouble(value.getY());
    }
}
