/*
 * Shapes a custom cap from the custom path's stroke path, sending line and quadratic segments
 * alike to one routine that works on ArcTo state. A cap whose doubled size is below the tolerance
 * epsilon is flagged small, and when the tolerance minimum is non-negative, shouldProcess skips
 * such caps. Otherwise processArc compares each segment's distance from the path start with the
 * miter-limit length and the threshold. It then clears, replaces or extends the builder's
 * segments, and may rotate the stroke path by the angle from computeAngle.
 */
package com.belvovio.viewer.internal.codepages.support.render.graphics.caps;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.codepages.support.render.graphics.math.Calc;
import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.Segment;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.SegmentList;

/**
 * Decorator for a custom cap that has a stroke path.
 */
public class GraphicsState extends ArchiveException {
    public GraphicsState(StrokeContext context, GraphicsPath path) {
        super(context, path);
    }

    @Override
    protected VectorPath createPath() {
        return this.graphicsPath.getStrokePath();
    }

    /**
     * Creates an empty state.
     */
    protected ArcTo newArcState() {
        return new ArcTo();
    }

    protected ArcTo createArcState() {
        // The cast needs super.createStartState to produce an ArcTo; newState here returns one.
        ArcTo state = (ArcTo) super.createStartState();

        // Example: size 0.4 with epsilon 1 gives 0.8 < 1, so the cap is marked small.
        if (2 * this.size() < this.tolerance.getEpsilon()) {
            state.small = true;
        }
        return state;
    }

    @Override
    protected float computeLimit() {
        float result = super.computeLimit();

        // Only a non-negative minimum can halve the limit; for example, limit 4 with minimum 0.2
        // and epsilon 1 gives 0.8 < 1, so 2 is returned.
        if (this.tolerance.getMinimum() >= 0) {
            if (result * this.tolerance.getMinimum() < this.tolerance.getEpsilon()) {
                result /= 2;
            }
        }

        return result;
    }

    protected boolean shouldProcess(ArcTo state) {
        // Small caps are processed only when the tolerance minimum is negative.
        if (state.small && this.tolerance.getMinimum() >= 0) {
            return false;
        }

        return true;
    }

    protected void processArc(ArcTo state) {
        // Only the first point pair of state.points is read, whether the segment came in as a line
        // or a quadratic.
        float endX = state.points[0];
        float endY = state.points[1];
        float lastX = state.lastX;
        float lastY = state.lastY;

        double l = Calc.distance(state.startX, state.startY, endX, endY);
        if (state.small) {
            // With a negative minimum, a small cap ignores segments shorter than the threshold and
            // appends a line to the end for all others.
            if (this.tolerance.getMinimum() < 0 && l < state.threshold) {
            }
            else {
                state.builder.add(Segment.lineTo(endX, endY));
                state.dirty = true;
            }
        }
        else {
            // Segments shorter than the miter limit times the pen width add nothing; for example,
            // limit 4 with width 2 ignores anything closer than 8.
            if (l < this.graphicsPath.getMiterLimit() * pen.getWidth()) {
                // Miter limit check
            }
            else if (l == state.threshold) {
                // At exactly the threshold, a pending cap discards what the builder held and keeps
                // a single line to the end.
                if (state.pending) {
                    state.builder.clear();
                    state.builder.add(Segment.lineTo(endX, endY));
                    state.dirty = true;
                }
            }
            else if (l > state.threshold) {
                if (state.pending) {
                    // The hit point comes from hitPoint with the end and (0, state.radius); after
                    // the clear, it is added only if Calc.nearlyEqual does not place it within
                    // 0.01 of the previous end.
                    FloatPoint intersection = this.hitPoint(state, endX, endY, new FloatPoint(0, state.radius));

                    state.builder.clear();
                    if (!Calc.nearlyEqual(intersection, new FloatPoint(lastX, lastY), 0.01f)) {
                        state.builder.add(Segment.lineTo(intersection.getX(), intersection.getY()));
                    }

                    state.builder.add(Segment.lineTo(endX, endY));
                    state.dirty = true;
                }
                else {
                    state.builder.add(Segment.lineTo(endX, endY));
                    state.dirty = true;

                    // A rotation is tried only when the previous end differs from the path start,
                    // and it is applied only for a nonzero angle.
                    if (state.startX != lastX || state.startY != lastY) {
                        float angle = this.computeAngle(state, lastX, lastY, endX, endY);
                        if (angle != 0) {
                            AffineMatrix transform = new AffineMatrix();
                            // The angle is converted with Math.toDegrees before it is passed to
                            // rotate3.
                            transform.rotate3((float) Math.toDegrees(angle));

                            this.graphicsPath.getStrokePath().transform(transform);
                            // outline then refers to the whole custom path, whose stroke path has
                            // just been transformed.
                            state.outline = this.graphicsPath;
                        }
                    }
                }
            }
        }

        this.updateLast(state, endX, endY);
    }

    @Override
    protected void processQuad(ANSI_ENCODING state) {
        // Quadratic segments go through the same routine as lines.
        this.processArc((ArcTo) state);
    }

    @Override
    protected boolean shouldProcess(ANSI_ENCODING state) {
        return this.shouldProcess((ArcTo) state);
    }

    @Override
    protected ANSI_ENCODING createStartState() {
        // Start states and line states are both built by createArcState, so the casts to ArcTo in
        // the process methods hold.
        return this.createArcState();
    }

    @Override
    protected ANSI_ENCODING newState() {
        return this.newArcState();
    }

    @Override
    protected void processLine(AntiDiagonalPaintContext state) {
        this.processArc((ArcTo) state);
    }

    @Override
    protected AntiDiagonalPaintContext createState() {
        return this.createArcState();
    }

    @Override
    public BasicAllocator.Result apply(SegmentList segments) {
        return super.apply(segments);
    }
}
