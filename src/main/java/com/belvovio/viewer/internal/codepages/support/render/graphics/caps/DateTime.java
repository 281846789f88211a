/*
 * Builds the built-in cap kinds 17 to 20 on each segment it is handed, using a cap size scaled
 * from the pen width. Each process method reads the segment's points from state.points and the
 * path start and previous end from state. If the segment ends closer to the start than the
 * threshold, the method only records a tip. Otherwise it finds a split point on the segment, emits
 * a moveTo and a lineTo toward that point followed by the rest of the segment, and marks the state
 * dirty. In every branch, state.tip is the intersector's result on the line from the start toward
 * the chosen point.
 */
package com.belvovio.viewer.internal.codepages.support.render.graphics.caps;

import com.belvovio.viewer.internal.c.a.s.c.curve.CurveMath;
import com.belvovio.viewer.internal.codepages.support.render.graphics.curves.FloatMath;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.codepages.support.render.graphics.math.Calc;
import com.belvovio.viewer.internal.codepages.support.render.graphics.math.Line2;
import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.Segment;

public class DateTime extends PaintContextBase<AntiDiagonalPaintContext> {
    /**
     * Cap kind code; only 17, 18, 19 and 20 give a nonzero size, and any other value yields size
     * 0.
     */
    private int kind;

    public DateTime(StrokeContext context, int kind) {
        super(context);
        this.kind = kind;
    }

    /**
     * Size of the cap for its kind.
     */
    protected float size() {
        // Example with pen width 2: kind 20 gives sqrt(3)*2 ≈ 3.464, kinds 18 and 19 give 2, and
        // kind 17 gives 1.45.
        switch (this.kind) {
            case 20:
                return (float) Math.sqrt(3) * pen.getWidth();
            case 18:
                return pen.getWidth();
            case 19:
                return pen.getWidth();
            case 17:
                return 0.725f * pen.getWidth();
            default:
                return 0f;
        }
    }

    /**
     * Offset of the cap's start point along the line.
     */
    protected float offset() {
        // Only kind 20 has an offset, half its size; with pen width 2 that is about 1.732, and the
        // helper point is then moved by that amount through Calc.projectOntoLine.
        switch (this.kind) {
            case 20:
                return this.size() / 2;
            case 18:
                return 0;
            case 19:
                return 0;
            case 17:
                return 0;
            default:
                return 0f;
        }
    }

    @Override
    protected AntiDiagonalPaintContext createState() {
        AntiDiagonalPaintContext state = new AntiDiagonalPaintContext();
        // The threshold is set once per state from size(), so it uses the pen width read when the
        // state is created.
        state.threshold = this.size();
        return state;
    }

    @Override
    protected void processLine(AntiDiagonalPaintContext state) {
        float endX = state.points[0];
        float endY = state.points[1];
        float lastX = state.lastX;
        float lastY = state.lastY;

        // The straight-line distance from the path start to this segment's end decides whether the
        // cap fits inside the segment.
        double l = Calc.distance(state.startX, state.startY, endX, endY);
        float offset = this.offset();

        // Whenever size() is positive the offset test passes, so the choice rests on l; for
        // example, threshold 3.464 with l = 2 records only a tip and emits nothing, while size 0
        // sends every segment to the else branch.
        if (l < state.threshold && Math.abs(offset) < state.threshold) {
            float[] intersection = intersector.intersect(state.startX, state.startY, endX, endY);
            state.tip = new FloatPoint(intersection[0], intersection[1]);
        }
        else {
            FloatPoint anchorPoint = new FloatPoint(state.startX, state.startY);
            // The split point comes from circleCenter, which uses the threshold, the start, the
            // previous end and this end.
            FloatPoint centerPoint = this.circleCenter(state.threshold, state.startX, state.startY, lastX, lastY, endX, endY);
            FloatPoint helperPoint = anchorPoint;

            if (offset != 0) {
                Line2 line = new Line2(anchorPoint, centerPoint);
                helperPoint = Calc.projectOntoLine(line, anchorPoint, centerPoint, offset);
            }

            // When the previous end is still the path start, the moveTo at the helper point goes
            // straight to the end, with no vertex at the split point.
            if (state.startX == lastX && state.startY == lastY) {
                state.builder.add(Segment.moveTo(helperPoint.getX(), helperPoint.getY()));
                state.builder.add(Segment.lineTo(endX, endY));
            }
            else {
                state.builder.add(Segment.moveTo(helperPoint.getX(), helperPoint.getY()));
                state.builder.add(Segment.lineTo(centerPoint.getX(), centerPoint.getY()));
                state.builder.add(Segment.lineTo(endX, endY));
            }

            // The tip is taken on the line toward the split point rather than toward the segment
            // end.
            float[] intersection = intersector.intersect(state.startX, state.startY, centerPoint.getX(), centerPoint.getY());
            state.tip = new FloatPoint(intersection[0], intersection[1]);
            // Marks that the builder now holds replacement segments for this part of the path.
            state.dirty = true;
        }

        // This end becomes the previous point for the next segment.
        this.updateLast(state, endX, endY);
    }

