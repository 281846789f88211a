/*
 * Turns path commands into offset outlines for each stroke element. Every line or curve is drawn
 * twice, once along the first side and once along the second, each shifted by the pen offset for
 * the piece's direction. The start point, current point, directions, curve buffers and the side
 * seen first all live in the builder's shared state, and the element list also comes from the
 * builder, so strokers on one builder see each other's changes. Each command first calls the
 * subclass's applyStroke with the start tangent so that a join or a fresh start can be placed,
 * then emits the offset geometry and stores the end offset and direction for the next command.
 */
package com.belvovio.viewer.internal.c.a.e.a.stroke;

import com.belvovio.viewer.internal.imaging.drawing.vector.engine.geometry.GeometryMath;
import com.belvovio.viewer.internal.imaging.drawing.vector.engine.geometry.ShapeFactory;
import com.belvovio.viewer.internal.imaging.drawing.vector.engine.geometry.ShapeFactory.CurveShape;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.CurveHelpers;
import com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.CurveSubdivider;
import com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.CurveSubdivider.SegmentIterator;
import com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.StrokeElement;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.MarginBox;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.SegmentData;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.SegmentInfo;

import java.util.List;

/**
 * Subclasses decide how each piece starts, through applyStroke, and how a subpath ends, through
 * apply.
 */
public abstract class PathStrokerBase implements PathStroke {

    /**
     * Half the builder's stroke width, read once at construction and passed to addWidthRoots when
     * curves are subdivided.
     */
    protected final float halfWidth;
    protected final com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.StrokeBuilder output;
    /**
     * Shared with the builder rather than owned here: it holds the start and current points, the
     * start and last directions, the curve and t buffers, the subdivider, the base pen and the
     * first side seen.
     */
    protected final com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.StrokeState state;
    /**
     * The same list the builder holds; every command loops over it, so each element gets its own
     * outline of the same path.
     */
    protected final List<StrokeElement> elements;

    protected PathStrokerBase(com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.StrokeBuilder output) {
        this.halfWidth = output.getStrokeWidth() / 2.0f;
        this.output = output;
        this.state = output.getState();
        this.elements = output.getElements();
    }

    ////////////////////////////////////////////////////////////////
    ///////////  Process the path segments  ////////////////////////

    @Override
    public void moveTo(float x, float y) {
        // Starts a new subpath: the start and current points coincide, and both directions reset
        // to (1, 0) until a piece is drawn.
        this.state.startPoint.setX(x);
        this.state.startPoint.setY(y);
        this.state.currentPoint.setX(x);
        this.state.currentPoint.setY(y);
        this.state.startDirection.setX(1.0f);
        this.state.startDirection.setY(0.0f);
        this.state.lastDirection.setX(1.0f);
        this.state.lastDirection.setY(0.0f);
    }

