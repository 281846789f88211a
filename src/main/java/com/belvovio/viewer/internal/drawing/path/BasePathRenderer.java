/*
 * Turns path commands into stroke outlines for every figure of a PathContext. moveTo records the
 * start point, and lineTo, quadTo3 and curveTo3 offset each segment by a per-figure bounding box
 * and send the offset points to the context. The PathState taken from the context is shared by all
 * calls and holds the current and start points, the first and previous directions, a scratch
 * coordinate array and a parametric solver. A segment that draws updates currentPoint and
 * previousDirection at its end, so the next call continues from there. Subclasses decide in
 * strokeEdge what happens where a segment begins, for example starting a fresh edge through
 * layoutEdge.
 */
package com.belvovio.viewer.internal.drawing.path;

import com.belvovio.viewer.internal.common.engine.graphics.drawing.calc.Calc;
import com.belvovio.viewer.internal.common.engine.graphics.drawing.calc.Edge;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.BoundingBox;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.SegmentData;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.SegmentRecord;
import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.FloatMath;
import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.ParametricSolver;
import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.PathContext;
import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.PathFigure2;
import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.PathState;

import java.util.List;

public abstract class BasePathRenderer implements PathRenderer {
    protected final PathContext context;
    protected final PathState state;
    protected final List<PathFigure2> figures;
    /**
     * Half the stroke width, fixed at construction; it is handed to the solver as the half width
     * whenever a curve is split.
     */
    protected final float halfWidth;

    protected BasePathRenderer(PathContext context) {
        this.halfWidth = context.getWidth() / 2.0f;
        this.context = context;
        this.state = context.getState();
        this.figures = context.getFigures();
    }

    @Override
    public void moveTo(float x, float y) {
        this.state.startPoint.setX(x);
        this.state.startPoint.setY(y);
        this.state.currentPoint.setX(x);
        this.state.currentPoint.setY(y);
        // Both directions restart as the unit x axis, so a join made before any segment compares
        // against a defined nonzero direction.
        this.state.startDirection.setX(1.0f);
        this.state.startDirection.setY(0.0f);
        this.state.previousDirection.setX(1.0f);
        this.state.previousDirection.setY(0.0f);
    }

    @Override
    public void lineTo(float endX, float endY) {
        // An end within 1e-7 of the current point draws nothing and leaves the current point and
        // the direction unchanged.
        if (Calc.isClose(this.state.currentPoint, new FloatPoint(endX, endY), 1.0E-7f)) {
            return;
        }
        float x = endX - this.state.currentPoint.getX();
        float y = endY - this.state.currentPoint.getY();
        // An exact zero difference is replaced by the unit x direction, so computeEdge and
        // strokeEdge never receive a zero vector.
        if (x == 0.0f && y == 0.0f) {
            x = 1.0f;
        }
        FloatPoint floatPoint = new FloatPoint(x, y);
        // The pass for each figure picks its offset box, lets strokeEdge build the join, then
        // draws the lead side with emitLine and the tail side with emitCurve.
        for (PathFigure2 figure : this.figures) {
            BoundingBox boundingBox = computeEdge(figure, floatPoint);
            // min holds the offset to the lead side and max the offset to the tail side; both are
            // added to path points in non-flat mode.
            float leadX = boundingBox.minX;
            float leadY = boundingBox.minY;
            float tailX = boundingBox.maxX;
            float tailY = boundingBox.maxY;
            // These are cleared before strokeEdge, so a non-null value afterwards can only come
            // from this segment's join and not from an earlier one.
            figure.leadPoint = null;
            figure.leadTarget = null;
            figure.tailPoint = null;
            figure.tailTarget = null;
            strokeEdge(figure, floatPoint, boundingBox);
            // If the join gave a lead point, the outline goes there and, when the target differs,
            // on to the target with no offset. Otherwise it starts at the current point shifted by
            // the lead offset. Either way it then runs to the segment end with the lead offset.
            if (figure.leadPoint != null) {
                this.context.leadTo(figure, figure.leadPoint);
                if (!Calc.isClose(figure.leadPoint, figure.leadTarget, 0.0f)) {
                    emitLine(figure, figure.leadTarget.getX(), figure.leadTarget.getY(), 0.0f, 0.0f);
                }
            } else {
                emitLine(figure, this.state.currentPoint.getX(), this.state.currentPoint.getY(), leadX, leadY);
            }
            emitLine(figure, endX, endY, leadX, leadY);
            // The tail side follows the same steps as the lead side, but its points are added with
            // pointTo through emitCurve.
            if (figure.tailPoint != null) {
                this.context.tailTo(figure, figure.tailPoint);
                if (!Calc.isClose(figure.tailPoint, figure.tailTarget, 0.0f)) {
                    emitCurve(figure, figure.tailTarget.getX(), figure.tailTarget.getY(), 0.0f, 0.0f);
                }
            } else {
                emitCurve(figure, this.state.currentPoint.getX(), this.state.currentPoint.getY(), tailX, tailY);
            }
            emitCurve(figure, endX, endY, tailX, tailY);
            // The box stays on the figure as endBox, so the offsets of the last segment are still
            // there after the loop.
            boundingBox.copyTo(figure.endBox);
        }
        // State advances only after the loop, because every figure above reads the old
        // currentPoint as the segment start.
        this.state.previousDirection.setX(x);
        this.state.previousDirection.setY(y);
        this.state.currentPoint.setX(endX);
        this.state.currentPoint.setY(endY);
    }

