/*
 * Holds four Point2 values (white point, red, green and blue) and encodes them as a cHRM chunk
 * body of eight four-byte big-endian numbers after the type code. The getters return the field
 * instances themselves, so changes made through them show up in the next encode. Each field starts
 * as a new Point2, so encode can run without any point having been set.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png4;

import com.belvovio.viewer.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.bytes.Point2;

public class ChromaticityChunk extends Chunk {

    private Point2 blue = new Point2();
    private Point2 green = new Point2();
    private Point2 red = new Point2();
    private Point2 whitePoint = new Point2();

    public Point2 getBlue() {
        return blue;
    }

    /**
     * Hands the blue point to copyInto on the given Point2; the green, red and white point methods
     * below follow the same pattern.
     */
    public void copyBlueTo(Point2 y) {
        y.copyInto(blue);
    }

    public Point2 getGreen() {
        return green;
    }

    public void copyGreenTo(Point2 y) {
        y.copyInto(green);
    }

    public Point2 getRed() {
        return red;
    }

    public void copyRedTo(Point2 y) {
        y.copyInto(red);
    }

    public Point2 getWhitePoint() {
        return whitePoint;
    }

    public void copyWhitePointTo(Point2 y) {
        y.copyInto(whitePoint);
    }

    @Override
    protected byte[] encode() {
        // 4 + 4 * 8 = 36 bytes: the type code, then an X and a Y for each of the four points.
        byte[] data = new byte[4 + 4 * 8];
        BigEndianConverter.writeUInt32(ChunkType.CHRM, data, 0);
        // The order is fixed: white point X and Y at 4 and 8, red at 12 and 16, green at 20 and
        // 24, blue at 28 and 32, each value passing through TypeHelper.toUInt32 first.
        BigEndianConverter.writeUInt32(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt32(whitePoint.getX(), 0x09), data, 4);
        BigEndianConverter.writeUInt32(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt32(whitePoint.getY(), 0x09), data, 8);
        BigEndianConverter.writeUInt32(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt32(red.getX(), 0x09), data, 12);
        BigEndianConverter.writeUInt32(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt32(red.getY(), 0x09), data, 16);
        BigEndianConverter.writeUInt32(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt32(green.getX(), 0x09), data, 20);
        BigEndianConverter.writeUInt32(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt32(green.getY(), 0x09), data, 24);
        BigEndianConverter.writeUInt32(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt32(blue.getX(), 0x09), data, 28);
        BigEndianConverter.writeUInt32(com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper.toUInt32(blue.getY(), 0x09), data, 32);
        return data;
    }
}
