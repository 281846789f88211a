/*
 * Flattens a Shape into parallel arrays of points and per-point type bytes, and deep-copies them.
 * The constructor walks the shape's PathIterator through a NativePath, reusing its marker indices
 * when the shape already is one, and writes one type byte per emitted point. A closing segment
 * sets bit 0x80 on the last type byte, and each marker index gets bit 32. The buffers grow in
 * bounded steps and are trimmed to their used length before being stored through the setters.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing5;

import com.belvovio.viewer.internal.c.a.cd.g.geom.NativePath;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;

public final class PathData implements DeepCloneable {

    /**
     * Initializes a new instance of the {@link PathData} class.
     */
    public PathData() {}

    /**
     * Initializes a new instance of the {@link PathData} class.
     *
     * @param path
     *            The path to initialize a new instance of the {@link PathData}
     *            class with.
     */
    public PathData(Shape path) {
        HashSet<Integer> markers;
        NativePath nativePath;
        if (path instanceof NativePath) {
            nativePath = (NativePath)path;
            markers = nativePath.getMarkers();
        } else {
            nativePath = new NativePath(path);
            markers = new HashSet<Integer>();
        }
        // Both buffers start at 20 entries and grow by their current length, capped at 500 per
        // step: 20, 40, 80, 160, 320, 640, then 1140.
        int initTypesLength = 20;
        final int capacityIncrease = 500;
        byte[] pointTypesList = new byte[initTypesLength];
        float[] coords = new float[6];
        FloatPoint[] pointArray = new FloatPoint[initTypesLength];
        int pointTypesUsed = 0;
        int pointsUsed = 0;
        PathIterator iterator = nativePath.getPathIterator(null);
        while (!iterator.isDone()) {
            byte currentType = (byte) iterator.currentSegment(coords);
            // Grows before writing, so the three type bytes a cubic segment adds always fit after
            // the check.
            if (pointTypesUsed + 3 >= pointTypesList.length) {
                int increase = pointTypesList.length;
                if (increase > capacityIncrease)
                    increase = capacityIncrease;
                pointTypesList = Arrays.copyOf(pointTypesList,
                        pointTypesList.length + increase);
            }
            // Points get the same test with a margin of 6, more than the three points a cubic
            // segment adds.
            if (pointsUsed + 6 >= pointArray.length) {
                int increase = pointArray.length;
                if (increase > capacityIncrease)
                    increase = capacityIncrease;
                pointArray = Arrays.copyOf(pointArray, pointArray.length
                        + increase);
            }
            switch (currentType) {
                case PathIterator.SEG_MOVETO:
                    pointTypesList[pointTypesUsed++] = currentType;
                    pointArray[pointsUsed++] = new FloatPoint(coords[0],
                            coords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    pointTypesList[pointTypesUsed++] = currentType;
                    pointArray[pointsUsed++] = new FloatPoint(coords[0],
                            coords[1]);
                    break;
                // Each point of a quadratic or cubic segment gets its own copy of the segment
                // type, so types and points stay index-aligned: a quadratic adds two of each and a
                // cubic three.
                case PathIterator.SEG_QUADTO:
                    pointTypesList[pointTypesUsed++] = currentType;
                    pointTypesList[pointTypesUsed++] = currentType;
                    pointArray[pointsUsed++] = new FloatPoint(coords[0],
                            coords[1]);
                    pointArray[pointsUsed++] = new FloatPoint(coords[2],
                            coords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    pointTypesList[pointTypesUsed++] = currentType;
                    pointTypesList[pointTypesUsed++] = currentType;
                    pointTypesList[pointTypesUsed++] = currentType;
                    pointArray[pointsUsed++] = new FloatPoint(coords[0],
                            coords[1]);
                    pointArray[pointsUsed++] = new FloatPoint(coords[2],
                            coords[3]);
                    pointArray[pointsUsed++] = new FloatPoint(coords[4],
                            coords[5]);
                    break;
                // A close adds no point; it ORs 0x80 into the type byte of the last point written.
                case PathIterator.SEG_CLOSE:
                    pointTypesList[pointTypesUsed - 1] |= 0x80;
                    break;
                // Unknown segment types add nothing.
                default:
                    break;
            }
            iterator.next();
        }
        // Markers are applied after every segment is read; an index must be below pointTypesUsed
        // for its bit to survive the trim below.
        for (int index : markers)
            pointTypesList[index] |= 32;
        // Trims both buffers to their used lengths; a shape with no segments gives two empty
        // arrays.
        setPointTypes(Arrays.copyOf(pointTypesList, pointTypesUsed));
        setPoints(Arrays.copyOf(pointArray, pointsUsed));
    }

    /**
     * Gets the coordinates of the points that form the path.
     *
     * @return An array of {@link FloatPoint} that represents the coordinates of the
     *         points.
     */
    private FloatPoint[] points;

    /**
     * Returns the stored array itself, not a copy, so callers share it with this object.
     */
    public FloatPoint[] getPoints() {
        return this.points;
    }

    /**
     * Stores the reference as given; later changes by the caller show through.
     */
    public void setPoints(FloatPoint[] points) {
        this.points = points;
    }

    /**
     * Gets an array of bytes that specifies the type of each corresponding point
     * in the {@link PathData#getPoints()} array.
     *
     * @return An array of bytes that specifies the type of each corresponding
     *         point.
     */
    private byte[] pointTypes;

    /**
     * Returns the stored array itself; entries align by index with getPoints.
     */
    public byte[] getPointTypes() {
        return this.pointTypes;
    }

    public void setPointTypes(byte[] pointTypes) {
        this.pointTypes = pointTypes;
    }

    /**
     * Null arrays give a PathData whose arrays stay null. If either array is empty, both arrays of
     * the copy are empty. Otherwise the types are copied and each FloatPoint is rebuilt from its
     * coordinates, so the clone shares no point objects.
     */
    @Override
    public Object deepClone() {
        PathData result = new PathData();
        if (pointTypes == null || points == null)
            return result;
        if (pointTypes.length == 0 || points.length == 0) {
            result.setPoints(new FloatPoint[0]);
            result.setPointTypes(new byte[0]);
        } else {
            byte[] resultTypes = new byte[pointTypes.length];
            System.arraycopy(pointTypes, 0, resultTypes, 0, pointTypes.length);
            FloatPoint[] resultPoints = new FloatPoint[points.length];
            for (int i = 0; i < points.length; i++)
                resultPoints[i] = new FloatPoint(points[i].getX(), points[i]
                        .getY());
            result.setPoints(resultPoints);
            result.setPointTypes(resultTypes);
        }
        return result;
    }
}
