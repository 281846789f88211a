/*
 * Encodes a region into a byte array and decodes such bytes back into a path, region and shape.
 * The constructor encodes the given region at once, while setData works the other way: it parses
 * the bytes into a GraphicsPath and rebuilds the region and the shape from that path. A path
 * encoding is an int32 size, an int32 region type, 8 bytes of x and y floats per point, and then
 * one type byte per point. Empty or infinite regions encode as zero bytes. The shape is kept
 * beside the region but plays no part in building the bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Region;
import com.belvovio.viewer.internal.c.a.pd.internal.util.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

/**
 * RegionCodec - class, that allow encode/decode region
 */
public final class RegionCodec {

    /**
     * The region is the source of the encoding; after setData it is rebuilt from the decoded path.
     */
    private Region  region;
    private byte[]  data;
    private Shape   shape;

    public RegionCodec(Region region, Shape shape) {
        this.region = region;
        this.shape = shape;
        // Encoding reads the region alone, so the shape is not checked against it; a null region
        // makes buildBytes throw.
        this.data = buildBytes();
    }

    /**
     * The bytes that represent the encoded region.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * The bytes are kept as given and not re-encoded; null or empty bytes decode to an empty
     * GraphicsPath, from which the region and shape are then rebuilt.
     */
    public void setData(byte[] value) {
        data = value;

        //parse
        GraphicsPath gpath = parse(data);

        shape = gpath.getPath().createShape((AffineTransform) null);
        region = new Region(gpath);
    }

    public RegionCodec copy() {
        // An Area shape is cloned, any other shape is copied through an identity transform. Both the
        // region and the shape are copied, so the new codec shares neither with this one.
        return new RegionCodec(region.copy(), getShape() instanceof Area ? (Shape) ((Area) getShape()).clone()
                : new AffineTransform().createTransformedShape(getShape()));
    }

    private int getRegionType() {
        // Returns the region's segment count; tryGetSize stores this count as the size for both
        // rectangle and path regions.
        int segments = region.getSegmentCount();
        return segments;
    }

    private Rectangle2[] getRectangles() {
        throw new NotSupportedException4();
    }

    public Shape getShape() {
        return shape;
    }

    /**
     * Converts to region data (for internal use only)
     */
    public GraphicsPath toRegionData() {
        // Decodes the stored bytes again on each call, so each call returns a new GraphicsPath.
        return parse(data);
    }

    private static GraphicsPath parse(byte[] regionData) {
        GraphicsPath result = null;
        if ((regionData != null) && (regionData.length != 0)) {
            // The first int32 is the size field written by buildBytes: 4 bytes for the type field
            // plus 8 bytes per point.
            int length = BitConverter2.toInt32(regionData, 0);
            // Example: a length of 20 gives (20 - 4) / 8 = 2 points. A length below 12 gives zero
            // points, and the type is then not checked.
            final int pathSize = (length - 4) / 8;
            int type = BitConverter2.toInt32(regionData, 4);

            PointF2[] points = new PointF2[pathSize];
            byte[] types = new byte[pathSize];
            if (pathSize > 0) {
                // Only path encodings are decoded; data carrying any other type value is rejected
                // here.
                if (type != Region.RegionType.RegionTypePath.ordinal()) {
                    throw new NotSupportedException4();
                }
                for (int index = 0; index < pathSize; index++) {
                    // Point i sits at offset 8 + 8i, with its x float first and its y float
                    // second.
                    PointF2 point = new PointF2(BitConverter2.toSingle(regionData, 8 + (index * 8)),
                            BitConverter2.toSingle(regionData, 8 + (index * 8) + 4));
                    points[index] = point;
                    // Type bytes begin at 4 + length, right after the last coordinate, because
                    // length counts the type field and the coordinates but not itself; for a
                    // length of 28 they are bytes 32 to 34.
                    types[index] = regionData[4 + length + index];

                }
            }
            result = new GraphicsPath(points, types);
        } else {
            result = new GraphicsPath();
        }

        return result;
    }

    /**
     * Flattens the region's path into one buffer holding all coordinates followed by one type byte
     * per point, stores it in the holder and returns the coordinate byte count, which buildBytes
     * needs for the size field.
     */
    private int writePath(Ref2<byte[]> pointTypesRef) {
        List<PointF2> points = new ArrayList<PointF2>();

        // Six slots hold up to three coordinate pairs, as a cubic segment needs.
        float[] paCT = new float[6]; // [arg1x, arg1y, arg2x, arg2y, destx, desty]
        PathIterator pathIt = region.getPathIterator(null);
        List<Integer> pointTypes = new ArrayList<Integer>();

        while (!pathIt.isDone()) {
            int segType = pathIt.currentSegment(paCT);
            switch (segType) {
                // Move and line segments each record one point with type 0; a close records
                // nothing.
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    points.add(new PointF2(paCT[0], paCT[1]));
                    pointTypes.add(0);
                    break;
                case PathIterator.SEG_QUADTO:
                    points.add(new PointF2(paCT[0], paCT[1]));
                    points.add(new PointF2(paCT[2], paCT[3]));
                    pointTypes.add(2);
                    pointTypes.add(2);
                    break;
                case PathIterator.SEG_CUBICTO:
                    points.add(new PointF2(paCT[0], paCT[1]));
                    points.add(new PointF2(paCT[2], paCT[3]));
                    points.add(new PointF2(paCT[4], paCT[5]));
                    pointTypes.add(3);
                    pointTypes.add(3);
                    pointTypes.add(3);
                    break;
                case PathIterator.SEG_CLOSE:
                    break;
            }
            pathIt.next();
        }

        // Example: a move and a cubic give 4 points, so 32 coordinate bytes and 4 type bytes, 36
        // in all.
        byte[] types = new byte[points.size() * 4 * 2 + pointTypes.size()];
        int index = 0;
        for (PointF2 point : points) {
            System.arraycopy(BitConverter2.getBytes(point.getX()), 0, types, index, 4);
            System.arraycopy(BitConverter2.getBytes(point.getY()), 0, types, index + 4, 4);
            index += 8;
        }
        // Type bytes fill the tail of the buffer, in the same order as the points.
        for (int i = 0; i < pointTypes.size(); i++) {
            types[types.length - pointTypes.size() + i] = (byte) (int) pointTypes.get(i);
        }

        pointTypesRef.value = types;
        return points.size() * 4 * 2;
    }