    @Override
    public void quadTo3(float controlX, float controlY, float toX, float toY) {
        // The three points are packed as x,y pairs into the shared scratch array, which
        // findParameter, the solver and the edge records read as n = 6 coordinates.
        float[] scratch = this.state.scratch;
        scratch[0] = this.state.currentPoint.getX();
        scratch[1] = this.state.currentPoint.getY();
        scratch[2] = controlX;
        scratch[3] = controlY;
        scratch[4] = toX;
        scratch[5] = toY;
        float endX = scratch[4];
        float endY = scratch[5];
        float startDx = scratch[2] - scratch[0];
        float startDy = scratch[3] - scratch[1];
        float endDx = scratch[4] - scratch[2];
        float endDy = scratch[5] - scratch[3];
        // A zero-length control leg has no tangent, so both tangents fall back to the chord.
        // Example: start (0,0), control (0,0) and end (4,3) give (4,3) for both.
        if ((startDx == 0.0f && startDy == 0.0f) || (endDx == 0.0f && endDy == 0.0f)) {
            startDx = endDx = scratch[4] - scratch[0];
            startDy = endDy = scratch[5] - scratch[1];
        }
        // A zero chord here means all three points coincide, so the curve reduces to a lineTo back
        // to the start point.
        if (startDx == 0.0f && startDy == 0.0f) {
            lineTo(scratch[0], scratch[1]);
            return;
        }
        // A tangent with both components under 0.1 is scaled to unit length: (0.03,0.04) has
        // length 0.05 and becomes (0.6,0.8). Longer tangents keep their length.
        if (Math.abs(startDx) < 0.1f && Math.abs(startDy) < 0.1f) {
            float length = (float) Math.sqrt(startDx * startDx + startDy * startDy);
            startDx /= length;
            startDy /= length;
        }
        if (Math.abs(endDx) < 0.1f && Math.abs(endDy) < 0.1f) {
            float length = (float) Math.sqrt(endDx * endDx + endDy * endDy);
            endDx /= length;
            endDy /= length;
        }
        // The joins at the curve start use the start tangent only.
        FloatPoint floatPoint = new FloatPoint(startDx, startDy);
        for (PathFigure2 figure : this.figures) {
            BoundingBox boundingBox = computeEdge(figure, floatPoint);
            strokeEdge(figure, floatPoint, boundingBox);
        }
        // findParameter loads the curve into the solver, stores the split parameters in
        // solverBuffer and returns their count; the iterator then visits the pieces between them.
        int solveParameter = findParameter(this.state.solver, scratch, this.state.solverBuffer, 6, this.halfWidth);
        ParametricSolver.SolverView solveIterator = this.state.solver.iterate(scratch, 6, this.state.solverBuffer, solveParameter);
        FloatPoint previousPoint = null;
        FloatPoint nextPoint = null;
        int n = 0;
        while (solveIterator.hasNext()) {
            int next = solveIterator.next();
            for (PathFigure2 figure : this.figures){
                // For each piece, a figure's edge yields an offset record: pointsA is drawn
                // forward with lineTo, quadTo or lineTo, and pointsB is added with the reverse or
                // point calls.
                SegmentRecord recordAt = figure.edge.recordAt(scratch, next);
                float[] pointsA = recordAt.pointsA;
                float[] pointsB = recordAt.pointsB;
                this.context.lineTo(figure, pointsA[0], pointsA[1]);
                // A QUAD record holds six coordinates per side and a LINE record four; n is set to
                // that count so the last pointTo reaches the final pair of pointsB.
                switch (recordAt.type) {
                case QUAD: {
                    this.context.quadTo(figure, pointsA[2], pointsA[3], pointsA[4], pointsA[5]);
                    this.context.reverseQuadTo(figure, pointsB[0], pointsB[1], pointsB[2], pointsB[3]);
                    n = 6;
                    break;
                }
                case LINE: {
                    this.context.lineTo(figure, pointsA[2], pointsA[3]);
                    this.context.pointTo(figure, pointsB[0], pointsB[1]);
                    n = 4;
                    break;
                }
                default: {
                    break;
                }
                }
                this.context.pointTo(figure, pointsB[n - 2], pointsB[n - 1]);
            }
        }
        // End boxes are taken from the end tangent, so endBox matches the direction in which the
        // curve leaves its end point.
        for (PathFigure2 figure : this.figures) {
            figure.edge.boxAt(endDx, endDy).copyTo(figure.endBox);
        }
        this.state.previousDirection.setX(endDx);
        this.state.previousDirection.setY(endDy);
        this.state.currentPoint.setX(endX);
        this.state.currentPoint.setY(endY);
    }