    @Override
    public void lineTo(float x2, float y2) {
        // A target within 0.001 of the current point draws nothing and leaves the state unchanged.
        if (GeometryMath.pointsEqual(this.state.currentPoint, new FloatPoint(x2, y2), 0.001f)) {
            return;
        }
        float dx = x2 - this.state.currentPoint.getX();
        float dy = y2 - this.state.currentPoint.getY();
        // A zero vector falls back to (1, 0), so computeSegment gets no zero direction from here.
        if (dx == 0 && dy == 0) {
            dx = 1;
        }
        final FloatPoint curveVec = new FloatPoint(dx, dy);
        for (final StrokeElement element : this.elements) {
            // The offset for this element along the piece: left/top shift the first side and
            // right/bottom shift the second.
            final MarginBox segment = this.computeSegment(element, curveVec);
            float lx0 = segment.left;
            float ly0 = segment.top;
            float lx1 = segment.right;
            float ly1 = segment.bottom;
            // Join points are cleared so that only values set by this call's applyStroke are used
            // below.
            element.firstJoinFrom = null;
            element.firstJoinTo = null;
            element.secondJoinFrom = null;
            element.secondJoinTo = null;
            this.applyStroke(element, curveVec, segment);
            // With a join, the first side continues unshifted from the joiner's end point; without
            // one, it continues from the current point shifted by the new offset.
            if (element.firstJoinFrom != null) {
                this.output.joinFirst(element, element.firstJoinFrom);
                if (!GeometryMath.pointsEqual(element.firstJoinFrom, element.firstJoinTo, 0)) {
                    lineWithOffset(element, element.firstJoinTo.getX(), element.firstJoinTo.getY(), 0, 0);
                }
            } else {
                lineWithOffset(element, this.state.currentPoint.getX(), this.state.currentPoint.getY(), lx0, ly0);
            }
            // The first side runs to the end point shifted by the same offset, which keeps it
            // parallel to the piece.
            lineWithOffset(element, x2, y2, lx0, ly0);
            // The second side follows the same pattern with right/bottom; curveWithOffset draws a
            // straight line there.
            if (element.secondJoinFrom != null) {
                this.output.joinSecond(element, element.secondJoinFrom);
                if (!GeometryMath.pointsEqual(element.secondJoinFrom, element.secondJoinTo, 0)) {
                    curveWithOffset(element, element.secondJoinTo.getX(), element.secondJoinTo.getY(), 0, 0);
                }
            } else {
                curveWithOffset(element, this.state.currentPoint.getX(), this.state.currentPoint.getY(), lx1, ly1);
            }
            curveWithOffset(element, x2, y2, lx1, ly1);
            // Kept as the element's last offset for the next command's join.
            segment.copyTo(element.lastOffset);
        }
        // Updated only after every element is done, because computeSegment and applyStroke read
        // the old current point and direction.
        this.state.lastDirection.setX(dx);
        this.state.lastDirection.setY(dy);
        this.state.currentPoint.setX(x2);
        this.state.currentPoint.setY(y2);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        // The control points go into the shared curvePoints buffer, which the subdivider and the
        // pen read by index.
        final float[] points = this.state.curvePoints;
        points[0] = this.state.currentPoint.getX();
        points[1] = this.state.currentPoint.getY();
        points[2] = x1;
        points[3] = y1;
        points[4] = x2;
        points[5] = y2;
        float endX = points[4];
        float endY = points[5];
        // End tangents: the start tangent runs from p0 to p1 and the end tangent from p1 to p2.
        float dx0 = points[2] - points[0];
        float dy0 = points[3] - points[1];
        float dx1 = points[4] - points[2];
        float dy1 = points[5] - points[3];
        // If the control point sits on either end, that tangent is zero, so both tangents take the
        // chord p0 to p2; for example p0=(0,0), p1=(0,0), p2=(4,3) gives (4,3) for both.
        if (((dx0 == 0 && dy0 == 0) || (dx1 == 0 && dy1 == 0))) {
            dx0 = (dx1 = points[4] - points[0]);
            dy0 = (dy1 = points[5] - points[1]);
        }
        // The tangent is still zero only when all three points coincide; lineTo is then called
        // with the current point, and its 0.001 check ends the command with no output.
        if (dx0 == 0 && dy0 == 0) {
            this.lineTo(points[0], points[1]);
            return;
        }
        // A tangent under 0.1 on both axes is scaled to unit length, e.g. (0.03, 0.04) has length
        // 0.05 and becomes (0.6, 0.8); larger tangents keep their length.
        if (Math.abs(dx0) < 1E-01f && Math.abs(dy0) < 1E-01f) {
            float len = (float) Math.sqrt((dx0 * dx0 + dy0 * dy0));
            dx0 /= len;
            dy0 /= len;
        }
        if (Math.abs(dx1) < 1E-01f && Math.abs(dy1) < 1E-01f) {
            float len = (float) Math.sqrt((dx1 * dx1 + dy1 * dy1));
            dx1 /= len;
            dy1 /= len;
        }
        // For each element, applyStroke places the start of the curve using the start tangent.
        final FloatPoint curveVec = new FloatPoint(dx0, dy0);
        for (final StrokeElement element : this.elements) {
            final MarginBox segment = this.computeSegment(element, curveVec);
            this.applyStroke(element, curveVec, segment);
        }
        // The number of split parameters written to state.subdivisionTs; the subdivider splits the
        // curve at them and yields one index per piece.
        final int maxSegments = this.subdivideCurve(this.state.subdivider, points, this.state.subdivisionTs, 6, this.halfWidth);
        final SegmentIterator iter = this.state.subdivider.split(points, 6, this.state.subdivisionTs, maxSegments);
        int nump = 0;
        SegmentData segmentData = null;
        SegmentInfo segmentInfo = null;
        while (iter.hasNext()) {
            final int i = iter.next();
            for (final StrokeElement element : this.elements) {
                // The pen returns both offset curves for this piece: firstPoints for the first
                // side and secondPoints for the second.
                segmentInfo = element.pen.splitQuad(points, i);
                final float[] points1 = segmentInfo.firstPoints;
                final float[] pathout = segmentInfo.secondPoints;
                // A line to the piece's first offset point bridges any gap left by the previous
                // piece or by the start.
                this.output.lineFirstTo(element, points1[0], points1[1]);
                // QUAD emits curved offsets and LINE emits straight ones; nump records how many
                // coordinates the second side holds, so the final line below reaches its last
                // point.
                switch (segmentInfo.type) {
                    case QUAD: {
                        this.output.quadFirstTo(element, points1[2], points1[3], points1[4], points1[5]);
                        this.output.lineSecondTo(element, pathout[0], pathout[1]);
                        this.output.quadSecondTo(element, pathout[2], pathout[3], pathout[4], pathout[5]);
                        nump = 6;
                        break;
                    }
                    case LINE: {
                        this.output.lineFirstTo(element, points1[2], points1[3]);
                        this.output.lineSecondTo(element, pathout[0], pathout[1]);
                        nump = 4;
                        break;
                    }
                    default:
                        break;
                }
                // Ends the second side at its last point: indices 4 and 5 for a quad, 2 and 3 for
                // a line.
                this.output.lineSecondTo(element, pathout[nump - 2], pathout[nump - 1]);
            }
        }
        // The offset for the end tangent becomes each element's last offset for the next join.
        for (final StrokeElement element : this.elements) {
            final MarginBox lastSegment = element.pen.offsetFor(dx1, dy1);
            lastSegment.copyTo(element.lastOffset);
        }
        // The end tangent, unit-scaled if it was short, is what the next command joins against.
        this.state.lastDirection.setX(dx1);
        this.state.lastDirection.setY(dy1);
        this.state.currentPoint.setX(endX);
        this.state.currentPoint.setY(endY);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        // Follows the same flow as quadTo, with four points and eight coordinates.
        final float[] points = this.state.curvePoints;
        points[0] = this.state.currentPoint.getX();
        points[1] = this.state.currentPoint.getY();
        points[2] = x1;
        points[3] = y1;
        points[4] = x2;
        points[5] = y2;
        points[6] = x3;
        points[7] = y3;
        float endX = points[6];
        float endY = points[7];
        float dx0 = points[2] - points[0];
        float dy0 = points[3] - points[1];
        float dx1 = points[6] - points[4];
        float dy1 = points[7] - points[5];
        final boolean new0 = (dx0 == 0 && dy0 == 0);
        final boolean new1 = (dx1 == 0 && dy1 == 0);
        // A zero start tangent falls back to p0 to p2, then to the chord p0 to p3; for example
        // p0=p1=(0,0), p2=(2,0) gives (2,0).
        if (new0) {
            dx0 = points[4] - points[0];
            dy0 = points[5] - points[1];
            if (dx0 == 0 && dy0 == 0) {
                dx0 = points[6] - points[0];
                dy0 = points[7] - points[1];
            }
        }
        // A zero end tangent likewise falls back to p1 to p3, then to the chord.
        if (new1) {
            dx1 = points[6] - points[2];
            dy1 = points[7] - points[3];
            if (dx1 == 0 && dy1 == 0) {
                dx1 = points[6] - points[0];
                dy1 = points[7] - points[1];
            }
        }
        // The tangent is zero here only if all four points coincide, and that case is handled as
        // in quadTo.
        if (dx0 == 0 && dy0 == 0) {
            this.lineTo(points[0], points[1]);
            return;
        }
        if (Math.abs(dx0) < 1E-01f && Math.abs(dy0) < 1E-01f) {
            float len = (float) Math.sqrt((dx0 * dx0 + dy0 * dy0));
            dx0 /= len;
            dy0 /= len;
        }
        if (Math.abs(dx1) < 1E-01f && Math.abs(dy1) < 1E-01f) {
            float len = (float) Math.sqrt((dx1 * dx1 + dy1 * dy1));
            dx1 /= len;
            dy1 /= len;
        }
        final FloatPoint curveVec = new FloatPoint(dx0, dy0);
        for (final StrokeElement element : this.elements) {
            final MarginBox segment = this.computeSegment(element, curveVec);
            this.applyStroke(element, curveVec, segment);
        }
        // Passing 8 marks the curve as cubic, so inflection points are added to the split
        // parameters.
        final int nump2 = this.subdivideCurve(this.state.subdivider, points, this.state.subdivisionTs, 8, this.halfWidth);
        SegmentInfo segmentInfo = null;
        SegmentData segmentData = null;
        int nump = 0;
        for (final SegmentIterator iter2 = this.state.subdivider.split(points, 8, this.state.subdivisionTs, nump2); iter2.hasNext(); ) {
            final int j = iter2.next();
            for (final StrokeElement element2 : this.elements) {
                segmentData = element2.pen.splitCubic(points, j);
                final float[] points2 = segmentData.firstPoints;
                final float[] pathout = segmentData.secondPoints;
                this.output.lineFirstTo(element2, points2[0], points2[1]);
                switch (segmentData.type) {
                    case LINE: {
                        this.output.lineFirstTo(element2, points2[2], points2[3]);
                        this.output.lineSecondTo(element2, pathout[0], pathout[1]);
                        nump = 4;
                        break;
                    }
                    case CURVE: {
                        this.output.cubicFirstTo(element2, points2[2], points2[3], points2[4], points2[5], points2[6], points2[7]);
                        this.output.lineSecondTo(element2, pathout[0], pathout[1]);
                        this.output.cubicSecondTo(element2, pathout[2], pathout[3], pathout[4], pathout[5], pathout[6], pathout[7]);
                        nump = 8;
                        break;
                    }
                    default:
                        break;
                }
                // nump is 8 for a curve and 4 for a line, so this reaches the last point of the
                // second side.
                this.output.lineSecondTo(element2, segmentData.secondPoints[nump - 2], segmentData.secondPoints[nump - 1]);
            }
        }
        for (final StrokeElement element2 : this.elements) {
            final MarginBox lastSegment2 = element2.pen.offsetFor(dx1, dy1);
            lastSegment2.copyTo(element2.lastOffset);
        }
        this.state.lastDirection.setX(dx1);
        this.state.lastDirection.setY(dy1);
        this.state.currentPoint.setX(endX);
        this.state.currentPoint.setY(endY);
    }

