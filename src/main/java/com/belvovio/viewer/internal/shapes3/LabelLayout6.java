/*
 * Places the four side spacing elements around a sheet view's inner bounds and then trims those
 * bounds so the elements fit on the page. layout measures the inner rectangle, sizes each side
 * element and sets the inherited dirty flag when the required spacing exceeds the room around the
 * rectangle. It then runs either layoutWithoutOverflow or layoutWithinBounds. applyBounds reads
 * that flag, so it acts on the most recent layout call. calculateInnerBounds returns its results
 * through one-element arrays.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class LabelLayout6 extends BoundsAdjuster {

    public LabelLayout6(FrameLayout2 context, ChartLayout2 layoutElement) {
        super(context, layoutElement);
    }

    @Override
    void layout(FloatSize availableSize) {
        FloatPoint innerOrigin = new FloatPoint();
        SizeF2 innerSize = new SizeF2();
        // calculateInnerBounds reports through these one-element arrays. Copying slot 0 back into
        // the locals keeps them current even if the callee puts a new object in the slot.
        FloatPoint[] refInnerOrigin = new FloatPoint[]{innerOrigin};
        SizeF2[] refInnerSize = new SizeF2[]{innerSize};
        getSheetView().calculateInnerBounds(getPageBounds().getRectangle(),
                refInnerOrigin, refInnerSize);
        refInnerOrigin[0].copyTo(innerOrigin);
        refInnerSize[0].copyTo(innerSize);

        // The top and left elements are measured against half the available width and the inner
        // height. The bottom and right elements are measured against the inner width and half the
        // available height.
        if (getTopSpacing() != null)
            getTopSpacing().update(new FloatSize(availableSize.getWidth() / 2.0f,
                    innerSize.getHeight()));

        if (getLeftSpacing() != null)
            getLeftSpacing().update(new FloatSize(availableSize.getWidth() / 2.0f,
                    innerSize.getHeight()));

        if (getBottomSpacing() != null)
            getBottomSpacing().update(new FloatSize(innerSize.getWidth(),
                    availableSize.getHeight() / 2.0f));

        if (getRightSpacing() != null)
            getRightSpacing().update(new FloatSize(innerSize.getWidth(),
                    availableSize.getHeight() / 2.0f));

        // Each spacing is the larger of the element's measured size and its minimum spacing plus
        // padding, where a minimum of zero or less counts as 0. Example: element size 12, minimum
        // 8 and padding 5 give max(12, 13) = 13.
        float rightSpacing = MathUtils.maxFloat(getLayoutContext().getElementSize(3),
                (getLayoutContext().getMinSpacing(3) > 0 ? (getLayoutContext().getMinSpacing(3) + getSheetView().padding) : 0));
        float leftSpacing = MathUtils.maxFloat(getLayoutContext().getElementSize(0),
                (getLayoutContext().getMinSpacing(0) > 0 ? (getLayoutContext().getMinSpacing(0) + getSheetView().padding) : 0));

        float nonFieldWidth = getLayoutContext().getMinSpacing(1);
        float nonFieldHeight = getLayoutContext().getMinSpacing(2);

        // The flag is set when a required spacing exceeds the room on its side of the inner
        // rectangle. Index 1 is checked against the room to the left, index 2 against the room to
        // the right (page width minus the right edge), index 3 against the room above and index 0
        // against the room below.
        dirty = nonFieldWidth > innerOrigin.getX()
                || nonFieldHeight > (getPageBounds().getWidth() - (innerOrigin.getX() + innerSize.getWidth()))
                || rightSpacing > innerOrigin.getY()
                || leftSpacing > (getPageBounds().getHeight() - (innerOrigin.getY() + innerSize.getHeight()));


        // A visible top element at label level 0 or 1 always forces the overflow path. So does an
        // AxisTickLayout top element whose maxExtent exceeds the minimum spacing at index 1. The
        // left element below is checked only by level.
        if (!(getTopSpacing() == null || !getTopSpacing().isVisible5())) {
            if ((getTopSpacing().getContext().getLabelSettings().getLevel() == 1)
                    || (getTopSpacing().getContext().getLabelSettings().getLevel() == 0)) {
                dirty = true;
            }

            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstanceOf(getTopSpacing(), AxisTickLayout.class)
                    && (com.belvovio.viewer.internal.chart.area.render.TypeUtil.castTo(getTopSpacing(), AxisTickLayout.class).maxExtent(availableSize)
                    > nonFieldWidth)) {
                dirty = true;
            }
        }

        if (!(getLeftSpacing() == null || !getLeftSpacing().isVisible5())
                && ((getLeftSpacing().getContext().getLabelSettings().getLevel() == 1)
                || (getLeftSpacing().getContext().getLabelSettings().getLevel() == 0))) {
            dirty = true;
        }

        if (dirty) {
            layoutWithoutOverflow(innerOrigin.copy(), innerSize.duplicate());
        } else {
            layoutWithinBounds(innerOrigin.copy(), innerSize.duplicate(), availableSize);
        }
    }

    private void layoutWithoutOverflow(FloatPoint nonFieldOrigin, SizeF2 nonFieldSize) {
        // o and s keep the bounds as they were passed in, so the overflow test further down
        // compares against those bounds rather than the recalculated ones.
        FloatPoint o = nonFieldOrigin.copy();
        SizeF2 s = nonFieldSize.duplicate();
        FloatPoint[] refInnerOrigin = new FloatPoint[]{nonFieldOrigin};
        SizeF2[] refInnerSize = new SizeF2[]{nonFieldSize};

        getSheetView().calculateInnerBounds(getPageBounds().getRectangle(),
                refInnerOrigin, refInnerSize);
        refInnerOrigin[0].copyTo(nonFieldOrigin);
        refInnerSize[0].copyTo(nonFieldSize);

        if (getTopSpacing() != null)
            getTopSpacing().update(new FloatSize(getPageBounds().getWidth() / 2.0f,
                    nonFieldSize.getHeight()));

        if (getLeftSpacing() != null)
            getLeftSpacing().update(new FloatSize(getPageBounds().getWidth() / 2.0f,
                    nonFieldSize.getHeight()));

        // Bottom and right are remeasured against the full page height only when element 1 is
        // wider than the room to the left of the original rectangle, or element 2 is wider than
        // the room to its right. The array slots are first pointed back at the locals for the
        // recalculation.
        if (getLayoutContext().getElementSize(1) > o.getX()
                || getLayoutContext().getElementSize(2) > (getPageBounds().getWidth() - (o.getX()
                + s.getWidth()))) {
            refInnerOrigin[0] = nonFieldOrigin;
            refInnerSize[0] = nonFieldSize;
            getSheetView().calculateInnerBounds(getPageBounds().getRectangle(), refInnerOrigin, refInnerSize);
            refInnerOrigin[0].copyTo(nonFieldOrigin);
            refInnerSize[0].copyTo(nonFieldSize);

            if (getBottomSpacing() != null)
                getBottomSpacing().update(new FloatSize(nonFieldSize.getWidth(), getPageBounds().getHeight()));

            if (getRightSpacing() != null)
                getRightSpacing().update(new FloatSize(nonFieldSize.getWidth(), getPageBounds().getHeight()));
        }
    }

    private void layoutWithinBounds(FloatPoint nonFieldOrigin, SizeF2 nonFieldSize, FloatSize availableSize) {
        FloatPoint no = nonFieldOrigin.copy();
        SizeF2 ns = nonFieldSize.duplicate();
        // leftWidth and rightWidth are the free widths beside the inner rectangle. Example: page
        // width 200, origin x 30 and inner width 120 give leftWidth 30 and rightWidth 50.
        float leftWidth = no.getX();
        float rightWidth = getPageBounds().getWidth() - (no.getX() + ns.getWidth());

        if (getTopSpacing() != null) {
            float leftHalfWidth = getTopSpacing().getContext().getLabelMetrics().getMinWidth();

            // A top element at position 1 that is wider than the free width on the left is
            // remeasured. It uses half the available width when that free width is below the
            // label's minimum width, and otherwise uses the free width itself. Position 2 applies
            // the same rule with rightWidth.
            if ((getTopSpacing().getPosition24() == 1)
                    && (getTopSpacing().getBounds38().getWidth() > leftWidth)) {
                if (leftWidth < leftHalfWidth) {
                    getTopSpacing().update(new FloatSize(availableSize.getWidth() / 2.0f,
                            ns.getHeight()));
                } else {
                    getTopSpacing().update(new FloatSize(leftWidth, ns.getHeight()));
                }
            }

            if ((getTopSpacing().getPosition24() == 2)
                    && (getTopSpacing().getBounds38().getWidth() > rightWidth)) {
                if (rightWidth < leftHalfWidth) {
                    getTopSpacing().update(new FloatSize(availableSize.getWidth() / 2.0f,
                            ns.getHeight()));
                } else {
                    getTopSpacing().update(new FloatSize(rightWidth, ns.getHeight()));
                }
            }
        }

        if (getLeftSpacing() != null) {
            // The left element follows the same two position rules, using its own label's minimum
            // width.
            float leftHalfHeight = getLeftSpacing().getContext().getLabelMetrics().getMinWidth();
            if ((getLeftSpacing().getPosition24() == 1)
                    && (getLeftSpacing().getBounds38().getWidth() > leftWidth)) {
                if (leftWidth < leftHalfHeight) {
                    getLeftSpacing().update(new FloatSize(availableSize.getWidth() / 2.0f,
                            ns.getHeight()));
                } else {
                    getLeftSpacing().update(new FloatSize(leftWidth, ns.getHeight()));
                }
            }

            if ((getLeftSpacing().getPosition24() == 2)
                    && (getLeftSpacing().getBounds38().getWidth() > rightWidth)) {
                if (rightWidth < leftHalfHeight) {
                    getLeftSpacing().update(new FloatSize(availableSize.getWidth() / 2.0f,
                            ns.getHeight()));
                } else {
                    getLeftSpacing().update(new FloatSize(rightWidth, ns.getHeight()));
                }
            }
        }

    }

    @Override
    void applyBounds(FloatPoint[] refInnerOrigin, SizeF2[] refInnerSize) {
        float padding = getSheetView().padding;

        // Minimum spacings add padding only when they are positive. A visible top element at level
        // 0 or 1 then raises the index 1 value (state 1) or the index 2 value (state 2) to the
        // measured element size.
        float rightMinSpacing = getLayoutContext().getMinSpacing(1) > 0
                ? getLayoutContext().getMinSpacing(1) + padding : 0;
        float leftMinSpacing = getLayoutContext().getMinSpacing(2) > 0
                ? getLayoutContext().getMinSpacing(2) + padding : 0;

        if (!(getTopSpacing() == null || !getTopSpacing().isVisible5())
                && ((getTopSpacing().getContext().getLabelSettings().getLevel() == 1)
                || (getTopSpacing().getContext().getLabelSettings().getLevel() == 0))) {
            if (getTopSpacing().getState() == 1)
                rightMinSpacing = MathUtils.maxFloat(rightMinSpacing, getLayoutContext().getElementSize(1));

            if (getTopSpacing().getState() == 2)
                leftMinSpacing = MathUtils.maxFloat(leftMinSpacing, getLayoutContext().getElementSize(2));
        }

        float topMinSpacing = MathUtils.maxFloat(getLayoutContext().getElementSize(3),
                (getLayoutContext().getMinSpacing(3) > 0 ? (getLayoutContext().getMinSpacing(3) + padding) : 0));

        float bottomMinSpacing = MathUtils.maxFloat(getLayoutContext().getElementSize(0),
                (getLayoutContext().getMinSpacing(0) > 0 ? (getLayoutContext().getMinSpacing(0) + padding) : 0));

        // The minimum spacings are always computed, but the bounds change only when the last
        // layout call set dirty.
        if (!dirty)
            return;

        fitWithinBounds(refInnerOrigin, refInnerSize, rightMinSpacing, leftMinSpacing, topMinSpacing,
                bottomMinSpacing);

        // The origin is pushed right past element 1 and the width shrinks by the same amount,
        // which keeps the right edge fixed. Example: origin x 10, width 100 and element size 25
        // give x 25 and width 85.
        float rightLabelWidth = getLayoutContext().getElementSize(1);
        if (rightLabelWidth > refInnerOrigin[0].getX()) {
            SizeF2 s = refInnerSize[0];
            s.setWidth(refInnerSize[0].getWidth()
                    - (rightLabelWidth - refInnerOrigin[0].getX()));
            refInnerSize[0] = s;
            refInnerOrigin[0].setX(rightLabelWidth);
        }

        float leftLabelWidth = getLayoutContext().getElementSize(2);
        // The width is then cut so that the rectangle plus element 2 ends at the page width.
        // Continuing the example, 25 + 85 + 20 = 130 on a page of 120 cuts the width by 10, to 75.
        if (refInnerOrigin[0].getX() + refInnerSize[0].getWidth() + leftLabelWidth > getPageBounds().getWidth()) {
            SizeF2 s = refInnerSize[0];
            s.setWidth(refInnerSize[0].getWidth()
                    - ((refInnerOrigin[0].getX()
                    + refInnerSize[0].getWidth()
                    + leftLabelWidth)
                    - getPageBounds().getWidth()));
            refInnerSize[0] = s;
        }
    }
}
