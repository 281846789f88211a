/*
 * Flattens a java.awt Shape into two parallel arrays: one FloatPoint per path coordinate and one
 * type byte per point. The constructor walks the shape's PathIterator and writes a type byte for
 * every point a segment yields. Each close segment becomes a flag bit on the previous point's
 * byte. A second flag bit is then set on each index the wrapper reports as marked. deepClone
 * copies both arrays into a fresh instance and builds new FloatPoint objects, so the clone shares
 * no point with the source.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics2;

import com.belvovio.viewer.internal.core.drawing.engine.internal.geometry.ShapeWrapper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class GraphicsPath2 implements DeepCloneable {

    /**
     * Path coordinates in iteration order; index i pairs with pointTypes[i]. Stays null after the
     * no-argument constructor.
     */
    private FloatPoint[] points;

    /**
     * The low bits hold the PathIterator segment code of the point's segment; 0x80 closes the
     * subpath ending at that point, and 0x20 flags a marked index.
     */
    private byte[] pointTypes;

    public GraphicsPath2() {
    }

    public GraphicsPath2(final Shape shape) {
        ShapeWrapper shapeWrapper;
        Set<Integer> markedIndices;

        // A ShapeWrapper already carries its marked indices; any other shape is wrapped and gets
        // an empty set, so none of its type bytes receives the 0x20 flag.
        if (shape instanceof ShapeWrapper) {
            shapeWrapper = (ShapeWrapper) shape;
            markedIndices = shapeWrapper.getMarkedIndices();
        } else {
            shapeWrapper = new ShapeWrapper(shape);
            markedIndices = new HashSet<Integer>();
        }

        // Both arrays start with 20 slots; each growth step adds the current length capped at 500,
        // so capacity goes 20, 40, 80, 160, 320, 640, then 1140, 1640 and so on.
        int initialSize = 20;
        int typesCount = 0;
        int pointsCount = 0;
        int segmentBufferSize = 6;
        int maxGrowSize = 500;

        byte[] types = new byte[initialSize];
        float[] buffer = new float[segmentBufferSize];
        FloatPoint[] points2 = new FloatPoint[initialSize];

        // Get segments.
        final PathIterator iterator = shapeWrapper.getPathIterator(null);
        while (!iterator.isDone()) {
            final int segm = iterator.currentSegment(buffer);
            final byte type = (byte) segm;

            // Growth is checked once per segment, before the switch, so there is always room for
            // the up to three type entries a cubic segment adds.
            if (typesCount + 3 >= types.length) {
                final int growSize = types.length > maxGrowSize ? maxGrowSize : types.length;
                types = Arrays.copyOf(types, types.length + growSize);
            }

            // The margin of six covers the three points a cubic segment can add, with room to
            // spare.
            if (pointsCount + segmentBufferSize >= points2.length) {
                final int growSize = points2.length > maxGrowSize ? maxGrowSize : points2.length;
                points2 = Arrays.copyOf(points2, points2.length + growSize);
            }

            // Codes 0 and 1 are move and line with one point, 2 is a quadratic curve with two, and
            // 3 is a cubic with three; each point's type byte repeats its segment's code, so a
            // quadratic adds types {2, 2}.
            switch (type) {
                case 0:
                case 1: {
                    types[typesCount++] = type;
                    points2[pointsCount++] = new FloatPoint(buffer[0], buffer[1]);
                    break;
                }
                case 2: {
                    types[typesCount++] = type;
                    types[typesCount++] = type;
                    points2[pointsCount++] = new FloatPoint(buffer[0], buffer[1]);
                    points2[pointsCount++] = new FloatPoint(buffer[2], buffer[3]);
                    break;
                }
                case 3: {
                    types[typesCount++] = type;
                    types[typesCount++] = type;
                    types[typesCount++] = type;
                    points2[pointsCount++] = new FloatPoint(buffer[0], buffer[1]);
                    points2[pointsCount++] = new FloatPoint(buffer[2], buffer[3]);
                    points2[pointsCount++] = new FloatPoint(buffer[4], buffer[5]);
                    break;
                }
                case 4: {
                    // Modify the last point type to close it.
                    types[typesCount - 1] |= 0x80;
                    break;
                }
            }
            iterator.next();
        }

        // Flag the marked point indices.
        final Iterator<Integer> markedIndicesIterator = markedIndices.iterator();
        // Marked indices address type entries directly and are applied before trimming, so only an
        // index below the number of points written survives into the result.
        while (markedIndicesIterator.hasNext()) {
            final int index = markedIndicesIterator.next();
            types[index] |= 0x20;
        }

        // Both arrays are trimmed to the counts actually written, which drops the unused growth
        // slack.
        setPointTypes(Arrays.copyOf(types, typesCount));
        setPoints(Arrays.copyOf(points2, pointsCount));
    }

    /**
     * Returns the stored array itself, so writes through it change this path.
     */
    public FloatPoint[] getPoints() {
        return points;
    }

    public void setPoints(FloatPoint[] points) {
        this.points = points;
    }

    public byte[] getPointTypes() {
        return pointTypes;
    }

    public void setPointTypes(byte[] pointTypes) {
        this.pointTypes = pointTypes;
    }

    @Override
    public Object deepClone() {
        final GraphicsPath2 graphicsPath2 = new GraphicsPath2();

        // If either array is null, the clone keeps both arrays null.
        if (pointTypes == null || points == null)
            return graphicsPath2;

        // If either array is empty, the clone gets two fresh empty arrays, even if the other array
        // has entries.
        if (pointTypes.length == 0 || points.length == 0) {
            graphicsPath2.setPoints(new FloatPoint[] {});
            graphicsPath2.setPointTypes(new byte[] {});
        } else {
            byte[] pointTypes = new byte[this.pointTypes.length];
            SystemArray.copyRange(
                    SystemArray.wrapVector(this.pointTypes),
                    0,
                    SystemArray.wrapVector(pointTypes),
                    0,
                    this.pointTypes.length
            );

            // Each point is rebuilt from its coordinates, so edits to the clone's points leave
            // this path untouched.
            FloatPoint[] points = new FloatPoint[this.points.length];
            for (int i = 0; i < this.points.length; i++) {
                points[i] = new FloatPoint(this.points[i].getX(), this.points[i].getY());
            }

            graphicsPath2.setPoints(points);
            graphicsPath2.setPointTypes(pointTypes);
        }

        return graphicsPath2;
    }
}
