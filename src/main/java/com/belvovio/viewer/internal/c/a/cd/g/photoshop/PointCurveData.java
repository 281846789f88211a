/*
 * Holds a list of control points for each channel and turns them into curve bytes or 256-entry
 * tables. parse appends points for each flagged channel. getPayloadBytes and getHeaderBytes write
 * every channel that has at least one point, with buffers sized by getDataSize and getAllocSize.
 * getTables interpolates one table per channel from its points. Each point is stored and written
 * as a 4-byte pair with y before x.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.common.imaging.psd.format.text.Encoding;
import com.belvovio.viewer.internal.common.imaging.psd.format.exceptions.InvalidDataException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Represents a set of adjustment curves defined as a collection of control
 * points.
 */
public final class PointCurveData extends CurveData {

    private ItemList<ItemList<Point2>> curvePoints;

    /**
     * Initializes a new instance of the  class.
     *
     * @param channelCount
     */
    public PointCurveData(int channelCount) {
        super(channelCount);
        // One empty point list per channel, so every channel index is valid and starts unused.
        this.curvePoints = new ItemList();
        for (int i = 0; i < channelCount; i++) {
            this.curvePoints.addItem(new ItemList());
        }
    }

    public int getDataSize() {
        int cbSize = 2 + 2 + 2;

        int count = this.curvePoints.size();
        for (int i = 0; i < count; i++) {
            if (this.isActive(i)) {
                // Each active channel adds a point-count short and 4 bytes per point; one channel
                // with 3 points gives 6 + 2 + 12 = 20.
                cbSize += 2 + this.curvePoints.get_Item(i).size() * 4;
            }
        }

        return cbSize;
    }

