package com.belvovio.viewer.internal.drawing.paint;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.geometry.MarkedPath;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Class describing a geometry path.
 */
public final class PathGeometry2 implements IDeepCloneable {
    /**
     * Parallel to segmentTypes: there is exactly one type byte per point. A quad adds two entries
     * and a cubic adds three.
     */
    private PointF2[] points;
    private byte[] segmentTypes;

    /**
     * Initializes a new instance of the PathGeometry class.
     */
    public PathGeometry2() {
    }

    /**
     * Initializes PathGeometry instance from AWT Shape
     *
     * @param shape Source AWT Shape.
     */
    public PathGeometry2(Shape shape) {
        MarkedPath pathshape;
        HashSet markings;

        if (!(shape instanceof MarkedPath)) {
            pathshape = new MarkedPath(shape);
            markings = new HashSet();
        } else {
            pathshape = ((MarkedPath) shape);
            markings = pathshape.getMarkers();
        }

        byte[] types = new byte[20];
        int typesSize = 0;
        float[] coords = new float[6];
        PointF2[] points = new PointF2[20];
        int pointsSize = 0;

        // A null transform yields raw coordinates, and curves are reported unflattened.
        PathIterator pi = pathshape.getPathIterator(null);
        while (!pi.isDone()) {
            byte currType = (byte) pi.currentSegment(coords);
            int resize = 500;
            // Keeps room for the largest segment. Growth doubles but adds at most 500: 20, 40, 80,
            // 160, 320, 640, then 1140.
            if (typesSize + 3 >= types.length) {
                int r = types.length;
                if (r > resize) {
                    r = resize;
                }
                types = Arrays.copyOf(types, types.length + r);
            }
            if (pointsSize + 6 >= points.length) {
                int r = points.length;
                if (r > resize) {
                    r = resize;
                }
                points = Arrays.copyOf(points, points.length + r);
            }
            switch (currType) {
                case PathIterator.SEG_MOVETO:
                    types[typesSize++] = currType;
                    points[pointsSize++] = new PointF2(coords[0], coords[1]);
                    break;

                case PathIterator.SEG_LINETO:
                    types[typesSize++] = currType;
                    points[pointsSize++] = new PointF2(coords[0], coords[1]);
                    break;

                case PathIterator.SEG_QUADTO:
                    types[typesSize++] = currType;
                    types[typesSize++] = currType;
                    points[pointsSize++] = new PointF2(coords[0], coords[1]);
                    points[pointsSize++] = new PointF2(coords[2], coords[3]);
                    break;

                case PathIterator.SEG_CUBICTO:
                    types[typesSize++] = currType;
                    types[typesSize++] = currType;
                    types[typesSize++] = currType;
                    points[pointsSize++] = new PointF2(coords[0], coords[1]);
                    points[pointsSize++] = new PointF2(coords[2], coords[3]);
                    points[pointsSize++] = new PointF2(coords[4], coords[5]);
                    break;

                case PathIterator.SEG_CLOSE:
                    // Set the closed point flag for last point in types
                    types[typesSize - 1] |= 0x80;
                    break;

                // Ignore other segment types
                default:
                    break;
            }
            pi.next();
        }

        // Set the marker flag for the marked points
        for (Iterator itr = markings.iterator(); itr.hasNext(); ) {
            // Markers must be Integer indices into the types array. Bit 0x20 flags them.
            int x = (int) itr.next();
            types[x] |= 0x20;
        }

        // Trims both arrays to the used length so they stay the same size.
        this.setSegmentTypes(Arrays.copyOf(types, typesSize));
        this.setPoints(Arrays.copyOf(points, pointsSize));
    }

    /**
     * Gets the points array.
     *
     * @return the points array.
     */
    public PointF2[] getPoints() {
        return points;
    }

    /**
     * Sets the points.
     *
     * @param value the points to set.
     */
    public void setPoints(PointF2[] value) {
        points = value;
    }

    /**
     * Gets the types array.
     *
     * @return the types array.
     */
    public byte[] getSegmentTypes() {
        return segmentTypes;
    }

    /**
     * Sets the types.
     *
     * @param value the types to set.
     */
    public void setSegmentTypes(byte[] value) {
        segmentTypes = value;
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    public Object deepClone() {
        PathGeometry2 result = new PathGeometry2();

        // If either array is null, the result keeps both arrays null.
        if (this.getSegmentTypes() == null || this.getPoints() == null) {
            return result;
        }

        // If either array is empty, both arrays in the result become empty.
        if (this.getSegmentTypes().length == 0 || this.getPoints().length == 0) {
            result.setPoints(new PointF2[0]);
            result.setSegmentTypes(new byte[0]);

            return result;
        }

        byte[] types = new byte[this.getSegmentTypes().length];
        SystemArray.copy(this.getSegmentTypes(), 0, types, 0, this.getSegmentTypes().length);

        // New PointF2 objects are created, so the clone shares no points with this instance.
        PointF2[] points = new PointF2[this.getPoints().length];
        for (int i = 0; i < this.getPoints().length; i++) {
            points[i] = new PointF2(this.getPoints()[i].getX(), this.getPoints()[i].getY());
        }

        result.setPoints(points);
        result.setSegmentTypes(types);

        return result;
    }
}
