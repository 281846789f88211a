/*
 * Turns any java.awt Shape into two parallel arrays: one PointF2 per coordinate the path iterator
 * reports, and one type byte per point. The constructor walks the shape's segments, repeating each
 * segment's type once per point it adds. It then sets bit 128 on the last type byte before a
 * close, and sets bit 32 on type bytes at indices a ShapeConverter reports as flagged. The
 * accessors hand out and store the arrays themselves, while deepClone builds independent copies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry3.ShapeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public final class PathData implements DeepCloneable {
    /**
     * When built from a shape, holds exactly as many entries as pathTypes, each point paired with
     * the type byte at the same index.
     */
    private PointF2[] points;
    private byte[] pathTypes;

    public PathData() {
    }

    public PathData(Shape shape) {
        ShapeConverter converter;
        HashSet<Integer> flaggedIndices;
        // A shape that is already a ShapeConverter supplies its own flagged indices, while any
        // other shape is wrapped and gets none.
        if (shape instanceof ShapeConverter) {
            converter = (ShapeConverter)shape;
            flaggedIndices = converter.getFlaggedIndices();
        } else {
            converter = new ShapeConverter(shape);
            flaggedIndices = new HashSet<Integer>();
        }

        int index = 0;
        int pointIndex = 0;
        // Caps growth per resize, so buffers double from 20 until a step would exceed 500: 20, 40,
        // 80, 160, 320, 640, then 1140, 1640 and so on.
        int quota = 500;
        int quotaAux = 20;
        byte[] pathTypesAux = new byte[20];
        float[] floatPoints = new float[6];
        PointF2[] pointsAux = new PointF2[20];
        for (PathIterator iterator = converter.getPathIterator(null); !iterator.isDone(); iterator.next()) {
            byte type = (byte)iterator.currentSegment(floatPoints);
            // Checked before every segment, so a cubic's three type bytes always fit before they
            // are written.
            if (index + 3 >= pathTypesAux.length) {
                int increment = pathTypesAux.length;
                if (increment > quota) {
                    increment = quota;
                }

                pathTypesAux = Arrays.copyOf(pathTypesAux, pathTypesAux.length + increment);
            }

            if (pointIndex + 6 >= pointsAux.length) {
                int increment = pointsAux.length;
                if (increment > quota) {
                    increment = quota;
                }

                pointsAux = Arrays.copyOf(pointsAux, pointsAux.length + increment);
            }

            // The cases are PathIterator's SEG_MOVETO, SEG_LINETO, SEG_QUADTO, SEG_CUBICTO and
            // SEG_CLOSE; a quadratic stores its control and end points, a cubic its two controls
            // and end point.
            switch (type) {
                case 0:
                    pathTypesAux[index++] = type;
                    pointsAux[pointIndex++] = new PointF2(floatPoints[0], floatPoints[1]);
                    break;
                case 1:
                    pathTypesAux[index++] = type;
                    pointsAux[pointIndex++] = new PointF2(floatPoints[0], floatPoints[1]);
                    break;
                case 2:
                    pathTypesAux[index++] = type;
                    pathTypesAux[index++] = type;
                    pointsAux[pointIndex++] = new PointF2(floatPoints[0], floatPoints[1]);
                    pointsAux[pointIndex++] = new PointF2(floatPoints[2], floatPoints[3]);
                    break;
                case 3:
                    pathTypesAux[index++] = type;
                    pathTypesAux[index++] = type;
                    pathTypesAux[index++] = type;
                    pointsAux[pointIndex++] = new PointF2(floatPoints[0], floatPoints[1]);
                    pointsAux[pointIndex++] = new PointF2(floatPoints[2], floatPoints[3]);
                    pointsAux[pointIndex++] = new PointF2(floatPoints[4], floatPoints[5]);
                    break;
                // A close adds no point, so only the previous type byte changes; a close arriving
                // before any point makes index - 1 equal -1 and throws.
                case 4:
                    // a closing segment marks the last recorded point type
                    pathTypesAux[index - 1] = (byte)(pathTypesAux[index - 1] | 128);
            }
        }

        Iterator<Integer> flaggedIndicesIterator = flaggedIndices.iterator();

        // Flagged indices address the type array, so they must be below the count of stored types
        // for the mark to survive trimming.
        while(flaggedIndicesIterator.hasNext()) {
            Integer flaggedIndex = flaggedIndicesIterator.next();
            pathTypesAux[flaggedIndex] = (byte)(pathTypesAux[flaggedIndex] | 32);
        }

        // Trims the growth slack so array lengths equal the numbers of entries actually recorded.
        this.setPathTypes(Arrays.copyOf(pathTypesAux, index));
        this.setPoints(Arrays.copyOf(pointsAux, pointIndex));
    }

    /**
     * Returns the stored array itself, so edits by the caller change this object.
     */
    public PointF2[] getPoints() {
        return this.points;
    }

    public void setPoints(PointF2[] points) {
        this.points = points;
    }

    public byte[] getPathTypes() {
        return this.pathTypes;
    }

    public void setPathTypes(byte[] pathTypes) {
        this.pathTypes = pathTypes;
    }

    /**
     * If either array is null the clone keeps both fields null. If either is empty both become
     * empty arrays. Otherwise both are copied element by element.
     */
    @Override
    public Object deepClone() {
        PathData clone = new PathData();
        if (this.pathTypes != null && this.points != null) {
            if (this.pathTypes.length != 0 && this.points.length != 0) {
                byte[] typesCopy = new byte[this.pathTypes.length];
                ArrayUtil.copy(ArrayUtil.asArray(this.pathTypes), 0, ArrayUtil.asArray(typesCopy), 0, this.pathTypes.length);
                PointF2[] pointsCopy = new PointF2[this.points.length];

                for(int i = 0; i < this.points.length; ++i) {
                    // A new PointF2 per element keeps later edits to the clone's points out of
                    // this object.
                    pointsCopy[i] = new PointF2(this.points[i].getX(), this.points[i].getY());
                }

                clone.setPoints(pointsCopy);
                clone.setPathTypes(typesCopy);
            } else {
                clone.setPoints(new PointF2[0]);
                clone.setPathTypes(new byte[0]);
            }

            return clone;
        } else {
            return clone;
        }
    }
}