    public int getAllocSize() {
        // Header text, version short and count int take 10 bytes. Each active channel then adds an
        // index and a count (4 bytes) plus 4 bytes per point, so one channel with 3 points gives
        // 10 + 4 + 12 = 26.
        int cbSize = 4 + 2 + 4 + this.countActive() * 4;
        int count = this.curvePoints.size();
        for (int i = 0; i < count; i++) {
            if (this.isActive(i)) {
                cbSize += this.curvePoints.get_Item(i).size() * 4;
            }
        }

        return cbSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getPayloadBytes() {
        int pos = 2 + 2 + 2;
        byte[] b = new byte[this.getDataSize()];

        ByteConverter2.writeShort((short) 1, b, 0);
        ByteConverter2.writeInt(this.getFlagMask(), b, 2);

        int where = 0;
        int count = this.curvePoints.size();
        for (int i = 0; i < count; i++) {
            if (!this.isActive(i)) {
                continue;
            }

            ItemList<Point2> subset = this.curvePoints.get_Item(i);
            short subcount = (short) subset.size();
            int size = 2 + subcount * 4;
            // Here where is a byte offset, advanced by the full size of each written channel
            // rather than counting channels.
            ByteConverter2.writeShort(subcount, b, pos + where);
            byte[] buffer = encodePoints(subset);
            // curve points
            System.arraycopy(buffer, 0, b, pos + 2 + where, buffer.length);
            where += size;
        }

        return b;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getHeaderBytes() {
        byte[] typeBuffer = Encoding.getEncoding("Latin1").getBytes("Crv ");
        int pos = typeBuffer.length + 2 + 4;
        byte[] b = new byte[this.getAllocSize()];
        System.arraycopy(typeBuffer, 0, b, 0, typeBuffer.length);
        byte[] nameBuffer = ByteConverter2.toBytes((short) 4);
        System.arraycopy(nameBuffer, 0, b, typeBuffer.length, nameBuffer.length);
        byte[] buffer = ByteConverter2.toBytes(this.countActive());
        System.arraycopy(buffer, 0, b, typeBuffer.length + nameBuffer.length, buffer.length);

        int where = 0;
        int count = this.curvePoints.size();
        for (short i = 0; i < count; i++) {
            if (this.isActive(i) == false) {
                continue;
            }
            ItemList<Point2> subset = this.curvePoints.get_Item(i);
            short subcount = (short) subset.size();
            // Per channel: a 2-byte index, a 2-byte point count, then the encoded points.
            byte[] temp = new byte[1 * 2 + 1 * 2 + subcount * 4];
            byte[] index = ByteConverter2.toBytes(i);
            System.arraycopy(index, 0, temp, 0, index.length);
            byte[] size = ByteConverter2.toBytes(subcount);
            System.arraycopy(size, 0, temp, 1 * 2, size.length);

            // curve points
            byte[] buffer1 = encodePoints(subset);
            System.arraycopy(buffer1, 0, temp, 1 * 2 + 1 * 2, buffer1.length);
            System.arraycopy(temp, 0, b, pos + where, temp.length);
            where += temp.length;
        }

        return b;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[][] getTables() {
        byte[][] h = CurveData.createTables(this.getChannelCount());
        CubicSpline spline = new CubicSpline();

        for (int channel = 0; channel < this.getChannelCount(); channel++) {
            int length = ((ItemList) curvePoints.get_Item(channel)).size();
            Point2[] points = (Point2[]) ((ItemList) curvePoints.get_Item(channel)).toArray(new Point2[0]);
            Point2[] pointsAdj = new Point2[points.length];

            // Before interpolating, the point order is reversed and both coordinates are mirrored
            // as 255 minus the value; points (0,64) then (255,192) become (0,63) then (255,191).
            for (int i = (int) (points.length - 1); i >= 0; i--) {
                pointsAdj[points.length - ((1 + i))] = new Point2(255 - points[i].getX(), 255 - points[i].getY());
            }
            points = pointsAdj;

            // Channels with fewer than two points keep the identity table from createTables,
            // including a single-point channel that still counts as active when writing.
            if (length < 2) {
                continue;
            }

            byte[] data = new byte[256];
            if (length == 2) {
                // linear interpolation
                for (int i = 0; i < 256; i++) {
                    data[i] = interpolateLinear(points[0], points[1], i);
                }
                h[channel] = data;
            } else {
                // cubic spline interpolation
                spline.build(points);
                // The spline object is shared across channels, so build must run for each channel
                // before sampling; every sample is clamped to 0..255 before conversion.
                for (int i = 0; i < 256; i++) {
                    double value = spline.interpolate(i);
                    value = MathOps.max(0.0, MathOps.min(255.0, value));
                    data[i] = HandleConverter.toByte(value);
                }
                h[channel] = data;
            }
        }

        return h;
    }

    private static byte interpolateLinear(Point2 p1, Point2 p2, int x) {
        // Evaluates the line through both points at x and clamps it between 0 and the larger y;
        // for (0,63) and (255,191), x = 128 gives 63 + 128 * 128 / 255, which becomes 127.
        return (byte) MathOps.max(0.0, MathOps.min(MathOps.max(p1.getY(), p2.getY()),
                p1.getY() + (p2.getY() - p1.getY()) * (x - p1.getX()) / (p2.getX() - p1.getX())));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void parse(byte[] rawData) {
        // Reads the four bytes at offset 2 as the channel mask; point lists start at offset 6.
        int bitFlags = ByteConverter2.readInt(rawData, 2);
        int nextOffs = 2 + 2 + 2;
        int channels = this.getChannelCount();
        for (int channel = 0; channel < channels; channel++) {
            if (CurveData.isBitSet(bitFlags, channel) == false) {
                continue;
            }
            if (nextOffs + 2 > rawData.length) {
                throw new InvalidDataException("Invalid curve data");
            }
            short pairs = ByteConverter2.readShort(rawData, (int) nextOffs);
            // A negative count, or points running past the end of the buffer, are rejected before
            // any point is read.
            if (pairs < 0 || nextOffs + 2 + pairs * 4 > rawData.length) {
                throw new InvalidDataException("Invalid curve data");
            }
            for (int p = 0; p < pairs; p++) {
                short y = ByteConverter2.readShort(rawData, (int) (nextOffs + 1 * 2 + p * 4));
                short x = ByteConverter2.readShort(rawData, (int) (nextOffs + 1 * 2 + p * 4 + 1 * 2));
                // Points are appended, so parsing into lists that already hold points adds to
                // them.
                this.curvePoints.get_Item(channel).addItem(new Point2(x, y));
            }
            // Moves past the count and 4 bytes per point; 2 points at offset 6 move it to 16.
            nextOffs += 1 * 2 + pairs * 1 * 2 * 2;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isActive(int index) {
        // Any channel with at least one point is written.
        return this.curvePoints.get_Item(index).size() > 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getCurveCount() {
        return this.curvePoints.size();
    }

    private static byte[] encodePoints(ItemList<Point2> points) {
        int count = points.size();
        byte[] buffer = new byte[count * 4];

        for (int i = 0; i < count; i++) {
            // Each point takes 4 bytes, y first, and each coordinate is narrowed to a short.
            ByteConverter2.writeShort((short) points.get_Item(i).getY(), buffer, i * 4);
            ByteConverter2.writeShort((short) points.get_Item(i).getX(), buffer, i * 4 + 2);
        }

        return buffer;
    }

    private int countActive() {
        int result = 0;

        int count = this.getCurveCount();
        for (int i = 0; i < count; i++) {
            if (this.isActive(i)) {
                result++;
            }
        }

        return result;
    }
}
