/*
 * Builds a transform from BorderFormat settings and turns it into a matrix around an anchor point.
 * The distance and direction become x/y offsets by polar conversion: distance 10 at 90° gives
 * roughly (0, 10). Skew angles become their tangents, and the packed scale point supplies the x
 * and y scale.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.TransformBase;

final class ShapeTransform extends TransformBase {
    ShapeTransform(BorderFormat fill, ResourceTable ctx) {
        setKind(0);
        setColor(fill.getColor().resolve(ctx, null));
        double x = fill.getDistance() * Math.cos(fill.getDirection().toRadians());
        double y = fill.getDistance() * Math.sin(fill.getDirection().toRadians());
        getOffsetX().setValue(x);
        getOffsetY().setValue(y);
        setAlignment(fill.getAlignment());
        setSkewX(Math.tan(fill.getHorizontalSkew().toRadians()));
        setSkewY(Math.tan(fill.getVerticalSkew().toRadians()));
        setRotationMode(fill.getRotationMode());
        long scale = NodeHelper.toPackedPoint(fill.getScale());
        setScaleX(Float.intBitsToFloat((int) scale));
        setScaleY(GeometryMath.getY(scale));
        setShiftY(0.0d);
        setShiftX(0.0d);
    }

    /**
     * The pivot is the bounds origin plus size × (0.5 + anchor), so a width of 100 with anchor 0
     * pivots at x + 50. The pivot moves to the origin, the 2×2 part is applied, and the pivot is
     * moved back with the translation added.
     */
    final Matrix3 buildTransform(BoundsRect bounds) {
        float halfW = bounds.getWidth() * (0.5F + (float) getAnchorX());
        float halfH = bounds.getHeight() * (0.5F + (float) getAnchorY());
        Matrix3 t = new Matrix3();
        t.translate((-halfW) - bounds.getX(), ((-halfH) - bounds.getY()), 1);
        t.multiply(new Matrix3((float) getM11(), (float) getM12(), (float) getM21(), (float) getM22(), 0.0F, 0.0F), 1);
        float tx = (float) getTranslationX(0);
        float ty = (float) getTranslationY(0);
        t.translate((halfW + bounds.getX()) + tx, (halfH + bounds.getY()) + ty, 1);
        return t;
    }

    @Override
    public final boolean isShapeTransform() {
        return true;
    }
}
