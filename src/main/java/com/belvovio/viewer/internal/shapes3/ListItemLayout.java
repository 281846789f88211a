/*
 * Places a central rectangle and the four side elements around it inside the page bounds. layout
 * resolves the rectangle through the sheet view and sizes each side element against it. It then
 * sets the shared hasOverflow flag when any side needs more room than its margin leaves, or when a
 * visible bottom or right element sits at placement kind 0 or 1. With overflow, repositionItems
 * resizes the elements again and applyBounds shrinks the rectangle to make room; without it,
 * clampToBounds trims the bottom and right elements to the space beside the rectangle.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ListItemLayout extends BoundsAdjuster {
    /**
     * Extra room that measureExtent adds to any positive element size.
     */
    private float indentSpacing = 1.5f;

    public ListItemLayout(FrameLayout2 layoutEngine, ChartLayout2 frame) {
        super(layoutEngine, frame);
    }

    @Override
    void layout(FloatSize targetBounds) {
        FloatPoint origin = new FloatPoint();
        SizeF2 extent = new SizeF2();
        // resolveBounds reports through one-element arrays, and the results are copied back into
        // origin and extent because the call may put other objects in the slots.
        FloatPoint[] originRef = new FloatPoint[]{origin};
        SizeF2[] extentRef = new SizeF2[]{extent};
        this.getSheetView().resolveBounds(this.getPageBounds().toRectangle(), originRef, extentRef);
        originRef[0].copyTo(origin);
        extentRef[0].copyTo(extent);
        // Top and left elements get half the target width and the resolved height; bottom and
        // right elements get the resolved width and half the page height.
        if (this.getTopSpacing() != null)
            this.getTopSpacing().update(new FloatSize(targetBounds.getWidth() / 2.0F, extent.getHeight()));

        if (this.getLeftSpacing() != null)
            this.getLeftSpacing().update(new FloatSize(targetBounds.getWidth() / 2.0F, extent.getHeight()));

        if (this.getBottomSpacing() != null)
            this.getBottomSpacing().update(new FloatSize(extent.getWidth(), this.getPageBounds().getHeight() / 2.0F));

        if (this.getRightSpacing() != null)
            this.getRightSpacing().update(new FloatSize(extent.getWidth(), this.getPageBounds().getHeight() / 2.0F));

        // The checks below pair measureExtent(1) with the room left of origin.x, measureExtent(2)
        // with the room to the right of the rectangle, getMinSpacing(3) with the room above
        // origin.y, and measureExtent(0) with the room below the rectangle.
        float minRightNeeded = this.getLayoutContext().getMinSpacing(3);
        float minTopNeeded = this.measureExtent(0);
        // True when a side element needs more room than the current margins leave.
        this.hasOverflow = this.measureExtent(1) > origin.getX()
                || this.measureExtent(2) > this.getPageBounds().getWidth() - (origin.getX() + extent.getWidth())
                || minRightNeeded > origin.getY()
                || minTopNeeded > this.getPageBounds().getHeight() - (origin.getY() + extent.getHeight());
        // A visible bottom element at placement kind 0 or 1 always forces overflow. At kind 2 it
        // does so when the room below is under the sheet padding, or when it is an auto-sized,
        // wrapped MeasuredLabelLayout whose measured height exceeds getMinSpacing(0).
        if (this.getBottomSpacing() != null && this.getBottomSpacing().isVisible5()) {
            if (this.getBottomSpacing().getContext().getPlacement().getKind() == 1 ||
                    this.getBottomSpacing().getContext().getPlacement().getKind() == 0)
                this.hasOverflow = true;
            if (this.getBottomSpacing().getContext().getPlacement().getKind() == 2 &&
                    (this.getPageBounds().getHeight() - (origin.getY() + extent.getHeight()) <
                            this.getSheetView().padding ||
                            TypeUtil.isInstance(this.getBottomSpacing(), MeasuredLabelLayout.class) &&
                                    this.getBottomSpacing().getContext().isAutoSized() &&
                                    this.getBottomSpacing().getContext().isWrapped() &&
                                    TypeUtil.cast(this.getBottomSpacing(), MeasuredLabelLayout.class).measureHeight(targetBounds) > this.getLayoutContext().getMinSpacing(0)))
                this.hasOverflow = true;
        }

        if (this.getRightSpacing() != null && this.getRightSpacing().isVisible5() && (this.getRightSpacing().getContext().getPlacement().getKind() == 1 ||
                this.getRightSpacing().getContext().getPlacement().getKind() == 0))
            this.hasOverflow = true;
        // hasOverflow stays set after layout returns, and applyBounds reads it to decide whether
        // to trim the rectangle.
        if (this.hasOverflow)
            this.repositionItems(origin.copy(), extent.duplicate());
        else
            this.clampToBounds(origin.copy(), extent.duplicate(), targetBounds);
    }

    /**
     * Does nothing unless layout set hasOverflow. Otherwise fitWithinBounds first fits the
     * rectangle using the left and right measured extents and the min spacings for indices 3 and
     * 0, and the steps below then trim the top and bottom.
     */
    @Override
    void applyBounds(FloatPoint[] origin, SizeF2[] extent) {
        float minRightNeeded = this.getLayoutContext().getMinSpacing(3);
        float minBottomNeeded = this.getLayoutContext().getMinSpacing(0);
        if (this.hasOverflow) {
            this.fitWithinBounds(origin, extent, this.measureExtent(1), this.measureExtent(2), minRightNeeded, minBottomNeeded);
            float topExtent = this.getLayoutContext().getElementSize(3);
            // Example: origin y 10 and topExtent 25 move the top edge to 25 and cut the height by
            // 15, so the bottom edge stays where it was.
            if (topExtent > origin[0].getY()) {
                extent[0].setHeight(extent[0].getHeight() - (topExtent - origin[0].getY()));
                origin[0].setY(topExtent);
            }

            float bottomExtent = this.getLayoutContext().getElementSize(0);
            // For an AxisLabelLayout2 of positive height, the smaller of its band height and
            // labelBand is taken off the space reserved below.
            if (this.getBottomSpacing() != null && this.getBottomSpacing().getBounds38().getHeight() > 0.0F &&
                    TypeUtil.isInstance(this.getBottomSpacing(), AxisLabelLayout2.class))
                bottomExtent -= MathUtils.minFloat(this.getBottomSpacing().getBounds38().getHeight(),
                        TypeUtil.cast(this.getBottomSpacing(), AxisLabelLayout2.class).labelBand);
            // Example: page height 400, y 50, height 320 and bottomExtent 40 overshoot by 10;
            // gapSize is 30, and the height shrinks by 10 plus computeSpacingOffset(30).
            if (origin[0].getY() + extent[0].getHeight() + bottomExtent > this.getPageBounds().getHeight()) {
                float gapSize = this.getPageBounds().getHeight() - (origin[0].getY() + extent[0].getHeight());
                float adjustment = this.computeSpacingOffset(gapSize);
                extent[0].setHeight(extent[0].getHeight() - ((origin[0].getY() + extent[0].getHeight() + bottomExtent +
                        adjustment) - this.getPageBounds().getHeight()));
            }
        }
    }

    /**
     * Re-resolves the rectangle, then gives the bottom element half the height below the new
     * origin and the right element half the page height. If the index-3 element no longer fits
     * above the rectangle as passed in, or the index-0 element below it, bounds are resolved once
     * more and top and left get the full page width instead of layout's half width.
     */
    private void repositionItems(FloatPoint origin, SizeF2 extent) {
        FloatPoint origCopy = origin.copy();
        SizeF2 extCopy = extent.duplicate();
        FloatPoint[] originRef = {origin};
        SizeF2[] extentRef = {extent};
        this.getSheetView().resolveBounds(this.getPageBounds().toRectangle(), originRef, extentRef);
        originRef[0].copyTo(origin);
        extentRef[0].copyTo(extent);
        if (this.getBottomSpacing() != null)
            this.getBottomSpacing().update(new FloatSize(extent.getWidth(), (this.getPageBounds().getHeight() - origin.getY()) / 2.0F));

        if (this.getRightSpacing() != null)
            this.getRightSpacing().update(new FloatSize(extent.getWidth(), this.getPageBounds().getHeight() / 2.0F));

        if (this.getLayoutContext().getElementSize(3) > origCopy.getY()
                || this.getLayoutContext().getElementSize(0) > this.getPageBounds().getHeight() - (origCopy.getY() + extCopy.getHeight())) {
            // The slots are pointed back at the locals before the second resolveBounds call, since
            // the first call may have left other objects in them.
            originRef[0] = origin;
            extentRef[0] = extent;
            this.getSheetView().resolveBounds(this.getPageBounds().toRectangle(), originRef, extentRef);
            originRef[0].copyTo(origin);
            extentRef[0].copyTo(extent);
            if (this.getTopSpacing() != null)
                this.getTopSpacing().update(new FloatSize(this.getPageBounds().getWidth(), extent.getHeight()));

            if (this.getLeftSpacing() != null)
                this.getLeftSpacing().update(new FloatSize(this.getPageBounds().getWidth(), extent.getHeight()));
        }
    }

    /**
     * Used when nothing overflows. A bottom or right element taller than the room on its side
     * (position 3 above, position 0 below) is shrunk to that room, or to half the target height
     * when the room is under its padding. Example: band 30, room 20 and padding 10 give height 20;
     * room 8 gives half the target height.
     */
    private void clampToBounds(FloatPoint origin, SizeF2 extent, FloatSize targetBounds) {
        FloatPoint origCopy = origin.copy();
        SizeF2 extCopy = extent.duplicate();
        float topClearance = origCopy.getY();
        float bottomClearance = this.getPageBounds().getHeight() - (origCopy.getY() + extCopy.getHeight());
        if (this.getBottomSpacing() != null) {
            float padding = this.getBottomSpacing().getCellPadding();
            if (this.getBottomSpacing().getPosition24() == 3 && this.getBottomSpacing().getBounds38().getHeight() > topClearance) {
                if (topClearance < padding)
                    this.getBottomSpacing().update(new FloatSize(extCopy.getWidth(), targetBounds.getHeight() / 2.0F));
                else
                    this.getBottomSpacing().update(new FloatSize(extCopy.getWidth(), topClearance));
            }

            if (this.getBottomSpacing().getPosition24() == 0 && this.getBottomSpacing().getBounds38().getHeight() > bottomClearance) {
                if (bottomClearance < padding)
                    this.getBottomSpacing().update(new FloatSize(extCopy.getWidth(), targetBounds.getHeight() / 2.0F));
                else
                    this.getBottomSpacing().update(new FloatSize(extCopy.getWidth(), bottomClearance));
            }
        }

        if (this.getRightSpacing() != null) {
            // The right element's padding comes from its text margin, while the bottom element
            // uses its cell padding.
            float padding = this.getRightSpacing().getContext().getTextProperties().getMargin();
            if (this.getRightSpacing().getPosition24() == 3 && this.getRightSpacing().getBounds38().getHeight() > topClearance) {
                if (topClearance < padding)
                    this.getRightSpacing().update(new FloatSize(extCopy.getWidth(), targetBounds.getHeight() / 2.0F));
                else
                    this.getRightSpacing().update(new FloatSize(extCopy.getWidth(), topClearance));
            }

            if (this.getRightSpacing().getPosition24() == 0 && this.getRightSpacing().getBounds38().getHeight() > bottomClearance) {
                if (bottomClearance < padding)
                    this.getRightSpacing().update(new FloatSize(extCopy.getWidth(), targetBounds.getHeight() / 2.0F));
                else
                    this.getRightSpacing().update(new FloatSize(extCopy.getWidth(), bottomClearance));
            }
        }
    }

    /**
     * Returns the larger of element size plus indentSpacing and min spacing plus sheet padding;
     * each is padded only when positive, so an empty side stays 0. Example: element 20, min
     * spacing 15 and padding 5 give max(21.5, 20) = 21.5. For index 1, a header raises the result
     * to at least its width plus 12.
     */
    private float measureExtent(int index) {
        float elementSize = this.getLayoutContext().getElementSize(index);
        if (elementSize > 0.0F)
            elementSize += this.indentSpacing;
        float minSpacing = this.getLayoutContext().getMinSpacing(index);
        if (minSpacing > 0.0F)
            minSpacing += (float) this.getSheetView().padding;

        float result = MathUtils.maxFloat(elementSize, minSpacing);
        if (index == 1 && this.getLayoutContext().getHeader() != null)
            result = MathUtils.maxFloat(this.getLayoutContext().getHeader().getWidth() + 12.0F, result);
        return result;
    }

    /**
     * Returns extra room to reserve below the rectangle, from 0 to 10. It is 0 without a bottom
     * element or when the gap already holds its band (less labelBand for axis labels). For a
     * position-0 element it is the gap minus one line of 'X' text and cell padding, capped at 10.
     * Example: text 14 gives 10 for gap 30, 6 for gap 20, 0 for gap 12.
     */
    private float computeSpacingOffset(float gapSize) {
        if (this.getBottomSpacing() != null) {
            float bandHeight = this.getBottomSpacing().getBounds38().getHeight();
            if (TypeUtil.isInstance(this.getBottomSpacing(), AxisLabelLayout2.class))
                bandHeight -= TypeUtil.cast(this.getBottomSpacing(), AxisLabelLayout2.class).labelBand;

            if (gapSize >= bandHeight)
                return 0.0F;

            if (this.getBottomSpacing().getPosition24() == 0) {
                float textHeight = this.getBottomSpacing().measureChar('X').getHeight() + this.getBottomSpacing().getCellPadding();
                if (textHeight < gapSize)
                    return gapSize - textHeight > 10.0F ? 10.0F : gapSize - textHeight;
            }
        }

        return 0.0F;
    }
}
