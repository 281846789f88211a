/*
 * Copies position and size between a chart group element's transform and a GroupContainer, in both
 * directions. applyBounds reads the transform of the element's value axis, applies it with
 * GeometryConverter, and then sets the container's location and size from the child offset and
 * child extent, using zero for any that are absent. applyLayout goes the other way: unless every
 * placement value is unset, it obtains a transform from the supplier. It fills that transform's
 * offset, extent, rotation and flips from the context shape transform, and its child offset and
 * extent from the container's offset and extent, writing 0 for NaN values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartGroup2;
import com.belvovio.viewer.internal.c.a.s.c.elements.Extent;
import com.belvovio.viewer.internal.c.a.s.c.elements.PointOffset;
import com.belvovio.viewer.internal.c.a.s.c.elements.ShapeTransform;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class PositionUpdater {

    /**
     * Reads the transform of the element into the group container,
     * including its child offset and child extent.
     */
    public static void applyBounds(GroupContainer chartSpace,
                                   ChartGroup2 chartSpaceElement) {
        ShapeTransform transform = chartSpaceElement.getValueAxis()
                .getTransform();

        // Without a transform the container is left untouched and GeometryConverter is not called.
        if (transform == null) {
            return;
        }
        GeometryConverter.applyTransform(chartSpace, transform);

        // Coordinates stay 0 when the child offset or child extent is absent, so the container can
        // end up at (0, 0) with a size of zero.
        float x = 0;
        float y = 0;
        float w = 0;
        float h = 0;

        if (transform.getChildOffset() != null) {
            x = (float) transform.getChildOffset().getX();
            y = (float) transform.getChildOffset().getY();
        }
        if (transform.getChildExtent() != null) {
            w = (float) transform.getChildExtent().getWidth();
            h = (float) transform.getChildExtent().getHeight();
        }
        chartSpace.setLocation(new PointF2(x, y));
        chartSpace.setSize(new PointF2(w, h));
    }

    /**
     * Writes the transform of the group container into the element.
     * Nothing is written when no position, size, rotation or alignment is set.
     */
    public static void applyLayout(final GroupContainer groupShape,
                                   NullaryFunction<ShapeTransform> groupShapeElement) {
        ElementPlacement placement = groupShape.getPlacement();

        PointF2 position = groupShape.getOffset().copy();
        PointF2 positionModifier = groupShape.getExtent().copy();
        PointF2 location = placement.getLocation().copy();
        PointF2 innerOffset = groupShape.getInnerOffset().copy();

        float rotation = placement.getRotation();
        byte horizontalAlignment = placement.getHorizontalAlignment();
        byte verticalAlignment = placement.getVerticalAlignment();

        // Every value counts as unset when it is NaN, the alignments when they are -1, and the
        // offset and extent also when they are 0; only in that case does the method return before
        // the supplier is invoked.
        if (DoubleHelper.isNaN(location.x) && DoubleHelper.isNaN(location.y)
                && DoubleHelper.isNaN(innerOffset.x) && DoubleHelper.isNaN(innerOffset.y)
                && FloatUtil.isNaN(rotation) && horizontalAlignment == -1
                && verticalAlignment == -1
                && (DoubleHelper.isNaN(position.x) || position.x == 0.0)
                && (DoubleHelper.isNaN(position.y) || position.y == 0.0)
                && (DoubleHelper.isNaN(positionModifier.x)
                || positionModifier.x == 0.0)
                && (DoubleHelper.isNaN(positionModifier.y)
                || positionModifier.y == 0.0)) {
            return;
        }
        // The placement values above only decide whether to write. The offset, extent, rotation
        // and flips come from the context's shape transform instead.
        ShapeTransform transform = groupShapeElement.invoke();
        ShapeTransform2 groupShapeTransform = groupShape.getContext()
                .getShapeTransform();

        PointOffset offset = transform.createOffset();
        offset.setX(DoubleHelper.isNaN(groupShapeTransform.getX()) ? 0.0 : groupShapeTransform
                .getX());
        offset.setY(DoubleHelper.isNaN(groupShapeTransform.getY()) ? 0.0 : groupShapeTransform
                .getY());

        Extent extent = transform.createExtent();
        extent.setWidth(DoubleHelper.isNaN(groupShapeTransform.getWidth()) ? 0.0
                : groupShapeTransform.getWidth());
        extent.setHeight(DoubleHelper.isNaN(groupShapeTransform.getHeight()) ? 0.0
                : groupShapeTransform.getHeight());

        transform.setRotation(FloatUtil.isNaN(groupShapeTransform.getRotationAngle())
                ? 0.0F : groupShapeTransform.getRotationAngle());

        // A flip value of 1 becomes true, and any other value becomes false.
        transform.setFlipH(groupShapeTransform.getFlipH() == 1);
        transform.setFlipV(groupShapeTransform.getFlipV() == 1);

        // A child offset is created only when a coordinate is not exactly 0; because NaN != 0.0 is
        // true, a position (NaN, 0) still creates a child offset, and it gets (0, 0).
        if (position.x != 0.0 || position.y != 0.0) {
            PointOffset childOffset = transform.createChildOffset();
            childOffset.setX(DoubleHelper.isNaN(position.x) ? 0.0 : position.x);
            childOffset.setY(DoubleHelper.isNaN(position.y) ? 0.0 : position.y);
        }
        if (positionModifier.x != 0.0 || positionModifier.y != 0.0) {
            Extent childExtent = transform.createChildExtent();
            childExtent.setWidth(DoubleHelper.isNaN(positionModifier.x) ? 0.0
                    : positionModifier.x);
            childExtent
                    .setHeight(DoubleHelper.isNaN(positionModifier.y) ? 0.0 : positionModifier.y);
        }
    }
}