    @Override
    public void curveTo3(float control1X, float control1Y, float control2X, float control2Y, float toX, float toY) {
        // The four points fill eight scratch slots, so the solver and the edge records read n = 8
        // coordinates.
        float[] scratch = this.state.scratch;
        scratch[0] = this.state.currentPoint.getX();
        scratch[1] = this.state.currentPoint.getY();
        scratch[2] = control1X;
        scratch[3] = control1Y;
        scratch[4] = control2X;
        scratch[5] = control2Y;
        scratch[6] = toX;
        scratch[7] = toY;
        float endX = scratch[6];
        float endY = scratch[7];
        float startDx = scratch[2] - scratch[0];
        float startDy = scratch[3] - scratch[1];
        float endDx = scratch[6] - scratch[4];
        float endDy = scratch[7] - scratch[5];
        // A zero first leg takes its tangent from start to the second control, or else from start
        // to end. A zero last leg takes it from the first control to end, or else from start to
        // end. Example: start (0,0), controls (0,0) and (2,0), end (2,2) give start tangent (2,0)
        // and end tangent (0,2).
        boolean startDegenerate = startDx == 0.0f && startDy == 0.0f;
        boolean endDegenerate = endDx == 0.0f && endDy == 0.0f;
        if (startDegenerate) {
            startDx = scratch[4] - scratch[0];
            startDy = scratch[5] - scratch[1];
            if (startDx == 0.0f && startDy == 0.0f) {
                startDx = scratch[6] - scratch[0];
                startDy = scratch[7] - scratch[1];
            }
        }
        if (endDegenerate) {
            endDx = scratch[6] - scratch[2];
            endDy = scratch[7] - scratch[3];
            if (endDx == 0.0f && endDy == 0.0f) {
                endDx = scratch[6] - scratch[0];
                endDy = scratch[7] - scratch[1];
            }
        }
        // A zero tangent after both fallbacks means all four points coincide, so the curve reduces
        // to a lineTo back to the start point.
        if (startDx == 0.0f && startDy == 0.0f) {
            lineTo(scratch[0], scratch[1]);
            return;
        }
        if (Math.abs(startDx) < 0.1f && Math.abs(startDy) < 0.1f) {
            float length = (float) Math.sqrt(startDx * startDx + startDy * startDy);
            startDx /= length;
            startDy /= length;
        }
        if (Math.abs(endDx) < 0.1f && Math.abs(endDy) < 0.1f) {
            float length = (float) Math.sqrt(endDx * endDx + endDy * endDy);
            endDx /= length;
            endDy /= length;
        }
        FloatPoint floatPoint = new FloatPoint(startDx, startDy);
        for (PathFigure2 figure : this.figures) {
            BoundingBox boundingBox = computeEdge(figure, floatPoint);
            strokeEdge(figure, floatPoint, boundingBox);
        }
        int solveParameter = findParameter(this.state.solver, scratch, this.state.solverBuffer, 8, this.halfWidth);
        FloatPoint previousPoint = null;
        FloatPoint nextPoint = null;
        int n = 0;
        ParametricSolver.SolverView solveIterator = this.state.solver.iterate(scratch, 8, this.state.solverBuffer, solveParameter);
        while (solveIterator.hasNext()) {
            int next = solveIterator.next();
            for (PathFigure2 figure : this.figures) {
                SegmentData dataAt = figure.edge.dataAt(scratch, next);
                float[] pointsA = dataAt.pointsA;
                float[] pointsB = dataAt.pointsB;
                this.context.lineTo(figure, pointsA[0], pointsA[1]);
                // A LINE record holds four coordinates per side and a CURVE record eight; n picks
                // the last pair of pointsB for the closing pointTo.
                switch (dataAt.type) {
                case LINE: {
                    this.context.lineTo(figure, pointsA[2], pointsA[3]);
                    this.context.pointTo(figure, pointsB[0], pointsB[1]);
                    n = 4;
                    break;
                }
                case CURVE: {
                    this.context.curveTo(figure, pointsA[2], pointsA[3], pointsA[4], pointsA[5], pointsA[6], pointsA[7]);
                    this.context.reverseCurveTo(figure, pointsB[0], pointsB[1], pointsB[2], pointsB[3], pointsB[4], pointsB[5]);
                    n = 8;
                    break;
                }
                default: {
                    break;
                }
                }
                this.context.pointTo(figure, pointsB[n - 2], pointsB[n - 1]);
            }
        }
        for (PathFigure2 figure : this.figures) {
            figure.edge.boxAt(endDx, endDy).copyTo(figure.endBox);
        }
        this.state.previousDirection.setX(endDx);
        this.state.previousDirection.setY(endDy);
        this.state.currentPoint.setX(endX);
        this.state.currentPoint.setY(endY);
    }

