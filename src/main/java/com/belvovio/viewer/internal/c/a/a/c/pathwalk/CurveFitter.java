/*
 * Applies a custom cap pen that carries a stroke path, fitting line segments against the context's
 * tolerance and, where needed, rotating the pen's stroke path to follow them. Both fitting context
 * factories build a FitState through createSmoothState, which marks it flat when twice the
 * computed width is below the configured minimum. Flat states get a plain line, while the rest are
 * checked against the pen's flatness, the tolerance and the reversed flag. Both handleLine
 * overloads cast their context to FitState and delegate to fitCurve.
 */
package com.belvovio.viewer.internal.c.a.a.c.pathwalk;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.imaging.core.rendering.graphics.geometry.LayoutMath;
import com.belvovio.viewer.internal.drawing.paint.FillStrokePath;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.graphics.path.GraphicsPath;
import com.belvovio.viewer.internal.graphics.path.PathItem;
import com.belvovio.viewer.internal.render.path.StrokeWidthState;

public class CurveFitter extends AbstractOffsetWalker {
    public CurveFitter(StrokeWidthState metrics, FillStrokePath pen) {
        super(metrics, pen);
    }

    @Override
    public Result walk(GraphicsPath path) {
        return super.walk(path);
    }

    @Override
    protected VectorPath createPath() {
        return pen.getStrokePath();
    }

    protected FitState newState() {
        return new FitState();
    }

    /**
     * Creates the smoothing context
     */
    protected FitState createSmoothState() {
        FitState info = (FitState) super.prepareContext();
        // Example: a computed width of 1.5 with a minimum of 4 gives 3 < 4, so the state is flat.
        if (2 * computeWidth() < settings.getMinimumWidth()) {
            info.flat = true;
        }

        return info;
    }

    @Override
    protected float getSafePenWidth() {
        float width = super.getSafePenWidth();
        // A negative scale disables the halving. Example: width 3, scale 2 and minimum 8 give 6 <
        // 8, so 1.5 is returned.
        if (settings.getScale() >= 0 && (width * settings.getScale() < settings.getMinimumWidth())) {
            width /= 2;
        }

        return width;
    }

    /**
     * Returns whether the offset is needed for the segment
     */
    protected boolean needsRefinement(FitState info) {
        // Only a flat state under a non-negative scale skips the offset; a negative scale always
        // requests it.
        if (info.flat && settings.getScale() >= 0) {
            return false;
        }

        return true;
    }

    protected void fitCurve(FitState info) {
        float x = info.coefficients[0];
        float y = info.coefficients[1];
        float x1 = info.endX;
        float y1 = info.endY;

        double curveLength = LayoutMath.distance(info.startX, info.startY, x, y);

        if (info.flat) {
            // Under a negative scale, a flat line shorter than the tolerance is dropped; any other
            // flat line is added and ends the fit.
            if (!(settings.getScale() < 0 && curveLength < info.tolerance)) {
                info.path.addLast(PathItem.lineTo(x, y));
                info.done = true;
            }
        } else if (!(curveLength < pen.getFlatness() * metrics.getLineWidth())) {
            // segments shorter than the flatness limit are skipped
            if (curveLength == info.tolerance) {
                // At exactly the tolerance only a reversed state acts, replacing the path with a
                // single line; a non-reversed state leaves both the path and done untouched.
                if (info.reversed) {
                    info.path.clear();
                    info.path.addLast(PathItem.lineTo(x, y));
                    info.done = true;
                }
            } else if (curveLength > info.tolerance) {
                if (info.reversed) {
                    // The reversed case rebuilds the path from scratch, and the point from
                    // offsetPointAt at (0, bound) is added only when it lies more than 0.01 from
                    // the current point.
                    PointF2 curvePoint = offsetPointAt(info, x, y, new PointF2(0, info.bound));
                    info.path.clear();
                    if (!LayoutMath.areClose(curvePoint, new PointF2(info.endX, info.endY), 0.01f)) {
                        info.path.addLast(PathItem.lineTo(curvePoint.getX(), curvePoint.getY()));
                    }
                    info.path.addLast(PathItem.lineTo(x, y));
                    info.done = true;
                } else {
                    info.path.addLast(PathItem.lineTo(x, y));

                    info.done = true;

                    if ((info.startX == x1) && (info.startY == y1)) {
                        // start and end coincide, no rotation
                    } else {
                        // computeArcAngle's value is treated as radians and converted for rotate2;
                        // a zero angle leaves the pen and resultPath as they were.
                        float angle = computeArcAngle(info, x1, y1, x, y);
                        if (angle != 0) {
                            Matrix2 m = new Matrix2();
                            m.rotate2((float) Math.toDegrees(angle));
                            pen.getStrokePath().transform(m);
                            info.resultPath = pen;
                        }
                    }
                }
            }
        }

        // The current point moves to the line end in every case, including when the segment was
        // skipped.
        setCurrent(info, x, y);
    }

    @Override
    protected OffsetContext prepareContext() {
        return createSmoothState();
    }

    @Override
    protected OffsetContext createContext3() {
        // This factory returns a bare FitState, so flat stays false for contexts made here.
        return this.newState();
    }

    @Override
    protected void handleLine(OffsetContext g) {
        fitCurve((FitState) g);
    }

    @Override
    protected boolean shouldOffset(OffsetContext g) {
        return needsRefinement((FitState) g);
    }

    @Override
    protected FitInfo createContext() {
        return createSmoothState();
    }

    @Override
    protected void handleLine(FitInfo g) {
        fitCurve((FitState) g);
    }
}
