/*
 * Builds an in-between box from a start box and an end box. computeBounds turns the boxes, an
 * offset and a margin into a PointF3 of two bounds. interpolateBox feeds those bounds to
 * interpolateMin for the left fields and to interpolateMax for the width fields. Callers compute
 * the bounds first and pass them in. No state is shared between calls.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Interpolates boxes.
 */
class BoxInterpolator {
    /**
     * Computes interpolation boundaries.
     */
    public static PointF3 computeBounds(FloatRectangle startBox, FloatRectangle endBox, float offset, RectF margin) {
        PointF3 bounds = new PointF3();
        // Example: margin.left 1, top 2, right 20, offset 3 and startBox.savedWidth 10 give x =
        // max(16, 20) = 20.
        bounds.x = MathUtils.maxFloat(margin.left + offset + margin.top + startBox.savedWidth, margin.right);
        bounds.y = MathUtils.maxFloat(offset + margin.bottom + endBox.savedLeft - margin.left, margin.depth);
        return bounds;
    }

    /**
     * Computes the interpolated box.
     */
    public static FloatRectangle interpolateBox(FloatRectangle startBox, FloatRectangle endBox, float offset, RectF margin, PointF3 bounds) {
        FloatRectangle b = new FloatRectangle();
        // Each field gets bounds.copy() and margin.copy() rather than the shared objects.
        b.left = interpolateMin(startBox.left, endBox.left, offset, bounds.copy(), margin.copy());
        b.savedLeft = interpolateMin(startBox.savedLeft, endBox.savedLeft, offset, bounds.copy(), margin.copy());
        b.width = interpolateMax(startBox.width, endBox.width, offset, bounds.copy(), margin.copy());
        b.savedWidth = interpolateMax(startBox.savedWidth, endBox.savedWidth, offset, bounds.copy(), margin.copy());
        return b;
    }

    private static float interpolateMin(float start, float end, float offset, PointF3 bounds, RectF margin) {
        // Example: start 10, end 20, bounds (3, 5), margin.left 1 and offset 2 give clamp(13, 15,
        // 3).
        float seed = start + bounds.x;
        float lowerBound = end - bounds.y;
        float rawRange = margin.left + offset;
        return MathUtil.clamp(seed, lowerBound, rawRange);
    }

    private static float interpolateMax(float start, float end, float offset, PointF3 bounds, RectF margin) {
        float seed = start - bounds.x;
        float upperBound = end + bounds.y;
        float rawRange = margin.left + offset;
        return MathUtil.clamp(seed, upperBound, rawRange);
    }
}