    @Override
    public void finish() {
        this.context.endPath();
    }

    /**
     * Subclasses call this at subpath boundaries: ClosedPathRenderer in moveTo, closePath3 and
     * finish, and ResetPathRenderer in closePath3.
     */
    public void flush() {
        this.context.flushPath();
    }

    /**
     * Called once per figure where a segment begins, after computeEdge. An implementation may set
     * leadPoint/leadTarget and tailPoint/tailTarget, and lineTo then routes the outline through
     * them.
     */
    protected abstract void strokeEdge(PathFigure2 variableWidthPathFigure, FloatPoint floatPoint, BoundingBox boundingBox);

    /**
     * Starts a new subpath for the figure at the current point shifted by the lead offset. It
     * records the direction and box as the subpath's start direction and startBox, which
     * ClosedPathRenderer reads when closing.
     */
    protected void layoutEdge(PathFigure2 variableWidthPathFigure, FloatPoint floatPoint, BoundingBox boundingBox) {
        emitMove(variableWidthPathFigure, this.state.currentPoint.getX(), this.state.currentPoint.getY(), boundingBox.minX, boundingBox.minY);
        floatPoint.copyTo(this.state.startDirection);
        boundingBox.copyTo(variableWidthPathFigure.startBox);
    }

    /**
     * In flat mode a fresh box is used, because the emit methods discard offsets there. Otherwise
     * the primary edge's box is classified into a side. lastSide is set while it is null; a change
     * between LEFT and RIGHT takes the figure's mirrored box. Figures sharing the primary edge
     * reuse its box, and others ask their own edge. startSide and endSide are filled once per
     * figure while they are null.
     */
    private BoundingBox computeEdge(PathFigure2 variableWidthPathFigure, FloatPoint floatPoint) {
        BoundingBox boundingBox = null;
        if (this.context.isFlat()) {
            boundingBox = new BoundingBox();
        } else {
            BoundingBox primaryBox = this.state.primaryEdge.boxAt(floatPoint.getX(), floatPoint.getY());
            Edge.Side side = primaryBox.toShape(this.state.currentPoint.getX(), this.state.currentPoint.getY(), floatPoint.getX(), floatPoint.getY());

            if (this.state.lastSide == null) {
                this.state.lastSide = side;
            }

            // A switch between the left and right side mirrors the box
            if (this.state.lastSide != side && (this.state.lastSide == Edge.Side.LEFT || this.state.lastSide == Edge.Side.RIGHT) && (side == Edge.Side.LEFT || side == Edge.Side.RIGHT)) {
                boundingBox = variableWidthPathFigure.edge.boxMirror(floatPoint.getX(), floatPoint.getY());

            } else if (this.state.primaryEdge == variableWidthPathFigure.edge) {
                boundingBox = primaryBox;
            } else {
                boundingBox = variableWidthPathFigure.edge.boxAt(floatPoint.getX(), floatPoint.getY());
            }
        }
        if (variableWidthPathFigure.startSide == null) {
            Edge.Side[] computeSides = computeSides(this.state.currentPoint, floatPoint, boundingBox);
            variableWidthPathFigure.startSide = computeSides[0];
            variableWidthPathFigure.endSide = computeSides[1];
        }
        return boundingBox;
    }

