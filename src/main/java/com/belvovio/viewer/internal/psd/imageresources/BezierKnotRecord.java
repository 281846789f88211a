/*
 * Decodes and encodes one Bezier knot entry: a big-endian short selecting which side handles are
 * enabled, followed by three points stored as big-endian int pairs. The constructor maps the short
 * to the two flags and getType maps them back. toBytes writes the points at the same offsets the
 * constructor reads, so a decoded record encodes back to the same layout.
 */
package com.belvovio.viewer.internal.psd.imageresources;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.paths3.PointConverter;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PointF2;

import java.util.Arrays;

public class BezierKnotRecord extends ResourcePayload {

    private boolean leftEnabled;
    private boolean rightEnabled;
    private Point2[] knotPoints;

    public BezierKnotRecord(byte[] data) {
        // Selector values are 1 for both sides, 2 for left only, 4 for right only and 5 for
        // neither, and any other value throws InvalidFormatException; for example, a leading 00 02
        // enables only the left side.
        switch (BigEndianBytes.readShort(data, 0)) {
            case 1:
                leftEnabled = true;
                rightEnabled = true;
                break;
            case 2:
                leftEnabled = true;
                rightEnabled = false;
                break;
            case 4:
                leftEnabled = false;
                rightEnabled = true;
                break;
            case 5:
                leftEnabled = false;
                rightEnabled = false;
                break;
            default:
                throw new InvalidFormatException("Can not create Bezier Knot Record from specified byte array. Byte array doesn't contain Bezier Knot Record markers");
        }

        // Goes through setKnotPoints, so the array passes the exactly-three check before it is
        // filled.
        setKnotPoints(new Point2[3]);

        int offset = 2;

        // Point i is read from offset 2 + 8*i for x and 6 + 8*i for y, so the input needs at least
        // 26 bytes; the last y sits at bytes 22 to 25.
        for (int i = 0; i < knotPoints.length; i++) {
            int x = BigEndianBytes.readInt(data, offset);
            offset += 4;
            int y = BigEndianBytes.readInt(data, offset);
            knotPoints[i] = new Point2(x, y);
            offset += 4;
        }
    }

    public BezierKnotRecord() {
        super();
    }

    /**
     * Builds a new float point array from the three raw points through PointConverter on each
     * call.
     */
    public final PointF2[] getPoints() {
        EntryIterable<Point2> list = new EntryIterable<>();
        list.addAll(Arrays.asList(getKnotPoints()));
        return PointConverter.toPointFsFromList(list);
    }

    public final void setPoints(PointF2[] value) {
        EntryIterable<PointF2> list = new EntryIterable<>();
        list.addAll(Arrays.asList(value));
        knotPoints = PointConverter.toRawPointsFromList(list);
    }

    public final Point2[] getKnotPoints() {
        return knotPoints;
    }

    public final void setKnotPoints(Point2[] value) {
        if (value.length != 3) {
            throw new InvalidFormatException("Length of point array must be 3. Bezier Knot Record uses 3 points.");
        }

        knotPoints = value;
    }

    public final boolean isLeftEnabled() {
        return leftEnabled;
    }

    public final void setLeftEnabled(boolean value) {
        leftEnabled = value;
    }

    /**
     * Inverse of the constructor's mapping; with both flags false it falls through to 5.
     */
    public short getType() {
        short type = 5;
        if (leftEnabled) {
            if (rightEnabled)
            {
                type = 1;
            } else {
                type = 2;
            }
        } else if (rightEnabled) {
            type = 4;
        }
        return type;
    }

    @Override
    public byte[] toBytes() {
        byte[] resultBytes = new byte[getHeaderSize()];
        // Only the low byte of the type is set and byte 0 stays zero, so the leading short reads
        // back as 1, 2, 4 or 5.
        resultBytes[1] = (byte) getType();

        for (int i = 0; i < 3; i++) {
            byte[] pointBytes = BigEndianBytes.intToBytes(knotPoints[i].getX());
            System.arraycopy(pointBytes, 0, resultBytes, 2 + 8 * i, pointBytes.length);
            pointBytes = BigEndianBytes.intToBytes(knotPoints[i].getY());
            System.arraycopy(pointBytes, 0, resultBytes, 2 + 4 + 8 * i, pointBytes.length);
        }
        return resultBytes;
    }
}
