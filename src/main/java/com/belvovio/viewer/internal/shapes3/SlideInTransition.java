/*
 * Builds the contour and vertices for an extrusion that slides into place. getContour selects a
 * rectangle from the orientation flags and flattens it with an optional profile point. The two
 * vertex methods blend each point linearly between a starting position and its target, using
 * TransitionContext.getProgress for the upper edge and getAltProgress for the lower edge.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.s.c.extrusion.ContourFactory;
import com.belvovio.viewer.internal.c.a.s.c.extrusion.Vertex3F;
import com.belvovio.viewer.internal.c.a.s.c.extrusion.ProfilePoint;
import com.belvovio.viewer.internal.c.a.s.c.extrusion.ExtrusionContour;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

class SlideInTransition extends ExtrusionBuilder {
    public SlideInTransition(GraphicsPath region, float sharpness, float sharpness1, int settings,
                             Point2F convergence, Nullable<ProfilePoint> aspectRatio) {
        super(region, sharpness, sharpness1, settings, convergence, aspectRatio);
    }

    @Override
    protected ExtrusionContour getContour() {
        GraphicsPath path = new GraphicsPath();
        // For range-marker orientation, the rectangle spans getLeft and getWidth, with a height of
        // abs(heightScale). The profile point uses the output x only when outputList has a value.
        if (ChartFlags.isRangeMarker(orientation)) {
            path.addRectangle(new RectangleF2(getLeft(), 0, getWidth(), MathUtils.absFloat(heightScale)));
            if (outputList.hasValue()) {
                return ContourFactory.flatten(path, flipped,
                        new Nullable<ProfilePoint>(new ProfilePoint(outputList.getValue().getX(), depthScale)));
            }
        }
        // For marker type B, the rectangle spans getTop and getHeight, and the profile point uses
        // the output y.
        if (ChartFlags.isMarkerTypeB(orientation)) {
            path.addRectangle(new RectangleF2(getTop(), 0, getHeight(), MathUtils.absFloat(heightScale)));
            return ContourFactory.flatten(path, flipped,
                    new Nullable<ProfilePoint>(new ProfilePoint(outputList.getValue().getY(), depthScale)));
        }

        // With neither orientation, the path is flattened with no profile point.
        return ContourFactory.flatten(path, flipped, new Nullable<ProfilePoint>());
    }

    @Override
    protected Vertex3F getUpperVertex(float xa, float ya) {
        // At s = 0 the vertex sits at the offset start position, and at s = 1 it reaches the
        // target coordinates. For example, with xa = 10, getCenterX minus the output x = 4, and s
        // = 0.5, the x value is 10 * 0.5 + 4 * 0.5 = 7.
        float s = TransitionContext.getProgress();
        if (ChartFlags.isMarkerTypeB(orientation))
            return new Vertex3F(
                    getLeft() - outputList.getValue().getX(),
                    -(getCenterY() - outputList.getValue().getY()) * (1 - s) - xa * s,
                    (depthScale - heightScale / 2) * (1 - s) + (2 * depthScale - heightScale - ya) * s);

        // Outside marker type B, x and z are interpolated while y stays fixed at the output y
        // minus getBottom.
        return new Vertex3F(
                xa * s + (getCenterX() - outputList.getValue().getX()) * (1 - s),
                outputList.getValue().getY() - getBottom(),
                ya * s + (depthScale - heightScale / 2) * (1 - s));
    }

    @Override
    protected Vertex3F getLowerVertex(float xb, float yb) {
        // The lower edge follows its own progress value, so it can move independently of the upper
        // edge.
        float s = TransitionContext.getAltProgress();
        if (ChartFlags.isMarkerTypeB(orientation))
            return new Vertex3F(
                    getRight() - outputList.getValue().getX(),
                    -(getCenterY() - outputList.getValue().getY()) * (1 - s) - xb * s,
                    (depthScale - heightScale / 2) * (1 - s) + (2 * depthScale - heightScale - yb) * s);

        // Same blend as the upper vertex, but y is fixed at the output y minus getTop.
        return new Vertex3F(
                xb * s + (getCenterX() - outputList.getValue().getX()) * (1 - s),
                outputList.getValue().getY() - getTop(),
                yb * s + (depthScale - heightScale / 2) * (1 - s));
    }
}
