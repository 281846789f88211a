/*
 * Moves shape position, size, rotation and flip data between model objects and transform elements.
 * applyGroupTransform and extractTransform read an element and treat an absent offset or extent as
 * zero. applyIfNeeded uses needsTransform to check whether a shape carries any set placement
 * value, and if so toTransform2D writes the shape's transform into the element. During that write,
 * NaN values become zero and a non-positive width becomes a flipped positive one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.elements.Extent;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointOffset;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTransform;
import com.belvovio.viewer.internal.c.a.s.c.elements.Transform2D;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;

class GeometryConverter {
    public static void applyGroupTransform(GroupShape2 group, ShapeTransform rawTransform) {
        final ElementPlacement logicalPlacement = group.getPlacement();
        double x = 0d;
        double y = 0d;
        if (rawTransform.getOffset() != null) {
            x = rawTransform.getOffset().getX();
            y = rawTransform.getOffset().getY();
        }
        double w = 0d;
        double h = 0d;
        if (rawTransform.getExtent() != null) {
            w = rawTransform.getExtent().getWidth();
            h = rawTransform.getExtent().getHeight();
        }
        // The flags become 1 or 0 because setPlacement takes its flip values as bytes.
        int flipH = rawTransform.isFlipH() ? 1 : 0;
        int flipV = rawTransform.isFlipV() ? 1 : 0;
        logicalPlacement.copyLocation(new PointD(x, y));
        group.setChildExtent(w, h);
        logicalPlacement.setPlacement(rawTransform.getRotation(), (byte) flipH, (byte) flipV);
    }

    /**
     * Results go into element 0 of each array, so every array needs at least one slot. location[0]
     * and extent[0] must already hold objects because they are overwritten in place, while
     * state[0] is replaced with a new object. Rotation is stored in spacing, flipH in
     * underlineEnabled and flipV in strikeEnabled.
     */
    public static void extractTransform(
            Transform2D transform,
            PointD[] location,
            PointD[] extent,
            TextSpacingState[] state) {
        // Location.
        PointD.ZERO.copyTo(location[0]);
        if (transform.getOffset() != null) {
            location[0].x = transform.getOffset().getX();
            location[0].y = transform.getOffset().getY();
        }
        // Extent.
        PointD.ZERO.copyTo(extent[0]);
        if (transform.getExtent() != null) {
            extent[0].x = transform.getExtent().getWidth();
            extent[0].y = transform.getExtent().getHeight();
        }
        // Transform2D state.
        state[0] = new TextSpacingState();
        state[0].spacing = transform.getRotation();
        state[0].underlineEnabled = transform.isFlipH();
        state[0].strikeEnabled = transform.isFlipV();
    }

    /**
     * NaN coordinates, a NaN rotation and an alignment of -1 all mean unset, and any single set
     * value is enough to return true.
     */
    private static boolean needsTransform(RangeSet shape) {
        final ElementPlacement logicalPlacement = shape.getShapeTransform();
        PointD offset = shape.getOffset().copy();
        return !DoubleHelper.isNaN(logicalPlacement.getLocation().x)
                || !DoubleHelper.isNaN(logicalPlacement.getLocation().y)
                || !DoubleHelper.isNaN(offset.x)
                || !DoubleHelper.isNaN(offset.y)
                || !DoubleHelper.isNaN(logicalPlacement.getRotation())
                || logicalPlacement.getHorizontalAlignment() != -1
                || logicalPlacement.getVerticalAlignment() != -1;
    }

    public static void applyIfNeeded(RangeSet shape, NullaryFunction<Transform2D> transformProvider, boolean forceSet) {
        if (forceSet || needsTransform(shape)) {
            // The provider is invoked only when a transform will be written, and the overload
            // below repeats the same check.
            applyIfNeeded(shape, transformProvider.invoke(), forceSet);
        }
    }

    public static void applyIfNeeded(
            RangeSet shape,
            Transform2D transform,
            boolean forceSet) {
        if (forceSet || needsTransform(shape)) {
            toTransform2D(shape.getContext().getShapeTransform2(), transform);
        }
    }

    public static void toTransform2D(ShapeTransform2 source, Transform2D target) {
        PointOffset offset = target.createOffset();
        offset.setX(DoubleHelper.isNaN(source.getX()) ? 0d : source.getX());
        offset.setY(DoubleHelper.isNaN(source.getY()) ? 0d : source.getY());

        Extent extent = target.createExtent();
        extent.setWidth(DoubleHelper.isNaN(source.getWidth()) ? 0d : source.getWidth());
        extent.setHeight(DoubleHelper.isNaN(source.getHeight()) ? 0d : source.getHeight());

        target.setRotation(FloatUtil.isNaN(source.getRotationAngle()) ? 0f : source.getRotationAngle());

        // Only a flip value of exactly 1 sets the flag.
        target.setFlipH(source.getFlipH() == 1);
        target.setFlipV(source.getFlipV() == 1);
        normalizeNegativeExtent(target, offset, extent);
    }

    // A non-positive width is turned into a positive one by moving the offset and flipping horizontally.
    private static void normalizeNegativeExtent(Transform2D target, PointOffset offset, Extent extent) {
        // Zero width is also handled: the offset is unchanged, the width stays 0 and flipH is
        // still set. For example, x 100 with width -40 becomes x 60 with width 40, flipped. Height
        // is never adjusted.
        if (extent.getWidth() > 0) return;
        offset.setX(offset.getX() + extent.getWidth());
        extent.setWidth(MathUtils.absDouble(extent.getWidth()));
        target.setFlipH(true);
    }
}
