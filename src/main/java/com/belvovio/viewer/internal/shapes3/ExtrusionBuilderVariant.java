/*
 * Builds one rectangle as an extrusion contour and maps each 2D contour point to 3D upper and
 * lower vertices. getContour picks the rectangle from the orientation flags and passes an anchor
 * built from outputList and depthScale. The vertex methods blend each point with a fixed point by
 * the context's upper or lower factor: factor 0 collapses every point onto that fixed point, and
 * factor 1 keeps the contour's shape. Both vertex methods read outputList.getValue() on every
 * call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.geometry.ContourBuilder;
import com.belvovio.viewer.internal.c.a.s.c.geometry.PathFlattener;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;

class ExtrusionBuilderVariant extends ExtrusionBuilder {
    public ExtrusionBuilderVariant(GraphicsPath path, float depth, float height, int orientation, Point2F normalVector, Nullable<Vector2F> vertexAnchor) {
        super(path, depth, height, orientation, normalVector, vertexAnchor);
    }

    @Override
    protected ContourBuilder getContour() {
        GraphicsPath path = new GraphicsPath();
        // When the left-rim flag is set but outputList is empty, the rectangle stays in the path
        // and control falls through, so a top-rim rectangle can join the same path and the last
        // return builds it with no anchor.
        if (ChartFlags.isLeftRim(orientation)) {
            path.addRect(new RectangleF2(getLeft(), 0, getWidth(), MathUtils.absFloat(heightScale)));
            if (outputList.hasValue()) { return PathFlattener.buildContour(path, flipped,
                new Nullable<Vector2F>(new Vector2F(outputList.getValue().getX(), depthScale))); }
        }
        if (ChartFlags.isTopRim(orientation)) {
            path.addRect(new RectangleF2(getTop(), 0, getHeight(), MathUtils.absFloat(heightScale)));
            return PathFlattener.buildContour(path, flipped,
                new Nullable<Vector2F>(new Vector2F(outputList.getValue().getY(), depthScale)));
        }
        return PathFlattener.buildContour(path, flipped, new Nullable<Vector2F>());
    }

    @Override
    protected Vector3F getUpperVertex(float x, float y) {
        float factor = context.getUpperFactor();
        if (ChartFlags.isTopRim(orientation)) {
            float px = getLeft() - outputList.getValue().getX();
            // At factor 1 this gives py = -x and pz = 2*depthScale - heightScale - y, which
            // mirrors y about the factor-0 depth depthScale - heightScale/2; with depthScale 10
            // and heightScale 4 the centre is 8, so y 3 maps to 13.
            float py = -(getCenterY() - outputList.getValue().getY()) * (1 - factor) - x * factor;
            float pz = (depthScale - heightScale / 2F) * (1 - factor) + (2 * depthScale - heightScale - y) * factor;
            return new Vector3F(px, py, pz);
        } else {
            // Outside the top-rim case px and pz interpolate linearly: factor 0.25 gives px =
            // 0.25*x + 0.75*(centerX - anchor x).
            float px = x * factor + (getCenterX() - outputList.getValue().getX()) * (1 - factor);
            float py = outputList.getValue().getY() - getBottom();
            float pz = y * factor + (depthScale - heightScale / 2F) * (1 - factor);
            return new Vector3F(px, py, pz);
        }
    }

    @Override
    protected Vector3F getLowerVertex(float x, float y) {
        float factor = context.getLowerFactor();
        if (ChartFlags.isTopRim(orientation)) {
            // Differs from getUpperVertex only in the fixed coordinate: the right edge instead of
            // the left here, and the top instead of the bottom in the other branch.
            float px = getRight() - outputList.getValue().getX();
            float py = -(getCenterY() - outputList.getValue().getY()) * (1 - factor) - x * factor;
            float pz = (depthScale - heightScale / 2F) * (1 - factor) + (2 * depthScale - heightScale - y) * factor;
            return new Vector3F(px, py, pz);
        } else {
            float px = x * factor + (getCenterX() - outputList.getValue().getX()) * (1 - factor);
            float py = outputList.getValue().getY() - getTop();
            float pz = y * factor + (depthScale - heightScale / 2F) * (1 - factor);
            return new Vector3F(px, py, pz);
        }
    }
}
