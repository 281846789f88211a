/*
 * Builds the built-in stroke ends of types 17 to 20 at a size derived from the unit size. For each
 * segment it measures from the tip (state.x, state.y) to the segment's end. If that end lies
 * within state.size, only endPoint is recorded. Otherwise it finds the point on the segment chosen
 * from state.size and emits a move to the tip and a line to that point. For curves it then draws
 * the remaining piece of the curve. endPoint is then derived from the tip toward that point. Type
 * 20 also shifts the tip along the tip-to-start line by half its size.
 */
package com.belvovio.viewer.internal.rendering.shapes;

import com.belvovio.viewer.internal.core.imaging.graphics.rendering.bezier.BezierUtils;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems.PathCommand;
import com.belvovio.viewer.internal.core.imaging.graphics.rendering.geometry.Geometry2;
import com.belvovio.viewer.internal.core.imaging.graphics.rendering.geometry.Line2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.rendering.paths2.StrokeSetting;

public class RegularShape extends ShapeBase<ShapeState> {

    /**
     * Only codes 17 to 20 give a nonzero size; any other code gives size 0 and offset 0.
     */
    private int type;

    public RegularShape(StrokeSetting setting, int type) {
        super(setting);

        this.type = type;
    }

    /**
     * With unit size 10: type 17 gives 7.25, types 18 and 19 give 10, and type 20 gives about
     * 17.32.
     */
    protected float getSize() {
        switch (type) {
            case 17:
                return 0.725f * units.getUnitSize();
            case 18:
                return units.getUnitSize();
            case 19:
                return units.getUnitSize();
            case 20:
                return (float) Math.sqrt(3) * units.getUnitSize();
        }

        return 0;
    }

    protected float getOffset() {
        switch (type) {
            case 17:
            case 18:
            case 19:
                return 0;

            case 20:
                // For type 20 with unit size 10, the offset is about 8.66, always below the size
                // while the size is positive.
                return 0.5f * getSize();
        }

        return 0;
    }

    @Override
    protected ShapeState createState() {
        ShapeState state = new ShapeState();
        // The size is fixed when the state is created and reused for every segment.
        state.size = getSize();

        return state;
    }

    @Override
    protected void processPoint(ShapeState state) {
        float x = state.coords[0];
        float y = state.coords[1];

        float originX = state.prevX;
        float originY = state.prevY;

        double distance = Geometry2.distance(state.x, state.y, x, y);

        float offset = getOffset();

        // When size is 0, both tests fail, so every segment takes the drawing branch.
        if (distance < state.size && Math.abs(offset) < state.size) {
            float[] computed = vectors.computeEnd(state.x, state.y, x, y);
            state.endPoint = new FloatPoint(computed[0], computed[1]);
        } else {
            FloatPoint tip = new FloatPoint(state.x, state.y);
            // start is the point computeJoin picks on the segment from the previous point to (x,
            // y), using state.size.
            FloatPoint start = computeJoin(state.size, state.x, state.y, originX, originY, x, y);

            if (offset != 0) {
                Line2 line = new Line2(tip, start);

                tip = Geometry2.offsetPoint(line, tip, start, offset);
            }

            // When the tip is the previous point, the line goes from the tip straight to (x, y)
            // and skips start.
            if (state.x == originX && state.y == originY) {
                state.pathData.add(PathCommand.moveTo(tip.getX(), tip.getY()));

                state.pathData.add(PathCommand.lineTo(x, y));
            } else {
                state.pathData.add(PathCommand.moveTo(tip.getX(), tip.getY()));

                state.pathData.add(PathCommand.lineTo(start.getX(), start.getY()));

                state.pathData.add(PathCommand.lineTo(x, y));
            }

            // endPoint follows the direction toward start, not toward the segment end.
            float[] computed = vectors.computeEnd(state.x, state.y, start.getX(), start.getY());
            state.endPoint = new FloatPoint(computed[0], computed[1]);

            state.drawn = true;
        }

        setCurrent(state, x, y);
    }

