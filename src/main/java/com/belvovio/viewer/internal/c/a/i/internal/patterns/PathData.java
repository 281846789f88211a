/*
 * Flattens any Shape into two parallel arrays: one point per control or end point, and one flag
 * byte per point holding its PathIterator segment type, so a quad adds two entries and a cubic
 * three. A close segment sets bit 0x80 on the flag of the last point written. Indices reported by
 * a PathCore's getMarkerIndices get bit 0x20. The getters and setters hold the arrays by
 * reference, while deepClone builds fresh arrays and fresh points.
 */
package com.belvovio.viewer.internal.c.a.i.internal.patterns;

import com.belvovio.viewer.internal.core.api.graphics.internal.geometry.PathCore;
import com.belvovio.viewer.internal.core.api.graphics.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;

public final class PathData implements DeepCloneable {
    private FloatPoint[] points;
    private byte[] flags;

    public PathData() {
    }

    public PathData(Shape path) {
        PathCore pathCore;
        HashSet<Integer> closeSubPaths;
        // Only a PathCore supplies marker indices; any other Shape is wrapped and gets an empty
        // marker set, so it never gets 0x20 bits.
        if (path instanceof PathCore) {
            pathCore = (PathCore) path;
            closeSubPaths = pathCore.getMarkerIndices();
        } else {
            pathCore = new PathCore(path);
            closeSubPaths = new HashSet<Integer>();
        }

        // Initial buffers; each grows by at most maxDim entries at a time
        int flagsSize = 20;
        int pointsSize = 20;
        int maxDim = 500;
        byte[] flags = new byte[flagsSize];
        float[] pts = new float[6];
        FloatPoint[] points = new FloatPoint[pointsSize];
        int flagsPos = 0;
        int pointsPos = 0;
        for (PathIterator iter = pathCore.getPathIterator(null); !iter.isDone(); iter.next()) {
            byte type = (byte) iter.currentSegment(pts);

            // Keeps room for the three flags a cubic adds. Growth doubles the array until it
            // passes 500 and then adds 500 each time, for example 20, 40, 80, 160, 320, 640, 1140.
            if (flagsPos + 3 >= flags.length) {
                int growth = flags.length > maxDim ? maxDim : flags.length;
                flags = Arrays.copyOf(flags, flags.length + growth);
            }

            // Uses the same growth rule for points, with a margin of six slots, so a cubic's three
            // points always fit.
            if (pointsPos + 6 >= points.length) {
                int growth = points.length > maxDim ? maxDim : points.length;
                points = Arrays.copyOf(points, points.length + growth);
            }

            switch (type) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    flags[flagsPos++] = type;
                    points[pointsPos++] = new FloatPoint(pts[0], pts[1]);
                    break;

                case PathIterator.SEG_QUADTO:
                    flags[flagsPos++] = type;
                    flags[flagsPos++] = type;
                    points[pointsPos++] = new FloatPoint(pts[0], pts[1]);
                    points[pointsPos++] = new FloatPoint(pts[2], pts[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    flags[flagsPos++] = type;
                    flags[flagsPos++] = type;
                    flags[flagsPos++] = type;
                    points[pointsPos++] = new FloatPoint(pts[0], pts[1]);
                    points[pointsPos++] = new FloatPoint(pts[2], pts[3]);
                    points[pointsPos++] = new FloatPoint(pts[4], pts[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    // Tags the point already written rather than adding an entry, so a close adds
                    // no point.
                    flags[flagsPos - 1] |= 0x80;
                    break;
                default:
                    break;
            }
        }

        for (Integer aCloseSubPaths : closeSubPaths) {
            // Marker indices address positions in the flags array, which are also the positions of
            // the matching points.
            flags[aCloseSubPaths] |= 0x20;
        }

        // Trims both buffers to the entries actually written; every segment case adds as many
        // flags as points, so the two arrays end with equal length.
        setFlags(Arrays.copyOf(flags, flagsPos));
        setPoints(Arrays.copyOf(points, pointsPos));
    }

    public FloatPoint[] getPoints() {
        // Returns the stored array itself, so changes made through it change this object.
        return points;
    }

    public void setPoints(FloatPoint[] value) {
        points = value;
    }

    public byte[] getFlags() {
        return flags;
    }

    public void setFlags(byte[] value) {
        flags = value;
    }

    @Override
    public Object deepClone() {
        PathData result = new PathData();
        // If either array is null, both stay null in the clone; if either is empty, both become
        // empty arrays.
        if (flags != null && points != null) {
            if (flags.length == 0 || points.length == 0) {
                result.setPoints(new FloatPoint[0]);
                result.setFlags(new byte[0]);
            } else {
                byte[] cflags = new byte[flags.length];
                System.arraycopy(flags, 0, cflags, 0, flags.length);
                FloatPoint[] cpoints = new FloatPoint[points.length];
                // The loop body is empty because the update clause does the work, building a new
                // FloatPoint for each index so the clone shares no point objects.
                for (int idx = 0; idx < points.length; cpoints[idx] = new FloatPoint(points[idx].getX(), points[idx].getY()), idx++)
                    ;
                result.setPoints(cpoints);
                result.setFlags(cflags);
            }
        }
        return result;
    }
}