    /**
     * Appends by copying into a new array one element longer and putting that array in the holder;
     * an empty array becomes a one-element array.
     */
    static void addRectangle(Ref2<Rectangle2[]> regionRects, Rectangle2 rectangle) {
        Rectangle2[] newrects = new Rectangle2[regionRects.value.length + 1];
        for (int i = 0; i < regionRects.value.length; i++) newrects[i] = regionRects.value[i];
        if (regionRects.value.length != 0) regionRects.value = new Rectangle2[0];
        newrects[newrects.length - 1] = rectangle;
        regionRects.value = newrects;
    }

    private byte[] createBuffer() {
        Ref2<Integer> bytesSize = new Ref2<Integer>(0);
        if (!tryGetSize(bytesSize)) throw new RuntimeException();
        // A size of zero gives null rather than an empty buffer.
        if (bytesSize.value == 0) return null;
        byte[] bytes = new byte[bytesSize.value];

        return bytes;
    }

    /**
     * Returns false without writing when the region or the holder is null or the holder starts at
     * zero; otherwise it writes the segment count and returns true, and throws for any other
     * region type.
     */
    boolean tryGetSize(Ref2<Integer> bytesSize) {
        if ((region == null) || (bytesSize == null) || (bytesSize.value == 0)) return false;

        Region.RegionType type = region.getRegionType();
        switch (type) {
            case RegionTypeRectF:
                bytesSize.value = getRegionType();
                break;
            case RegionTypePath:
                bytesSize.value = getRegionType();
                break;
            default:
                throw new NotSupportedException4("unknown region type " + type);
        }
        return true;
    }

    byte[] buildBytes() {
        byte[] result = null;
        if (region != null) {
            Region.RegionType type = region.getRegionType();
            result = new byte[0];

            //check if region is infinite or empty
            Canvas2 gs = Canvas2.createBuffered(new BitmapImage2(1, 1));
            // Emptiness and infinity are tested against a 1x1 buffered canvas; either case encodes
            // as an empty array, which parse turns into an empty path.
            if (region.isEmpty4(gs) || region.isInfinite(gs)
                    ) {
                return result;
            }
            int xsz = 4;//bytes size of integer
            switch (type) {
                case RegionTypeRectF: {
                    int n = 0;
                    Rectangle2[] Rects = getRectangles();
                    // Rectangle layout is three int32 fields (size, type, count), then 16 bytes
                    // per rectangle for x, y, width and height; two rectangles need 12 + 32 = 44
                    // bytes, and the size field, which excludes its own 4 bytes, holds 40.
                    result = new byte[3 * xsz + Rects.length * (4 * xsz)];

                    System.arraycopy(BitConverter2.getInt32Bytes(result.length - xsz), 0, result, n, xsz); // result bytes count
                    n += xsz;
                    System.arraycopy(BitConverter2.getInt32Bytes(type.ordinal()), 0, result, n, xsz); // type
                    n += xsz;
                    System.arraycopy(BitConverter2.getInt32Bytes(Rects.length), 0, result, n, xsz); // count
                    n += xsz;

                    for (Rectangle2 rect : Rects) {
                        System.arraycopy(BitConverter2.getBytes(rect.getX()), 0, result, n, xsz);
                        n += xsz;
                        System.arraycopy(BitConverter2.getBytes(rect.getY()), 0, result, n, xsz);
                        n += xsz;
                        System.arraycopy(BitConverter2.getBytes(rect.getWidth()), 0, result, n, xsz);
                        n += xsz;
                        System.arraycopy(BitConverter2.getBytes(rect.getHeight()), 0, result, n, xsz);
                        n += xsz;
                    }
                }
                break;
                case RegionTypePath: {
                    Ref2<byte[]> pointTypesRef = new Ref2<byte[]>(null);
                    int KK2 = writePath(pointTypesRef);
                    // Three line points give 24 coordinate bytes plus 3 type bytes, so 27 bytes
                    // follow the 8-byte header, 35 in all.
                    result = new byte[2 * xsz + pointTypesRef.value.length];
                    int n = 0;
                    // Like the rectangle header, the size and type here are written as int32.
                    // The size is the coordinate byte count plus 4, so 28 for 3 points.
                    System.arraycopy(BitConverter2.getInt32Bytes(KK2 + 4), 0, result, n, xsz); // result bytes count
                    n += xsz;
                    System.arraycopy(BitConverter2.getInt32Bytes(type.ordinal()), 0, result, n, xsz); // type
                    n += xsz;
                    // Coordinates and type bytes are copied after the header in the order
                    // writePath laid them out.
                    for (int i = 0; i < pointTypesRef.value.length; i++) result[n + i] = pointTypesRef.value[i];
                }
                break;
                case RegionTypeEmpty:
                    return new byte[0];
                default:
                    throw new NotSupportedException4("unknown region type " + type);

            }
        } else throw new ArgumentNullException2("region cannot be null");
        return result;
    }

}
