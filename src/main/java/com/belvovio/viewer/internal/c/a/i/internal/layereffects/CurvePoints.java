/*
 * Keeps, per channel, a list of curve control points sorted by x, and turns them into 256-entry
 * lookup tables or into two serialized layouts. A channel with no points counts as unmodified and
 * is left out of the channel mask, the lengths and the encoded records. addPoint seeds an empty
 * channel with end points and keeps the list ordered; removePoint clears a channel left with one
 * point. buildLookupTables mirrors the points and fills each table by straight-line interpolation
 * for two points or by a cubic spline for more, leaving identity tables for channels with fewer
 * than two points.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ComparisonTask;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.encoding.Encodings;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing3.Point2;

public final class CurvePoints extends CurveBase {
    private static final int TAG_SIZE = 4;
    private static final short VERSION = 1;
    private static final short CHANNEL_LIMIT = 4;

    /**
     * Outer list has one entry per channel, created in the constructor; the inner lists hold that
     * channel's points.
     */
    private ObjectList<ObjectList<Point2>> points = new ObjectList<>();

    public CurvePoints(int channelCount) {
        super(channelCount);

        for (int i = 0; i < channelCount; i++) {
            points.addItem(new ObjectList<>());
        }
    }

    @Override
    public int getBodyLength() {
        int result = 2 + 4;  // version + channelMask

        int length = points.size();
        for (int i = 0; i < length; i++) {
            if (isChannelModified(i)) {
                result += 2;  // count
                // Each point takes TAG_SIZE (4) bytes, a y short and an x short; a channel with 3
                // points adds 2 + 12 = 14.
                result += points.get_Item(i).size() * TAG_SIZE;
            }
        }

        return result;
    }

    @Override
    public int getSerializedLength() {
        int result = TAG_SIZE // tag;
                + 2  // version;
                + 4; // channel count;

        // Each modified channel record starts with a 2-byte channel index and a 2-byte point
        // count, four bytes in all, equal to TAG_SIZE.
        result += countModifiedChannels() * TAG_SIZE;  // channel index;

        int length = points.size();
        for (int i = 0; i < length; i++) {
            if (isChannelModified(i)) {
                result += points.get_Item(i).size() * TAG_SIZE;
            }
        }

        return result;
    }

    public final void setPoint(int channel, int index, byte x, byte y) {
        // Replaces the point in place and does not re-sort; x and y are masked to 0..255.
        points.get_Item(channel).set_Item(index, new Point2(x & 0xFF, y & 0xFF));
    }

    public final void addPoint(int channel, byte x, byte y) {
        ObjectList<Point2> channelPoints = points.get_Item(channel);
        int length = channelPoints.size();
        for (int i = 0; i < length; i++) {
            // Duplicates are judged by x alone, so a point with an existing x but a different y is
            // rejected too.
            if (channelPoints.get_Item(i).getX() == (x & 0xFF)) {
                throw new InvalidOperationException2("The point you trying to add already exists");
            }
        }

        // The first point on an empty channel also adds the (0,0) and (255,255) end points it does
        // not sit on.
        if (length == 0) {
            // Example: adding (64,128) to an empty channel stores (0,0), (255,255), (64,128),
            // which the sort below turns into (0,0), (64,128), (255,255); adding x = 0 skips the
            // (0,0) end point.
            if ((x & 0xFF) != 0) channelPoints.addItem(new Point2(0, 0));
            if ((x & 0xFF) != 255) channelPoints.addItem(new Point2(255, 255));
        }

        channelPoints.addItem(new Point2(x & 0xFF, y & 0xFF));

        // Sorting after every add keeps points in ascending x, the order buildLookupTables
        // mirrors.
        sortPoints(channel);
    }

    public final Point2 getPoint(int channel, int index) {
        return points.get_Item(channel).get_Item(index);
    }

    public final int getPointCount(int channel) {
        return points.get_Item(channel).size();
    }

    public final void removePoint(int channel, int index) {
        ObjectList<Point2> channelPoints = points.get_Item(channel);
        channelPoints.removeAt(index);

        // fewer than two points: reset the curve for the channel
        if (channelPoints.size() < 2) channelPoints.clear();
    }

    @Override
    public byte[] encodeBody() {
        int start2 = 6;
        int len = getBodyLength();

        byte[] data = new byte[len];

        ByteConverter2.writeShort(VERSION, data, 0);  // version;
        ByteConverter2.writeInt(getChannelMask(), data, 2);  // channels;

        int position = 0;
        int length = points.size();

        for (int i = 0; i < length; i++) {
            if (isChannelModified(i)) {
                ObjectList<Point2> channelPoints = points.get_Item(i);
                int channelPointsCount = channelPoints.size();
                short count = (short) channelPointsCount;  // count;
                // Bytes this channel record takes: the 2-byte count plus 4 bytes per point.
                int offset = 2 + count * TAG_SIZE;

                // position counts bytes past the 6-byte header, so the count goes at start2 +
                // position and the points right after it.
                ByteConverter2.writeShort(count, data, start2 + position);
                byte[] rawPoints = encodePoints(channelPoints);

                System.arraycopy(rawPoints, 0, data, start2 + 2 + position, rawPoints.length);
                position += offset;
            }
        }

        return data;
    }

    @Override
    public byte[] encodeResource() {
        byte[] tag = Encodings.getEncoding("Latin1").getBytes("Crv ");
        int start = tag.length + 2 + 4;

        byte[] result = new byte[getSerializedLength()];

        System.arraycopy(tag, 0, result, 0, tag.length);

        // The resource layout carries 4 in this slot, where the lookup curve writes 3.
        byte[] version = ByteConverter2.shortToBytes((short) 4);
        System.arraycopy(version, 0, result, tag.length, version.length);

        byte[] channels = ByteConverter2.intToBytes(countModifiedChannels());
        System.arraycopy(channels, 0, result, tag.length + version.length, channels.length);

        int position = 0;
        int length = points.size();

        for (short i = 0; i < length; i++) {
            if (isChannelModified(i)) {
                ObjectList<Point2> channelPoints = points.get_Item(i);
                int channelPointsCount = channelPoints.size();
                short count = (short) channelPointsCount;  // count

                // Record is a 2-byte index, a 2-byte count, then 4 bytes per point; three points
                // give 16 bytes.
                byte[] chunk = new byte[TAG_SIZE + count * TAG_SIZE];

                byte[] index = ByteConverter2.shortToBytes(i);
                System.arraycopy(index, 0, chunk, 0, index.length);

                byte[] channelSize = ByteConverter2.shortToBytes(count);
                System.arraycopy(channelSize, 0, chunk, 2, channelSize.length);

                byte[] data = encodePoints(channelPoints);
                System.arraycopy(data, 0, chunk, 4, data.length);

                System.arraycopy(chunk, 0, result, start + position, chunk.length);

                position += chunk.length;
            }
        }

        return result;
    }

    @Override
    public byte[][] buildLookupTables() {
        // Starts from identity so channels skipped below keep y = x.
        byte[][] result = createIdentityTables(getChannelCount());
        CubicSplineInterpolator spline = new CubicSplineInterpolator();

        for (int i = 0; i < getChannelCount(); i++) {
            int pointCount = points.get_Item(i).size();

            Point2[] pointArray = points.get_Item(i).toArray(new Point2[0]);
            Point2[] curvePoints = new Point2[pointArray.length];

            // Reverses the order and flips both axes around 255, so ascending x stays ascending;
            // (0,0), (64,128), (255,255) becomes (0,0), (191,127), (255,255).
            for (int j = pointArray.length - 1; j >= 0; j--) {
                curvePoints[pointArray.length - (1 + j)] = new Point2(255 - pointArray[j].getX(), 255 - pointArray[j].getY());
            }

            // Channels with zero or one point keep their identity table.
            if (pointCount < 2) {
                // there is no need to change table we still need identity table
                continue;
            }

            byte[] table = new byte[256];
            if (pointCount == 2) {
                for (int j = 0; j < 256; j++) {
                    table[j] = interpolate(curvePoints[0], curvePoints[1], j);
                }
                result[i] = table;
                continue;
            }

            // Three or more points go through the cubic spline, whose output is clamped to 0..255
            // before it is turned into a byte.
            spline.build(curvePoints);

            for (int j = 0; j < 256; j++) {
                table[j] = Convert2.toByte(MathHelper.max(0.0, MathHelper.min(255.0, spline.interpolate(j))));
            }

            result[i] = table;
        }

        return result;
    }

    /**
     * Straight-line value between two points in integer arithmetic; (0,255) and (255,0) at x = 100
     * give 255 - 255 * 100 / 255 = 155.
     */
    private static byte interpolate(Point2 leftPoint, Point2 rightPoint, int x) {
        // The y difference is multiplied before dividing. With (0,0) and (255,255) it gives y = x.
        int y = leftPoint.getY() + (rightPoint.getY() - leftPoint.getY())
                * (x - leftPoint.getX()) / (rightPoint.getX() - leftPoint.getX());

        // Clamped between 0 and the higher y of the two points.
        return (byte) MathHelper.max(0,
                MathHelper.min(MathHelper.max(leftPoint.getY(), rightPoint.getY()), y));
    }

    @Override
    public void readBody(byte[] data) {
        if (data.length < 2 + 4) {
            throw new InvalidOperationException2("Curve data is truncated");
        }

        // Bits of the mask choose which channels have a record; the version short at offset 0 is
        // not read.
        int channel = ByteConverter2.readInt(data, 2);

        int offset = 2 + 4;
        int length = getChannelCount();

        for (int i = 0; i < length; i++) {
            if (isChannelSet(channel, i)) {
                if (offset + 2 > data.length) {
                    throw new InvalidOperationException2("Curve data is truncated");
                }

                short channelPointCount = ByteConverter2.readShort(data, offset);  // count
                // Rejects negative counts and counts larger than the remaining bytes can hold;
                // with 16 bytes and offset 6 at most (16 - 6 - 2) / 4 = 2 points fit.
                if (channelPointCount < 0 || channelPointCount > (data.length - offset - 2) / TAG_SIZE) {
                    throw new InvalidOperationException2("Curve point count exceeds the available data");
                }

                for (int j = 0; j < channelPointCount; j++) {
                    // Each point is stored y first, then x, matching encodePoints.
                    short y = ByteConverter2.readShort(data, offset + 2 + j * TAG_SIZE);
                    short x = ByteConverter2.readShort(data, offset + 2 + j * TAG_SIZE + 2);

                    // Points are appended to whatever the channel already holds and are not sorted
                    // here.
                    points.get_Item(i).addItem(new Point2(x, y));
                }

                offset += 2 + channelPointCount * TAG_SIZE;  // count + collection size;
            }
        }
    }

    @Override
    protected boolean isChannelModified(int index) {
        // Any point, even a single one, makes the channel count as modified for serialization,
        // while buildLookupTables needs two to change the table.
        return points.get_Item(index).size() > 0;
    }

    @Override
    protected int getEntryCount() {
        return points.size();
    }

    private static byte[] encodePoints(ObjectList<Point2> points) {
        int count = points.size();

        byte[] bytes = new byte[count * TAG_SIZE];

        for (int i = 0; i < count; i++) {
            // Coordinates are written as shorts, y before x, four bytes per point.
            ByteConverter2.writeShort((short) points.get_Item(i).getY(), bytes, i * TAG_SIZE);
            ByteConverter2.writeShort((short) points.get_Item(i).getX(), bytes, i * TAG_SIZE + 2);
        }

        return bytes;
    }

    private int countModifiedChannels() {
        int i = 0;

        int length = getEntryCount();
        for (int j = 0; j < length; j++) {
            if (isChannelModified(j)) ++i;
        }

        return i;
    }

    private void sortPoints(int channel) {
        points.get_Item(channel).sort(new ComparisonTask<Point2>() {
            @Override
            public int compare(Point2 x, Point2 y) {
                return comparePointsByX(x, y);
            }
        });
    }

    private static int comparePointsByX(Point2 x, Point2 y) {
        // Subtracting x values gives the order; for coordinates in short range the difference fits
        // in an int.
        return x.getX() - y.getX();
    }
}
