/*
 * Group shape that holds child shapes and maps between the group's own coordinate space and the
 * slide. location and groupOffset record the children's extent in group space. scale is the
 * per-axis ratio between the group's size and groupOffset, and computeScale recomputes it whenever
 * either changes. computeLocation and getAccumulatedScale combine this scale with every enclosing
 * group's scale, flips and rotation to place a child on the slide, and updateBounds refits the
 * group to the union of its children. Scaling, resizing and disposal are forwarded to every child.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.shapes3.system.core.MathUtils;

import java.util.Iterator;

public class GroupShape2 extends Shape5 implements Portion {
    private PointD location = new PointD();
    private PointD groupOffset = new PointD();
    private PointD scale = PointD.ONE.copy();
    final ShapeCollection6 shapes = new ShapeCollection6(this);

    GroupShape2(Copyable layout) {
        super(layout, new AnimationState(), new PortionFlags());
        super.setTransform(new ElementPlacement());
        setRenderer(new ShapeRenderer6(this));
    }

    final AnimationState getAnimation() {
        return (AnimationState) super.getShapeIdHolder();
    }

    @Override
    public ShapeFrame getGroupFrameOfShape() {
        return null;
    }

    @Override
    public final PortionSettings getPortionSettings() {
        return (PortionSettings) super.getOwnerRecord();
    }

    /**
     * Returns the live field; setLocation copies into it instead of replacing it, so a reference
     * obtained here reflects later updates.
     */
    final PointD getLocation() {
        return this.location;
    }

    final void setLocation(PointD value) {
        value.copyTo(this.location);
    }

    final PointD getGroupOffset() {
        super.getShapeTransform();
        return this.groupOffset;
    }

    final void setGroupOffset(PointD value) {
        super.getShapeTransform();
        value.copyTo(this.groupOffset);
        computeScale(this.groupOffset.copy(), getOffset().copy());
    }

    final PointD getScale() {
        super.getShapeTransform();
        return this.scale;
    }

    final RectangleF2 getBounds() {
        // Unions the bounding rectangles of all children, starting from the first; with no
        // children it returns RectangleF2.EMPTY.
        if (getShapes().size() == 0) {
            return RectangleF2.EMPTY;
        }
        RectangleF2 bounds = ((Shape5) this.shapes.getShapeAt(0)).getBoundingRectangle().copy();
        for (int i = 1; i < this.shapes.size(); i++) {
            RectangleF2.union(bounds.copy(), ((Shape5) this.shapes.getShapeAt(i)).getBoundingRectangle().copy()).copyTo(bounds);
        }
        return bounds;
    }

    @Override
    final ElementPlacement getShapeTransform() {
        return super.getShapeTransform();
    }

    @Override
    void setGroupSize(PointD size) {
        super.setGroupSize(size.copy());
        computeScale(this.groupOffset.copy(), size.copy());
    }

    final void setTransformState(PointD location, PointD size, FlipState settings, PointD groupSize) {
        ElementPlacement transform = super.getShapeTransform();
        transform.copyLocation(location.copy());
        // setGroupSize already recomputes scale, but with the old groupOffset; the groupOffset
        // copy and the second computeScale below make the new offset govern the final scale.
        setGroupSize(size.copy());
        transform.applySettings(settings.copy());
        groupSize.copyTo(this.groupOffset);
        computeScale(this.groupOffset.copy(), size.copy());
    }

    // Maps a child's center from group space to slide space, applying the accumulated scale, flips and rotation
    final PointD computeLocation(PointF2 oldCenterPoint, PointF2 newCenterPoint, boolean ignoreRotation) {
        PointD scaleFactor = getAccumulatedScale().copy();
        ElementPlacement transform = super.getShapeTransform();
        PointD slideChildCenter = PointD.add(getLocation(), PointD.divide(getGroupOffset(), 2)).copy();
        // The child's displacement from the group center is scaled, shifted by the gap between the
        // old and new center points, and negated on any axis whose alignment value is 1.
        double offsetX = ((newCenterPoint.X - slideChildCenter.x) * scaleFactor.x + oldCenterPoint.X - newCenterPoint.X) * (transform.getHorizontalAlignment() == 1 ? -1 : 1);
        double offsetY = ((newCenterPoint.Y - slideChildCenter.y) * scaleFactor.y + oldCenterPoint.Y - newCenterPoint.Y) * (transform.getVerticalAlignment() == 1 ? -1 : 1);
        float angle = 0.0f;
        if (!ignoreRotation) {
            angle = transform.getRotation();
        }
        // A NaN rotation is treated as zero so the cos and sin below stay finite.
        if (FloatUtil.isNaN(angle)) {
            angle = 0.0f;
        }
        double angleRadians = angle / 180.0F * 3.141592653589793;
        double cosAngle = MathUtils.cos(angleRadians);
        double sinAngle = MathUtils.sin(angleRadians);
        // Standard 2D rotation: at 90 degrees cos is 0 and sin is 1, so an offset (10, 0) becomes
        // (0, 10). The result is then moved by the group's location plus half of getOffset().
        return PointD.add(PointD.add(new PointD(offsetX * cosAngle - offsetY * sinAngle, offsetX * sinAngle + offsetY * cosAngle), transform.getLocation()), PointD.divide(getOffset(), 2));
    }

    /**
     * Multiplies this group's scale by each ancestor's scale in turn. While the chain so far is
     * turned a quarter, the ancestor's x and y are swapped, so a parent scale (2, 3) applies as
     * (3, 2). The XOR makes two quarter-turned levels cancel.
     */
    final PointD getAccumulatedScale() {
        boolean isSideways = isRotatedQuarter();
        PointD scaleAccumulator = getScale().copy();
        for (GroupShape2 parentRecord = getPreviousGroupMember(); parentRecord != null; parentRecord = parentRecord.getPreviousGroupMember()) {
            PointD parentScale = parentRecord.getScale().copy();
            if (isSideways) {
                parentScale.swapCoordinates();
            }
            scaleAccumulator.x *= parentScale.x;
            scaleAccumulator.y *= parentScale.y;
            isSideways ^= parentRecord.isRotatedQuarter();
        }
        return scaleAccumulator;
    }

    @Override
    void scaleGroupedShape(float scaleX, float scaleY, float pixelSize) {
        Iterator iterator = this.shapes.getEntries();
        try {
            while (iterator.hasNext()) {
                ((Shape5) iterator.next()).scaleGroupedShape(scaleX, scaleY, pixelSize);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    void resizeGroup(float sx, float sy) {
        Iterator iterator = this.shapes.getEntries();
        try {
            while (iterator.hasNext()) {
                ((Shape5) iterator.next()).resizeGroup(sx, sy);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final ShapeContainer2 getShapes() {
        return this.shapes;
    }

    @Override
    void dispose8() {
        Iterator iterator = this.shapes.getEntries();
        try {
            while (iterator.hasNext()) {
                ((Shape5) iterator.next()).dispose8();
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        super.dispose8();
    }

    final void updateBounds() {
        if (getSlideRef() != null && getShapes().size() > 0) {
            // Bounds are read and applied under this object's lock, and only for a group with a
            // slide reference and at least one child.
            synchronized (this) {
                RectangleF2 bounds = getBounds().copy();
                updateGroup(new PointD(bounds.getX(), bounds.getY()), new PointD(bounds.getWidth(), bounds.getHeight()));
            }
        }
    }

    private void computeScale(PointD originalSize, PointD scaledSize) {
        // Ratio of scaled over original on each axis: original 200 and scaled 300 give 1.5. A
        // difference under 0.001, or a zero on either side, gives 1.0, which also avoids dividing
        // by zero.
        this.scale.x = (MathUtils.absDouble(scaledSize.x - originalSize.x) < 0.001 || originalSize.x == 0.0 || scaledSize.x == 0.0) ? 1.0 : scaledSize.x / originalSize.x;
        this.scale.y = (MathUtils.absDouble(scaledSize.y - originalSize.y) < 0.001 || originalSize.y == 0.0 || scaledSize.y == 0.0) ? 1.0 : scaledSize.y / originalSize.y;
    }

    private void updateGroup(PointD location, PointD size) {
        ElementPlacement transform = getShapeTransform();
        if (getSlideRef() != null && getShapes().size() > 0) {
            PointD center = PointD.add(location, PointD.divide(size, 2)).copy();
            PointD groupCenter = PointD.add(getLocation(), PointD.divide(getGroupOffset(), 2)).copy();
            double offsetX = (center.x - groupCenter.x) * (transform.getHorizontalAlignment() == 1 ? -1 : 1);
            double offsetY = center.y - groupCenter.y;
            int sign = transform.getVerticalAlignment() == 1 ? -1 : 1;
            // Moves the group only when the summed absolute offsets between the new bounds' center
            // and the stored group center exceed 0.0001.
            if (MathUtils.absDouble(offsetX) + MathUtils.absDouble(offsetY * sign) > 0.0001) {
                // Maps the new center through the first child's context into slide space and takes
                // its frame center.
                PointD slideChildLocation = toSlideSpace(((Shape5) getShapes().getShapeAt(0)).getContext().computeRotatedBounds(center.x, center.y)).getFrame().center.toSize().copy();
                PointD containerScale = getScale().copy();
                double textWidth = containerScale.x * size.x;
                double textHeight = containerScale.y * size.y;
                // Subtracting half the scaled size turns that center into a top-left location; a
                // 100 by 40 size at scale 2 shifts it by 100 and 40.
                slideChildLocation.x -= textWidth / 2.0;
                slideChildLocation.y -= textHeight / 2.0;
                transform.copyLocation(slideChildLocation.copy());
                resizeGroupBy(textWidth, textHeight);
                setLocation(location.copy());
                // setGroupOffset runs last and recomputes scale from the new size against
                // getOffset() as it stands after resizeGroupBy.
                setGroupOffset(size.copy());
            }
        }
    }

    /**
     * Groups supply no painters or quadrant angles, so callers receive null from both.
     */
    @Override
    FloatPoint[] getPainters() {
        return null;
    }

    @Override
    float[] getQuadrantAngles() {
        return null;
    }

    @Override
    ContentHolder getShapeIdHolder() {
        return getAnimation();
    }
}