    @Override
    public void end() {
        this.output.endPath();
    }

    public void flush() {
        // Subclasses call this when a subpath or the whole path is finished; it only forwards to
        // the builder.
        this.output.flushPath();
    }

    /**
     * Called for each element at the start of every command with the start direction and offset;
     * an implementation may call emitSegment to open the outline or set the element's join fields,
     * which lineTo then consumes.
     */
    protected abstract void applyStroke(StrokeElement element, FloatPoint curveVec, MarginBox segment);

    /**
     * Opens the element's first side at the current point shifted by left/top, and records the
     * direction and offset so that a closing step can join back to this start.
     */
    protected void emitSegment(StrokeElement element, FloatPoint curveVec, MarginBox segment) {
        this.moveWithOffset(element, this.state.currentPoint.getX(), this.state.currentPoint.getY(), segment.left, segment.top);
        // state.startDirection is shared, but every element in one command writes the same vector
        // to it.
        curveVec.copyTo(this.state.startDirection);
        segment.copyTo(element.startOffset);
    }

    /**
     * Computes the offset of an element along curveVec; on first use it also records which side of
     * the piece each offset falls on.
     */
    private MarginBox computeSegment(StrokeElement element, FloatPoint curveVec) {
        MarginBox segment;
        // A zero-width stroke gets a new empty MarginBox, and the offset helpers drop offsets in
        // that case as well.
        if (this.output.isZeroWidth()) {
            segment = new MarginBox();
        } else {
            // The base pen's offset is always computed so that toQuad can classify the side, even
            // for an element with its own pen.
            final MarginBox newSegment = this.state.basePen.offsetFor(curveVec.getX(), curveVec.getY());
            CurveShape side = newSegment.toQuad(this.state.currentPoint.getX(), this.state.currentPoint.getY(), curveVec.getX(), curveVec.getY());
            // The first classified side is stored only while the field is null, and later pieces
            // compare against it.
            if (this.state.initialSide == null) {
                this.state.initialSide = side;
            }
            // The side flipped between left and right since the first segment
            if (this.state.initialSide != side && (this.state.initialSide == CurveShape.LEFT || this.state.initialSide == CurveShape.RIGHT) && (side == CurveShape.LEFT || side == CurveShape.RIGHT)) {
                // When both the stored side and the new side are LEFT or RIGHT and they differ,
                // the element's reversed offset is used.
                segment = element.pen.reversedOffsetFor(curveVec.getX(), curveVec.getY());
            } else if (this.state.basePen == element.pen) {
                // An element that uses the base pen reuses the offset already computed.
                segment = newSegment;
            } else {
                segment = element.pen.offsetFor(curveVec.getX(), curveVec.getY());
            }
        }
        // firstSide and secondSide are set once per element, from the first piece that reaches
        // this point.
        if (element.firstSide == null) {
            final CurveShape[] sides = this.classifySides(this.state.currentPoint, curveVec, segment);
            element.firstSide = sides[0];
            element.secondSide = sides[1];
        }
        return segment;
    }

