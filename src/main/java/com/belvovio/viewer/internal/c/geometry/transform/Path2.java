package com.belvovio.viewer.internal.c.geometry.transform;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Cloneable;
import com.belvovio.viewer.internal.lib.graphics.runtime.system.clipping.ClipContext;
import com.belvovio.viewer.internal.drawing10.FloatPoint;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds parallel arrays: types[i] describes points[i]. The low bits hold the PathIterator segment
 * type, 0x80 marks a closing point and 0x20 marks an index flagged by the source.
 */
public final class Path2 implements Cloneable {
    private FloatPoint[] points;
    private byte[] types;

    public Path2() {
    }

    public Path2(Shape shape) {
        // Construct from a shape
        ClipContext source;
        HashSet pointTypes;

        // Only a ClipContext carries flagged point indices. Any other shape is wrapped with none.
        if (shape instanceof ClipContext) {
            source = (ClipContext) shape;
            pointTypes = source.getFlaggedIndices();
        } else {
            source = new ClipContext(shape);
            pointTypes = new HashSet();
        }

        int gIdx = 0;
        int pIdx = 0;
        int gSize = 20;
        int pSize = 20;
        byte[] types = new byte[gSize];
        float[] coords = new float[6];
        FloatPoint[] points = new FloatPoint[pSize];

        PathIterator path = source.getPathIterator(null);
        while (!path.isDone()) {
            byte seg = (byte) path.currentSegment(coords);

            // Grow the arrays when needed, by at most 500 elements at a time
            if ((gIdx + 3) >= types.length) {
                int incrementSize = types.length <= 500 ? types.length : 500;
                types = Arrays.copyOf(types, types.length + incrementSize);
            }
            if ((pIdx + 6) >= points.length) {
                int incrementSize = points.length <= 500 ? points.length : 500;
                points = Arrays.copyOf(points, points.length + incrementSize);
            }

            switch (seg) {
                case PathIterator.SEG_CLOSE:
                    // Mark the last point as a close point
                    types[gIdx - 1] |= 0x80;
                    break;

                case PathIterator.SEG_CUBICTO:
                    // Each of a curve's points gets its own type entry, keeping types and points
                    // the same length.
                    types[gIdx++] = seg;
                    types[gIdx++] = seg;
                    types[gIdx++] = seg;
                    points[pIdx++] = new FloatPoint(coords[0], coords[1]);
                    points[pIdx++] = new FloatPoint(coords[2], coords[3]);
                    points[pIdx++] = new FloatPoint(coords[4], coords[5]);
                    break;

                case PathIterator.SEG_LINETO:
                    types[gIdx++] = seg;
                    points[pIdx++] = new FloatPoint(coords[0], coords[1]);
                    break;

                case PathIterator.SEG_MOVETO:
                    types[gIdx++] = seg;
                    points[pIdx++] = new FloatPoint(coords[0], coords[1]);
                    break;

                case PathIterator.SEG_QUADTO:
                    types[gIdx++] = seg;
                    types[gIdx++] = seg;
                    points[pIdx++] = new FloatPoint(coords[0], coords[1]);
                    points[pIdx++] = new FloatPoint(coords[2], coords[3]);
                    break;
            }
            path.next();
        }

        // Set the 0x20 flag on the point indices listed by the source shape
        for (Iterator it = pointTypes.iterator(); it.hasNext(); ) {
            int pt = ((Integer) it.next()).intValue();
            // Flagged indices at or past gIdx are dropped by the trim below. Indices beyond the
            // array length throw.
            types[pt] |= 0x20;
        }

        // Set up path array
        this.setTypes(Arrays.copyOf(types, gIdx));
        this.setPoints(Arrays.copyOf(points, pIdx));
    }

    /// <summary>
    /// Array of vertices that identify the points of the path.
    /// </summary>
    public FloatPoint[] getPoints() {
        // Returns the stored array itself. The same holds for getTypes.
        return this.points;
    }

    public void setPoints(FloatPoint[] value) {
        points = value;
    }

    /// <summary>
    /// Gets bit array of point types which define visual behaviour of points.
    /// </summary>
    public byte[] getTypes() {
        return this.types;
    }

    /**
     * Bit array of point types which define visual behaviour of points.
     */
    public void setTypes(byte[] value) {
        this.types = value;
    }

    /// <summary>
    /// Creates a <see cref="Path2"/> class instance that is exact copy of the current instance.
    /// </summary>
    /// <returns>
    /// Copy of current <see cref="Path2"/> instance.
    /// </returns>
    @Override
    public Object clone() {
        Path2 result = new Path2();

        // If either array is null, the copy has both arrays null.
        if (this.types == null || this.points == null) {
            return result;
        }

        // If either array is empty, the copy gets two empty arrays even when the other array has
        // entries.
        if (this.types.length == 0 || this.points.length == 0) {
            result.setPoints(new FloatPoint[0]);
            result.setTypes(new byte[0]);

            return result;
        }

        byte[] newTypes = new byte[this.types.length];
        BaseArray.copy(this.types, 0, newTypes, 0, this.types.length);

        FloatPoint[] newPoints = new FloatPoint[this.points.length];
        // Each point is copied, so changes to the clone's points do not reach this path.
        for (int i = 0; i < points.length; i++) {
            newPoints[i] = new FloatPoint(this.points[i].getX(), this.points[i].getY());
        }

        result.setPoints(newPoints);
        result.setTypes(newTypes);

        return result;
    }
}
