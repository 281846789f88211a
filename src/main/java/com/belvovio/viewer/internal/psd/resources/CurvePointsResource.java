/*
 * Keeps a list of (x, y) control points per channel and writes every channel that has at least one
 * point. The layout has two blocks: a curve data block with version 1 and a channel mask, then a
 * curve table block with a key, version 4, the active count, and per channel its index, point
 * count and points. Points are written and read as output value, then input value. toLookupTables
 * turns each channel's points into a 256-entry table: it mirrors them, then interpolates in a
 * straight line for two points or with a cubic spline for more, and leaves channels with fewer
 * points as identity.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.CubicSpline;
import com.belvovio.viewer.internal.imaging.core.ps.internal.text.Encoding;
import com.belvovio.viewer.internal.imaging.core.ps.system.collections.generic.EntryIterable;

public final class CurvePointsResource extends CurveResourceBase {
    public CurvePointsResource(int channelsCount) {
        super(channelsCount);
        this.curves = new EntryIterable<EntryIterable<Point2>>();
        for (int i = 0; i < channelsCount; i++) {
            this.curves.addItem(new EntryIterable<Point2>());
        }
    }

    /**
     * One point list per channel, created empty in the constructor; its size is what
     * getChannelsCount reports.
     */
    private EntryIterable<EntryIterable<Point2>> curves;

    @Override
    int getCurveDataSize() {
        int length = 6;
        for (int i = 0; i < curves.size(); i++) {
            if (hasChannelData(i)) {
                // Each active channel costs a two-byte point count plus four bytes per point; one
                // channel with three points gives 6 + 2 + 12 = 20.
                length += 2 + curves.get_Item(i).size() * 4;
            }
        }

        return length;
    }

    ;

    @Override
    int getCurveTableSize() {
        int length = 2 + 4 + 4;
        // Four bytes per active channel cover its two-byte index and two-byte point count, and the
        // points then add four bytes each; one channel with three points gives 10 + 4 + 12 = 26.
        length += countActiveChannels() * 4;

        for (int i = 0; i < curves.size(); i++) {
            if (hasChannelData(i)) {
                length += curves.get_Item(i).size() * 4;
            }
        }

        return length;
    }

    ;

    @Override
    byte[] encodeCurveData() {
        byte[] data = new byte[getCurveDataSize()];

        byte[] version = BigEndianBytes.shortToBytes((short) 1);
        Array2.copy(version, 0, data, 0, version.length);

        byte[] channelMask = BigEndianBytes.intToBytes(getChannelMask());
        Array2.copy(channelMask, 0, data, 2, channelMask.length);

        int pos = 0;
        for (int i = 0; i < curves.size(); i++) {
            if (hasChannelData(i)) {
                EntryIterable<Point2> curve = curves.get_Item(i);
                short pointsCount = (short) curve.size();

                byte[] pointsCountBytes = BigEndianBytes.shortToBytes(pointsCount);

                byte[] curveData = new byte[pointsCountBytes.length + pointsCount * 4];

                Array2.copy(pointsCountBytes, 0, curveData, 0, pointsCountBytes.length);
                byte[] points = encodePoints(curve);
                Array2.copy(points, 0, curveData, 2, points.length);

                // The 6 skips the version and mask; pos adds up byte lengths because each record's
                // size depends on its point count.
                Array2.copy(curveData, 0, data, 6 + pos, curveData.length);
                pos += curveData.length;
            }
        }

        return data;
    }

    ;

    @Override
    byte[] encodeCurveTable() {
        byte[] key = Encoding.getEncoding("Latin1").getBytes("Crv ");
        // Four key bytes, two version bytes and a four-byte count put the first channel record at
        // byte 10.
        final int baseOffset = key.length + 2 + (2 * 2);
        byte[] data = new byte[getCurveTableSize()];
        Array2.copy(key, 0, data, 0, key.length);

        byte[] curveVersion = BigEndianBytes.shortToBytes((short) 4);
        Array2.copy(curveVersion, 0, data, key.length, curveVersion.length);

        byte[] curvesCountBytes = BigEndianBytes.intToBytes(countActiveChannels());
        Array2.copy(curvesCountBytes, 0, data, key.length + curveVersion.length, curvesCountBytes.length);

        int pos = 0;
        for (short i = 0; i < curves.size(); i++) {
            if (hasChannelData(i)) {
                EntryIterable<Point2> curve = curves.get_Item(i);
                short pointsCount = (short) curve.size();
                byte[] curveTableData = new byte[4 + pointsCount * 4];
                byte[] channel = BigEndianBytes.shortToBytes(i);
                Array2.copy(channel, 0, curveTableData, 0, channel.length);
                byte[] points = BigEndianBytes.shortToBytes(pointsCount);
                Array2.copy(points, 0, curveTableData, 2, points.length);

                byte[] curvePoints = encodePoints(curve);
                Array2.copy(curvePoints, 0, curveTableData, 4, curvePoints.length);

                Array2.copy(curveTableData, 0, data, baseOffset + pos, curveTableData.length);

                pos += curveTableData.length;
            }
        }

        return data;
    }

    ;

    @Override
    public byte[][] toLookupTables() {
        // Negative to direct curve
        // Cubic interpolation
        byte[][] LUTs = createIdentityTables(getChannelCount());
        // One spline object serves every channel; build is called for each channel before its
        // interpolate calls.
        CubicSpline spline = new CubicSpline();
        for (int i = 0; i < getChannelCount(); i++) {
            int pointsCount = curves.get_Item(i).size();
            Point2[] sourcePoints = curves.get_Item(i).toArray(new Point2[]{});
            Point2[] points = new Point2[sourcePoints.length];

            // Each point (x, y) becomes (255 - x, 255 - y) and the order is reversed, so a list
            // sorted by ascending x stays ascending; (0, 0), (64, 128), (255, 255) becomes (0, 0),
            // (191, 127), (255, 255).
            for (int j = sourcePoints.length - 1; j >= 0; j--) {
                points[sourcePoints.length - 1 - j] = new Point2(255 - sourcePoints[j].getX(), 255 - sourcePoints[j].getY());

            }
            ;

            // Channels with zero or one point keep the identity table from createIdentityTables.
            if (pointsCount >= 2) {
                if (pointsCount == 2) {
                    // Linear interpolation
                    byte[] LUT = new byte[0x100];
                    for (int x = 0; x < 0x100; x++) {
                        LUT[x] = interpolateCurve(points[0], points[1], x);
                    }
                    LUTs[i] = LUT;
                } else {
                    // Spline interpolation
                    byte[] LUT = new byte[0x100];
                    spline.build(points);
                    for (int x = 0; x < 0x100; x++) {
                        // The spline result is clamped to 0..255 before conversion, so overshoot
                        // between control points stays within the byte range.
                        LUT[x] = DoubleBytes.toByte(Double.valueOf(MathUtils.max(0.0, MathUtils.min(255.0, spline.interpolate(x)))));
                    }
                    LUTs[i] = LUT;
                }
            }
        }

        return LUTs;
    }

    /**
     * Straight line through p1 and p2, clamped below by 0 and above by the higher y of the two
     * points. Values above 127 are stored as negative bytes with the same bit pattern.
     */
    private byte interpolateCurve(Point2 p1, Point2 p2, int x) {
        return (byte) MathUtils.max(0, MathUtils.min(MathUtils.max(p1.getY(), p2.getY()),
                p1.getY() + (p2.getY() - p1.getY()) * (x - p1.getX()) / (p2.getX() - p1.getX())));
    }

    ;

    @Override
    public void read(byte[] data) {
        int channels = BigEndianBytes.readInt(data, 2);
        final int baseOffset = 6;
        int offset = baseOffset;
        for (int i = 0; i < getChannelCount(); i++) {
            if (isChannelSet(channels, i)) {
                // A set channel's record is a two-byte count followed by four bytes per point; the
                // points read are appended to the channel's existing list.
                short pointsCount = BigEndianBytes.readShort(data, offset);

                for (int j = 0; j < pointsCount; j++) {
                    // Each point is stored as output (y) followed by input (x)
                    short y = BigEndianBytes.readShort(data, offset + 2 + j * 4);
                    short x = BigEndianBytes.readShort(data, offset + 2 + j * 4 + 2);
                    curves.get_Item(i).add(new Point2(x, y));
                }

                // Moves past this record so the next set channel is read from the right place;
                // three points move offset by 14.
                offset += 2 + pointsCount * 4;
            }

        }
    }

    @Override
    protected boolean hasChannelData(int channel) {
        // Any point at all makes a channel active, even a list that only traces the identity line.
        return curves.get_Item(channel).size() > 0;
    }

    @Override
    protected int getChannelsCount() {
        return curves.size();
    }

    /**
     * Produces four bytes per point, with output (y) in the first two and input (x) in the last
     * two, the order read expects.
     */
    private byte[] encodePoints(EntryIterable<Point2> points) {
        byte[] result = new byte[points.size() * 4];
        for (int i = 0; i < points.size(); i++) {
            byte[] inputValue = BigEndianBytes.shortToBytes((short) points.get_Item(i).getX());
            byte[] outputValue = BigEndianBytes.shortToBytes((short) points.get_Item(i).getY());
            Array2.copy(outputValue, 0, result, i * 4, 2);
            Array2.copy(inputValue, 0, result, i * 4 + 2, 2);
        }

        return result;
    }

    private int countActiveChannels() {
        int cnt = 0;
        for (int i = 0; i < getChannelsCount(); i++) {
            if (hasChannelData(i)) {
                cnt++;
            }
        }
        return cnt;
    }
}