    /**
     * Places the two offset points at the piece start and asks ShapeFactory.sideOf where each lies
     * relative to the line from the start along curveVec; e.g. start (0,0), direction (1,0) and
     * offsets (0,-2) and (0,2) put the points on opposite sides of the x axis.
     */
    private CurveShape[] classifySides(FloatPoint curveStart, FloatPoint curveVec, MarginBox segment) {
        final float lx0 = curveStart.getX() + segment.left;
        final float ly0 = curveStart.getY() + segment.top;
        final float lx1 = curveStart.getX() + segment.right;
        final float ly1 = curveStart.getY() + segment.bottom;
        final FloatPoint curveP0 = curveStart;
        final FloatPoint curvePN = new FloatPoint(curveStart.getX() + curveVec.getX(), curveStart.getY() + curveVec.getY());
        final CurveShape curveSide0 = ShapeFactory.sideOf(curveP0, curvePN, new FloatPoint(lx0, ly0));
        final CurveShape curveSide2 = ShapeFactory.sideOf(curveP0, curvePN, new FloatPoint(lx1, ly1));
        return new CurveShape[]{curveSide0, curveSide2};
    }

    protected void moveWithOffset(StrokeElement element, float x, float y, float dx, float dy) {
        // With zero width the offsets are dropped, so the outline follows the path itself.
        if (this.output.isZeroWidth()) {
            dx = 0;
            dy = 0;
        }
        this.output.moveElementTo(element, x + dx, y + dy);
    }

