/*
 * Converts a java.awt.geom PathIterator into a PathElement. Each move-to starts a new unfilled
 * PathBuilder. Runs of straight line-to points are buffered and flushed as one PointPath,
 * quadratic curves are raised to cubic ones, and cubic curves pass through; a close marks the
 * current builder filled. The convert methods differ only in where the iterator comes from and
 * which options scale the coordinates.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.SegmentQuery;
import com.belvovio.viewer.internal.shapes.platform.system.drawing.geometry.GeometryPath;
import com.belvovio.viewer.internal.pdf.content.BezierSegment;
import com.belvovio.viewer.internal.shapes.render.content.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.PathElement;
import com.belvovio.viewer.internal.pdf.content.PointPath;
import com.belvovio.viewer.internal.pdf.content.Quad;
import com.belvovio.viewer.internal.shapes.render.diagnostics.ArcTo;

import java.awt.geom.PathIterator;

public class PathConverter {
    public static PathElement convertShapeDefault(GeometryPath shape) {
        DefaultGraphics graphics = new DefaultGraphics();
        // Line join 2 is the only setting made on the default graphics before conversion.
        graphics.setLineJoin(2);
        return convertShape(shape, graphics);
    }

    public static PathElement convertShape(GeometryPath shape, BaseGraphics options) {
        return convertPathIterator(shape.getPathIterator(null), options);
    }

    public static PathElement convertShapeObject(SegmentQuery shape, BaseGraphics options) {
        return convertPathIterator(shape.getPathIterator(null), options);
    }

    /**
     * Every coordinate, including unused slots, goes through options.scaleValue first. scaleFactor
     * stays 1.0, so the later multiplications leave scaled values unchanged. On any exception the
     * error is logged and the paths built so far are returned.
     */
    public static PathElement convertPathIterator(PathIterator pIter, BaseGraphics options) {
        PathElement toret = null;
        PathBuilder pathSegmentBuilder = null;
        float scaleFactor = 1.0f;
        try {
            toret = new PathElement();
            double[] coords = new double[6];
            double lastX = 0.0d;
            double lastY = 0.0d;
            int pathPointNumber = 0;
            // Reusable buffer for the current straight-line run; pathPointNumber counts the valid
            // points in it, and appendPoint may replace it with a larger array.
            PointF2[] vertices = new PointF2[4];
            // True after a move-to or close, meaning the next line-to must first record the
            // current point as the run's start.
            boolean newSegment = true;
            while (!pIter.isDone()) {
                int segmentType = pIter.currentSegment(coords);
                for (int i = 0; i < coords.length; i++) {
                    coords[i] = options.scaleValue((float) coords[i]);
                }
                switch (segmentType) {
                    case 0:
                        // Pending straight segments belong to the previous subpath, so they are
                        // flushed into its builder before a new one is created.
                        if (pathPointNumber > 0) {
                            flushPoints(pathSegmentBuilder, vertices, pathPointNumber, scaleFactor);
                            pathPointNumber = 0;
                        }
                        newSegment = true;
                        pathSegmentBuilder = new PathBuilder();
                        pathSegmentBuilder.setFilled(false);
                        toret.addPath(pathSegmentBuilder);
                        lastX = coords[0];
                        lastY = coords[1];
                        break;
                    case 1:
                        // The first line-to after a move-to or close records the starting point
                        // too, so a move to (0,0) followed by a line to (5,0) buffers two points.
                        if (newSegment) {
                            vertices = appendPoint(vertices, pathPointNumber, (float) lastX, (float) lastY);
                            pathPointNumber++;
                        }
                        newSegment = false;
                        vertices = appendPoint(vertices, pathPointNumber, (float) coords[0], (float) coords[1]);
                        pathPointNumber++;
                        lastX = coords[0];
                        lastY = coords[1];
                        break;
                    case 2: {
                        // Curves are emitted as separate segments, so any buffered line run must
                        // be written first to keep the segment order.
                        if (pathPointNumber > 0) {
                            flushPoints(pathSegmentBuilder, vertices, pathPointNumber, scaleFactor);
                            pathPointNumber = 0;
                        }
                        newSegment = false;
                        // quadratic segment expressed as a cubic Bezier
                        double controlX = coords[0];
                        double controlY = coords[1];
                        double controlX2 = coords[2];
                        double controlY2 = coords[3];
                        // The cubic control points sit one third of the way from the quadratic
                        // control point towards each end point: start (0,0), control (3,3) and end
                        // (6,0) give (2,2) and (4,2).
                        double controlX3 = controlX + ((lastX - controlX) / 3.0d);
                        double controlY3 = controlY + ((lastY - controlY) / 3.0d);
                        double controlX4 = controlX + ((controlX2 - controlX) / 3.0d);
                        double controlY4 = controlY + ((controlY2 - controlY) / 3.0d);
                        // The Quad corners carry the cubic in order: bottom-left is the start,
                        // bottom-right the first control, top-right the second control, top-left
                        // the end.
                        Quad quad = new Quad();
                        quad.setBottomLeft(new PointF2(lastX * scaleFactor, lastY * scaleFactor));
                        quad.setBottomRight(new PointF2(controlX3 * scaleFactor, controlY3 * scaleFactor));
                        quad.setTopRight(new PointF2(controlX4 * scaleFactor, controlY4 * scaleFactor));
                        quad.setTopLeft(new PointF2(controlX2 * scaleFactor, controlY2 * scaleFactor));
                        pathSegmentBuilder.addSegments(new BezierSegment(quad));
                        lastX = controlX2;
                        lastY = controlY2;
                        break;
                    }
                    case 3: {
                        if (pathPointNumber > 0) {
                            flushPoints(pathSegmentBuilder, vertices, pathPointNumber, scaleFactor);
                            pathPointNumber = 0;
                        }
                        newSegment = false;
                        Quad quad2 = new Quad();
                        quad2.setBottomLeft(new PointF2(lastX * scaleFactor, lastY * scaleFactor));
                        quad2.setBottomRight(new PointF2(coords[0] * scaleFactor, coords[1] * scaleFactor));
                        quad2.setTopRight(new PointF2(coords[2] * scaleFactor, coords[3] * scaleFactor));
                        quad2.setTopLeft(new PointF2(coords[4] * scaleFactor, coords[5] * scaleFactor));
                        pathSegmentBuilder.addSegments(new BezierSegment(quad2));
                        lastX = coords[4];
                        lastY = coords[5];
                        break;
                    }
                    case 4:
                        if (pathPointNumber > 0) {
                            flushPoints(pathSegmentBuilder, vertices, pathPointNumber, scaleFactor);
                            pathPointNumber = 0;
                        }
                        newSegment = true;
                        // A close marks the whole current builder filled, covering every segment
                        // already added to it.
                        pathSegmentBuilder.setFilled(true);
                        break;
                }
                pIter.next();
            }
            // A trailing line run with no later move, curve or close is flushed here.
            if (pathPointNumber > 0) {
                flushPoints(pathSegmentBuilder, vertices, pathPointNumber, scaleFactor);
            }
        } catch (Exception e) {
            ArcTo.logException(e);
        }
        return toret;
    }

    /**
     * Writes the point at index, first doubling the array to index * 2 when it is full, so index 4
     * in a length-4 array grows it to 8. Existing PointF2 objects are overwritten in place and
     * reused across runs.
     */
    private static PointF2[] appendPoint(PointF2[] vertices, int index, float x, float y) {
        PointF2[] backup = null;
        PointF2[] vertices2 = vertices;
        if (index >= vertices2.length) {
            backup = vertices2;
            vertices2 = new PointF2[index << 1];
            System.arraycopy(backup, 0, vertices2, 0, backup.length);
        }
        if (vertices2[index] == null) {
            vertices2[index] = new PointF2(x, y);
        } else {
            vertices2[index].setX(x);
            vertices2[index].setY(y);
        }
        return vertices2;
    }

    /**
     * Copies the first vertexCount buffered points into fresh objects and a flat x,y float array,
     * so three points give six floats; the copy keeps the PointPath independent of the reused
     * buffer.
     */
    private static void flushPoints(PathBuilder pathSegmentBuilder, PointF2[] vertices, int vertexCount, double scaleFactor) throws Exception {
        PointF2[] scaledVertices = new PointF2[vertexCount];
        for (int i = 0; i < vertexCount; i++) {
            scaledVertices[i] = new PointF2(vertices[i].getX() * scaleFactor, vertices[i].getY() * scaleFactor);
        }
        float[] coords = new float[scaledVertices.length * 2];
        for (int i2 = 0; i2 < scaledVertices.length; i2++) {
            coords[i2 * 2] = scaledVertices[i2].getX();
            coords[(i2 * 2) + 1] = scaledVertices[i2].getY();
        }
        pathSegmentBuilder.addSegments(new PointPath(coords));
    }
}