    @Override
    protected void processLine(ShapeState state) {
        float x1 = state.coords[0];
        float y1 = state.coords[1];

        float x2 = state.coords[2];
        float y2 = state.coords[3];

        double distance = Geometry2.distance(state.x, state.y, x2, y2);

        float offset = getOffset();

        if (distance < state.size && Math.abs(offset) < state.size) {
            float[] computed = vectors.computeEnd(state.x, state.y, x2, y2);
            state.endPoint = new FloatPoint(computed[0], computed[1]);
        } else {
            // t is the parameter on the quadratic from the previous point through (x1, y1) to (x2,
            // y2); quadPoint evaluates it to give start.
            float t = solveQuadParameter(state.size, state.x, state.y, state.prevX, state.prevY, x1, y1, x2, y2);
            FloatPoint start = Geometry2.quadPoint(t, state.prevX, state.prevY, x1, y1, x2, y2);
            FloatPoint tip = new FloatPoint(state.x, state.y);

            if (offset != 0) {
                Line2 line = new Line2(tip, start);

                tip = Geometry2.offsetPoint(line, tip, start, offset);
            }

            state.pathData.add(PathCommand.moveTo(tip.getX(), tip.getY()));

            state.pathData.add(PathCommand.lineTo(start.getX(), start.getY()));

            float[] p = new float[8];
            float[] q = new float[8];
            float[] points = new float[]{state.prevX, state.prevY, x1, y1, x2, y2};

            // q is read as the piece after t: its control point at q[2..3] and its end at q[4..5].
            // Only that piece is drawn after the line to start.
            BezierUtils.split(t, points, 0, p, 0, q, 0);

            float qx1 = q[2], qy1 = q[3];
            // the split end point becomes the current point
            x2 = q[4];
            y2 = q[5];

            state.pathData.add(PathCommand.quadTo(qx1, qy1, x2, y2));

            float[] computed = vectors.computeEnd(state.x, state.y, start.getX(), start.getY());
            state.endPoint = new FloatPoint(computed[0], computed[1]);

            state.drawn = true;
        }

        // x2 and y2 hold the split end in the drawing branch and the original end otherwise.
        setCurrent(state, x2, y2);
    }

    @Override
    protected void processCurve(ShapeState state) {
        float x1 = state.coords[0];
        float y1 = state.coords[1];

        float x2 = state.coords[2];
        float y2 = state.coords[3];

        float x3 = state.coords[4];
        float y3 = state.coords[5];

        double distance = Geometry2.distance(state.x, state.y, x3, y3);

        float offset = getOffset();

        if (distance < state.size && Math.abs(offset) < state.size) {
            float[] computed = vectors.computeEnd(state.x, state.y, x3, y3);
            state.endPoint = new FloatPoint(computed[0], computed[1]);
        } else {
            // Same as the quadratic case, using the cubic with controls (x1, y1) and (x2, y2). The
            // piece after t supplies two controls and its end.
            float t = solveCubicParameter(state.size, state.x, state.y, state.prevX, state.prevY, x1, y1, x2, y2, x3, y3);
            FloatPoint start = Geometry2.cubicPoint(t, state.prevX, state.prevY, x1, y1, x2, y2, x3, y3);
            FloatPoint tip = new FloatPoint(state.x, state.y);

            if (offset != 0) {
                Line2 line = new Line2(tip, start);

                tip = Geometry2.offsetPoint(line, tip, start, offset);
            }

            state.pathData.add(PathCommand.moveTo(tip.getX(), tip.getY()));

            state.pathData.add(PathCommand.lineTo(start.getX(), start.getY()));

            float[] p = new float[8];
            float[] q = new float[8];
            float[] points = new float[]{state.prevX, state.prevY, x1, y1, x2, y2, x3, y3};

            BezierUtils.split(t, points, 0, p, 0, q, 0);

            float qx1 = q[2], qy1 = q[3];
            float qx2 = q[4], qy2 = q[5];
            // the split end point becomes the current point
            x3 = q[6];
            y3 = q[7];

            state.pathData.add(PathCommand.cubicTo(qx1, qy1, qx2, qy2, x3, y3));

            float[] computed = vectors.computeEnd(state.x, state.y, start.getX(), start.getY());
            state.endPoint = new FloatPoint(computed[0], computed[1]);

            state.drawn = true;
        }

        // The cubic case updates prevX and prevY directly rather than calling setCurrent.
        state.prevX = x3;
        state.prevY = y3;
    }

}