    protected void lineWithOffset(StrokeElement element, float x, float y, float dx, float dy) {
        if (this.output.isZeroWidth()) {
            dx = 0;
            dy = 0;
        }
        // Draws a straight line on the first side.
        this.output.lineFirstTo(element, x + dx, y + dy);
    }

    protected void curveWithOffset(StrokeElement element, float x, float y, float dx, float dy) {
        if (this.output.isZeroWidth()) {
            dx = 0;
            dy = 0;
        }
        // Draws a straight line on the second side.
        this.output.lineSecondTo(element, x + dx, y + dy);
    }

    protected void finishElement(StrokeElement element) {
        // Closes the element's outline through the builder.
        this.output.closeElement(element);
    }


    /////////////////////////////////////////////////////////////////
    ///////////   Subdivide the path segment   /////////////////////

    private static int subdivideCurve(CurveSubdivider solver, float[] points, float[] tVals, int numPoints, float halfWidth) {
        // Split parameters are collected in tVals and their count is returned; points is only
        // read, so the later split uses the original coordinates.
        float dx = points[2] - points[0];
        float dy = points[3] - points[1];
        // A first leg that lies along an axis is handed to the solver unchanged.
        if (dy == 0 || dx == 0) {
            solver.setCurve(points, numPoints);
        } else {
            // Rotate the curve so that its first leg lies along the x axis
            float len = (float) Math.sqrt((dx * dx + dy * dy));
            // The unit vector of the first leg: mapping each point to (ux*x + uy*y, ux*y - uy*x)
            // turns that leg onto the x axis, so a leg of (3,4) with u=(0.6,0.8) becomes (5,0).
            // Parameter values found on the rotated curve hold for the original curve.
            final float ux = dx / len;
            final float uy = dy / len;
            switch (numPoints) {
                // 6 coordinates mean a quadratic and 8 mean a cubic.
                case 6: {
                    final float x2 = ux * points[0] + uy * points[1];
                    final float y2 = ux * points[1] - uy * points[0];
                    final float x3 = ux * points[2] + uy * points[3];
                    final float y3 = ux * points[3] - uy * points[2];
                    final float x4 = ux * points[4] + uy * points[5];
                    final float y4 = ux * points[5] - uy * points[4];
                    solver.setQuad(x2, y2, x3, y3, x4, y4);
                    break;
                }
                case 8: {
                    final float x5 = ux * points[0] + uy * points[1];
                    final float y5 = ux * points[1] - uy * points[0];
                    final float x6 = ux * points[2] + uy * points[3];
                    final float y6 = ux * points[3] - uy * points[2];
                    final float x7 = ux * points[4] + uy * points[5];
                    final float y7 = ux * points[5] - uy * points[4];
                    final float x8 = ux * points[6] + uy * points[7];
                    final float y8 = ux * points[7] - uy * points[6];
                    solver.setCubic(x5, y5, x6, y6, x7, y7, x8, y8);
                    break;
                }
                default:
                    break;
            }
        }
        // Each add call writes from the given offset and returns how many values it added, so the
        // running sum is the next free slot.
        int maxNumSegments = 0;
        maxNumSegments += solver.addDxRoots(tVals, maxNumSegments);
        maxNumSegments += solver.addDyRoots(tVals, maxNumSegments);
        // Only cubics get inflection points, since a quadratic curve has none.
        if (numPoints == 8) {
            maxNumSegments += solver.addInflectionPoints(tVals, maxNumSegments);
        }
        maxNumSegments += solver.addWidthRoots(tVals, maxNumSegments, halfWidth, 1E-04f);
        // filterOutside receives the bounds 1E-04 and 0.9999, its returned count replaces the
        // total, and sort then orders that many values so the pieces run along the curve.
        maxNumSegments = CurveHelpers.filterOutside(tVals, 0, maxNumSegments, 1E-04f, 0.9999f);
        CurveHelpers.sort(tVals, 0, maxNumSegments);
        return maxNumSegments;
    }
}
