/*
 * Holds one 26-byte path record for a Bezier knot. A two-byte type selects the start and end
 * flags, and three points of two 4-byte integers each follow it. The parsing constructor maps the
 * type to the flags and reads the three points. getType maps the flags back, and toBytes writes
 * the type and the points into a fresh buffer. getPathPoints and setPathPoints convert between the
 * stored fixed-point integers and float path points through PathPointConverter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BezierKnotRecord extends Record {
    private boolean startFlag;
    private boolean endFlag;
    private Point2[] knots;

    public BezierKnotRecord() {
    }

    /**
     * Type 1 sets both flags, 2 sets start only, 4 sets end only and 5 sets neither; any other
     * type throws before a single point is read.
     */
    public BezierKnotRecord(byte[] bytes) {
        switch (ByteConverter2.readShort(bytes, 0)) {
            case 1:
                setStartFlag(true);
                setEndFlag(true);
                break;
            case 5:
                setStartFlag(false);
                setEndFlag(false);
                break;
            case 2:
                setStartFlag(true);
                setEndFlag(false);
                break;
            case 4:
                setStartFlag(false);
                setEndFlag(true);
                break;
            default:
                throw new ArgumentException2("Can not create Bezier Knot Record from specified byte array. Byte array doesn't contain Bezier Knot Record markers");
        }

        setKnots((Point2[]) ArrayUtils2.asArray(ArrayUtils2.createArray(TypeHelper.typeOf(Point2.class), 3)));
        // Points start right after the type: knot i has x at 2 + 8i and y at 6 + 8i, so the last y
        // ends at byte 26, the full record size.
        int offset = 2;
        for (int i = 0; i < getKnots().length; i++) {
            int x = ByteConverter2.readInt(bytes, offset);
            offset += 4;
            int y = ByteConverter2.readInt(bytes, offset);
            getKnots()[i] = new Point2(x, y);
            offset += 4;
        }
    }

    public final PointF2[] getPathPoints() {
        return PathPointConverter.toPathPoints(getKnots());
    }

    public final void setPathPoints(PointF2[] value) {
        this.knots = PathPointConverter.fromPathPoints(value);
    }

    public final Point2[] getKnots() {
        return this.knots;
    }

    public final void setKnots(Point2[] value) {
        // Every record carries exactly three points, so any other length throws, including an
        // empty array; a null array fails on the length read.
        if (value.length != 3) {
            throw new ArgumentException2("Length of point array must be 3. Bezier Knot Record uses 3 points.");
        }
        this.knots = value;
    }

    public final void setStartFlag(boolean value) {
        this.startFlag = value;
    }

    public final boolean isEndFlag() {
        return this.endFlag;
    }

    public final void setEndFlag(boolean value) {
        this.endFlag = value;
    }

    /**
     * Reverses the constructor's mapping: start and end give 1, start only gives 2, end only gives
     * 4 and neither gives 5.
     */
    public short getType() {
        if (this.startFlag) {
            return this.endFlag ? (short) 1 : (short) 2;
        } else {
            return this.endFlag ? (short) 4 : (short) 5;
        }
    }

    @Override
    public byte[] toBytes() {
        byte[] bytes = new byte[this.getRecordSize()];
        // Only the low byte of the type is written; the high byte stays zero, which is enough for
        // types 1 to 5.
        bytes[1] = (byte) this.getType();

        // Uses the same offsets as the constructor, x of knot i at 2 + 8i and y at 6 + 8i; knots
        // must be set first, because the default constructor leaves the array null.
        for (int i = 0; i < 3; ++i) {
            byte[] xBuffer = ByteConverter2.toBytes(this.knots[i].getX());
            System.arraycopy(xBuffer, 0, bytes, 2 + i * 8, xBuffer.length);
            byte[] yBuffer = ByteConverter2.toBytes(this.knots[i].getY());
            System.arraycopy(yBuffer, 0, bytes, 2 + (4 + i * 8), yBuffer.length);
        }

        return bytes;
    }
}