    @Override
    protected void processQuad(AntiDiagonalPaintContext state) {
        float controlX = state.points[0];
        float controlY = state.points[1];
        float endX = state.points[2];
        float endY = state.points[3];

        // Shortcut for segments shorter than the cap
        double l = Calc.distance(state.startX, state.startY, endX, endY);
        float offset = this.offset();
        if (l < state.threshold && Math.abs(offset) < state.threshold) {
            // This shortcut adds no segments and leaves dirty unchanged.
            float[] intersection = intersector.intersect(state.startX, state.startY, endX, endY);
            state.tip = new FloatPoint(intersection[0], intersection[1]);
        }
        else {
            // findQuadParam returns the curve parameter t of the split point, measured along the
            // curve that runs from the previous end through the control point to the end.
            float t = this.findQuadParam(state.threshold, state.startX, state.startY, state.lastX, state.lastY, controlX, controlY, endX, endY);
            FloatPoint centerPoint = Calc.quadraticPoint(t, state.lastX, state.lastY, controlX, controlY, endX, endY);

            FloatPoint anchorPoint = new FloatPoint(state.startX, state.startY);
            FloatPoint helperPoint = anchorPoint;

            if (offset != 0) {
                Line2 line = new Line2(anchorPoint, centerPoint);
                helperPoint = Calc.projectOntoLine(line, anchorPoint, centerPoint, offset);
            }

            state.builder.add(Segment.moveTo(helperPoint.getX(), helperPoint.getY()));
            state.builder.add(Segment.lineTo(centerPoint.getX(), centerPoint.getY()));

            float[] left = new float[8];
            float[] right = new float[8];
            // Splitting at t keeps the right half, whose control and end points replace the
            // originals, so only the curve beyond the split point follows the lineTo.
            CurveMath.subdivideAtByType(t, new float[]{
                    state.lastX, state.lastY,
                    controlX, controlY,
                    endX, endY
            }, 0, left, 0, right, 0, 6);

            controlX = right[2];
            controlY = right[3];
            endX = right[4];
            endY = right[5];

            // endX and endY now hold the right half's end, which updateLast stores below.
            state.builder.add(Segment.quadTo(controlX, controlY, endX, endY));

            float[] intersection = intersector.intersect(state.startX, state.startY, centerPoint.getX(), centerPoint.getY());
            state.tip = new FloatPoint(intersection[0], intersection[1]);
            state.dirty = true;
        }

        this.updateLast(state, endX, endY);
    }

    @Override
    protected void processCubic(AntiDiagonalPaintContext state) {
        float controlX1 = state.points[0];
        float controlY1 = state.points[1];
        float controlX2 = state.points[2];
        float controlY2 = state.points[3];
        float endX = state.points[4];
        float endY = state.points[5];

        // Shortcut for segments shorter than the cap
        double l = Calc.distance(state.startX, state.startY, endX, endY);
        float offset = this.offset();
        if (l < state.threshold && Math.abs(offset) < state.threshold) {
            float[] intersection = intersector.intersect(state.startX, state.startY, endX, endY);
            state.tip = new FloatPoint(intersection[0], intersection[1]);
        }
        else {
            // The procedure matches the quadratic case, using findCubicParam and Calc.cubicPoint
            // with both control points.
            float t = this.findCubicParam(state.threshold, state.startX, state.startY, state.lastX, state.lastY, controlX1, controlY1, controlX2, controlY2, endX, endY);
            FloatPoint centerPoint = Calc.cubicPoint(t, state.lastX, state.lastY, controlX1, controlY1, controlX2, controlY2, endX, endY);

            FloatPoint anchorPoint = new FloatPoint(state.startX, state.startY);
            FloatPoint helperPoint = anchorPoint;

            if (offset != 0) {
                Line2 line = new Line2(anchorPoint, centerPoint);
                helperPoint = Calc.projectOntoLine(line, anchorPoint, centerPoint, offset);
            }

            state.builder.add(Segment.moveTo(helperPoint.getX(), helperPoint.getY()));
            state.builder.add(Segment.lineTo(centerPoint.getX(), centerPoint.getY()));

            float[] left = new float[8];
            float[] right = new float[8];
            // splitCurve writes the right half into right; indices 2 to 7 hold its two control
            // points and its end, which go into the cubicTo.
            FloatMath.splitCurve(t, new float[]{
                    state.lastX, state.lastY,
                    controlX1, controlY1,
                    controlX2, controlY2,
                    endX, endY
            }, 0, left, 0, right, 0);

            controlX1 = right[2];
            controlY1 = right[3];
            controlX2 = right[4];
            controlY2 = right[5];
            endX = right[6];
            endY = right[7];

            state.builder.add(Segment.cubicTo(controlX1, controlY1, controlX2, controlY2, endX, endY));

            float[] intersection = intersector.intersect(state.startX, state.startY, centerPoint.getX(), centerPoint.getY());
            state.tip = new FloatPoint(intersection[0], intersection[1]);
            state.dirty = true;
        }

        // The right half's end becomes the previous point for the next segment.
        state.lastX = endX;
        state.lastY = endY;
    }
}
