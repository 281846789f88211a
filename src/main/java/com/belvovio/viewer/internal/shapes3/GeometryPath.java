/*
 * Records a path as an ordered list of segments, each a ValueArrayPair holding a kind byte and its
 * float arguments. The kinds are 0 close (no values), 1 move (x, y), 2 line (x, y), 3 arc (x, y,
 * width, height), 4 quadratic (two points) and 5 cubic (three points). Every builder method goes
 * through addSegment, which rejects NaN arguments before anything is stored. PathShape.setPaths
 * reads these kinds and values, together with the fill mode and closed flag.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

/**
 * Represents a graphics path built from segments.
 *
 */
public final class GeometryPath implements Path2 {
    /**
     * Defaults used by the public constructor are fill mode 1 and closed; only the package-private
     * constructor sets other values.
     */
    private byte fillMode = 1;
    private boolean closed = true;
    /**
     * Created on first use, so a path with no segments keeps a null list until getSegments or
     * addSegment runs.
     */
    private ItemList<ValueArrayPair> segments;

    /**
     * Initializes a new instance of the {@link GeometryPath} class.
     */
    public GeometryPath() {
    }

    @Override
    public final ColorPalette2[] getSegments() {
        if (this.segments == null) {
            this.segments = new ItemList<ValueArrayPair>();
        }

        // Returns a new array on each call; a path with no segments gives a zero-length array,
        // which PathShape.setPaths rejects.
        return this.segments.toArray(new ValueArrayPair[0]);
    }

    void moveTo(FloatPoint point) {
        lineTo(point.getX(), point.getY());
    }

    public final void lineTo(float x, float y) {
        addSegment((byte) 2, new float[] { x, y });
    }

    void cubicTo(FloatPoint point1, FloatPoint point2, FloatPoint point3) {
        curveTo((point1.getX()), (point1.getY()), (point2.getX()), (point2.getY()), (point3.getX()), (point3.getY()));
    }

    public final void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        addSegment((byte) 5, new float[] { x1, y1, x2, y2, x3, y3 });
    }

    public final void quadTo(float x1, float y1, float x2, float y2) {
        addSegment((byte) 4, new float[] { x1, y1, x2, y2 });
    }

    @Override
    public final void closeFigure() {
        addSegment((byte) 0, new float[0]);
    }

    void moveToPoint(FloatPoint point) {
        moveToCoords(point.getX(), point.getY());
    }

    public final void moveToCoords(float x, float y) {
        addSegment((byte) 1, new float[] { x, y });
    }

    public final void arcTo(float x, float y, float width, float height) {
        addSegment((byte) 3, new float[] { x, y, width, height });
    }

    /**
     * Gets the fill mode of the path.
     *
     * @return the fillMode
     */
    public final byte getFillMode() {
        return fillMode;
    }

    /**
     * Gets the closed property of the path.
     *
     * @return the closed
     */
    public final boolean isClosed() {
        return closed;
    }

    GeometryPath(byte fillMode, boolean closed) {
        this.fillMode = fillMode;
        this.closed = closed;
    }

    /**
     * Example: args {1.0f, NaN} throws on the second value. Because this check runs before the
     * list is touched, a rejected call adds nothing.
     */
    private void checkNoNaN(float[] args) {
        for (float d : args) {
            if (FloatUtil.isNaN(d)) {
                throw new ArgumentException2("Path data can't be NaN");
            }
        }
    }

    private ValueArrayPair addSegment(byte kind, float[] args) {
        checkNoNaN(args);

        if (this.segments == null) {
            this.segments = new ItemList<ValueArrayPair>();
        }

        ValueArrayPair coordinates = new ValueArrayPair(kind, args);
        this.segments.addItem(coordinates);
        return coordinates;
    }
}