    /**
     * Tells on which side of the line through point along direction the min and max corners lie,
     * as [0] and [1]. Example: point (0,0), direction (1,0), min (0,-2) and max (0,2) test (0,-2)
     * and (0,2), one on each side of the x axis.
     */
    private Edge.Side[] computeSides(FloatPoint point, FloatPoint direction, BoundingBox boundingBox) {
        float leadX = point.getX() + boundingBox.minX;
        float leadY = point.getY() + boundingBox.minY;
        float tailX = point.getX() + boundingBox.maxX;
        float tailY = point.getY() + boundingBox.maxY;
        FloatPoint origin = point;
        FloatPoint other = new FloatPoint(point.getX() + direction.getX(), point.getY() + direction.getY());
        Edge.Side side1 = Edge.sideOf(origin, other, new FloatPoint(leadX, leadY));
        Edge.Side side2 = Edge.sideOf(origin, other, new FloatPoint(tailX, tailY));
        return new Edge.Side[]{side1, side2};
    }

    protected void emitMove(PathFigure2 variableWidthPathFigure, float x, float y, float offsetX, float offsetY) {
        // In flat mode the offsets are dropped, so the outline point is the path point itself;
        // emitLine and emitCurve do the same.
        if (this.context.isFlat()) {
            offsetY = 0.0f;
            offsetX = 0.0f;
        }
        this.context.moveTo(variableWidthPathFigure, x + offsetX, y + offsetY);
    }

    protected void emitLine(PathFigure2 variableWidthPathFigure, float x, float y, float offsetX, float offsetY) {
        if (this.context.isFlat()) {
            offsetY = 0.0f;
            offsetX = 0.0f;
        }
        this.context.lineTo(variableWidthPathFigure, x + offsetX, y + offsetY);
    }

    protected void emitCurve(PathFigure2 variableWidthPathFigure, float x, float y, float offsetX, float offsetY) {
        if (this.context.isFlat()) {
            offsetY = 0.0f;
            offsetX = 0.0f;
        }
        // Unlike emitLine, the point is added with pointTo rather than lineTo.
        this.context.pointTo(variableWidthPathFigure, x + offsetX, y + offsetY);
    }

    protected void endFigure(PathFigure2 variableWidthPathFigure) {
        this.context.endFigure(variableWidthPathFigure);
    }

    /**
     * When the first leg is axis-aligned or empty, the raw coordinates go to setFallback, which
     * also avoids dividing by a zero length. Otherwise every point is rotated so the first leg
     * lies on the positive x axis. Example: leg (0,0)->(3,4) gives cos 0.6 and sin 0.8, and (3,4)
     * maps to (5,0).
     */
    private static int findParameter(ParametricSolver parametricSolver, float[] coords, float[] parameters, int n, float strokeHalfWidth) {
        float dx = coords[2] - coords[0];
        float dy = coords[3] - coords[1];
        if (dy == 0.0f || dx == 0.0f) {
            parametricSolver.setFallback(coords, n);
        } else {
            // Rotate the control points so that the first segment lies on the x axis
            float length = (float) Math.sqrt(dx * dx + dy * dy);
            float cos = dx / length;
            float sin = dy / length;
            float x0 = cos * coords[0] + sin * coords[1];
            float y0 = cos * coords[1] - sin * coords[0];
            float x1 = cos * coords[2] + sin * coords[3];
            float y1 = cos * coords[3] - sin * coords[2];
            float x2 = cos * coords[4] + sin * coords[5];
            float y2 = cos * coords[5] - sin * coords[4];
            switch (n) {
            case 6: {
                parametricSolver.setQuadratic(x0, y0, x1, y1, x2, y2);
                break;
            }
            case 8: {
                float x3 = cos * coords[6] + sin * coords[7];
                float y3 = cos * coords[7] - sin * coords[6];
                parametricSolver.setCubic(x0, y0, x1, y1, x2, y2, x3, y3);
                break;
            }
            default: {
                break;
            }
            }
        }
        // Each collect call writes at offset count and returns how many values it added, so the
        // results accumulate in one array; the third set applies only to cubics (n == 8).
        int count = 0;
        count += parametricSolver.collectFirst(parameters, count);
        count += parametricSolver.collectSecond(parameters, count);
        if (n == 8) {
            count += parametricSolver.collectThird(parameters, count);
        }
        count += parametricSolver.solveParameter(parameters, count, strokeHalfWidth, 1.0E-4f);
        // The solver's half-width parameters use tolerance 1e-4. clampIndex then uses 1e-4 and
        // 0.9999 as bounds just inside the curve's ends and returns the kept count.
        count = FloatMath.clampIndex(parameters, 0, count, 1.0E-4f, 9.999E-1f);
        FloatMath.fillFrom(parameters, 0, count);
        return count;
    }
}
