package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;

/**
 * Shifts the offsets and insets of a page layout by the sizes of elements
 * and adjustments.
 */
final class LayoutShifter {

    /**
     * Amount subtracted from the vertical offset for a hidden line.
     */
    private float step = ArchiveUtil.toFloat(1.0);

    /**
     * Layout whose offsets and insets are shifted.
     */
    private PageLayoutProcessor bounds;

    /**
     * Creates a shifter for the given layout.
     *
     * @param pageLayout the layout to shift
     */
    LayoutShifter(PageLayoutProcessor pageLayout) {
        bounds = pageLayout;
    }

    /**
     * Adds a fixed amount to the vertical offset.
     */
    final void advance() {
        float amount = ArchiveUtil.toFloat(1.0);
        bounds.setOffsetY(bounds.getOffsetY() + amount);
    }

    /**
     * Shifts the layout on the given edge.
     *
     * @param edge    the edge to shift
     * @param reverse if true, shifts only when a matching element exists
     */
    final void applyShift(int edge, boolean reverse) {
        // The two directions move different fields for the same edge. Forward, 4 moves offsetY and
        // 5 the bottom inset; backward, 4 moves the bottom inset and 5 offsetY. Edges 6 and 7 swap
        // the same way, and backward ignores edges 0 to 3.
        if (reverse) {
            shiftBackward(edge);
        } else {
            shiftForward(edge);
        }
    }

    /**
     * Shifts the offset or inset that belongs to the given edge.
     *
     * @param edge the edge to shift
     */
    private void shiftForward(int edge) {
        // Edges n and n+4 behave alike, and values outside 0 to 7 change nothing. Every X shift
        // also moves textX by the same amount, so the text position follows the offset.
        switch (edge) {
            case 0:
            case 4: {
                bounds.setOffsetY(bounds.getOffsetY() + ArchiveUtil.lengthOf(6));
                break;
            }
            case 1:
            case 5: {
                // Adding adjustSpacing(x) to x raises x exactly to the threshold when it is below
                // it; a value 3 below the threshold gets 3 added.
                bounds.setInsetBottom(bounds.getInsetBottom() + adjustSpacing(bounds.getInsetBottom()));
                break;
            }
            case 2:
            case 6: {
                float adjust = (float) (adjustSpacing(bounds.getOffsetX()));
                bounds.setOffsetX(bounds.getOffsetX() + adjust);
                bounds.getRenderContext().setTextX(bounds.getRenderContext().getTextX() + adjust);
                break;
            }
            case 3:
            case 7: {
                bounds.setInsetRight(bounds.getInsetRight() + adjustSpacing(bounds.getInsetRight()));
                break;
            }
        }
    }

    /**
     * Shifts the offset or inset that belongs to the given edge, but only when
     * {@link #hasMatchingSegment(int)} finds a matching element.
     *
     * @param edge the edge to shift
     */
    private void shiftBackward(int edge) {
        boolean matches = hasMatchingSegment(edge);

        switch (edge) {
            case 4: {
                bounds.setInsetBottom(bounds.getInsetBottom()
                        + (matches ? adjustSpacing(bounds.getInsetBottom()) : 0.0f));
                break;
            }

            case 5: {
                bounds.setOffsetY(bounds.getOffsetY() + (matches ? ArchiveUtil.lengthOf(6) : 0));
                break;
            }

            case 6: {
                bounds.setInsetRight(bounds.getInsetRight()
                        + (matches ? adjustSpacing(bounds.getInsetRight()) : 0.0f));
                break;
            }

            case 7: {
                float offset = (matches ? (float) (adjustSpacing(bounds.getOffsetX()))
                        : 0.0f);
                bounds.setOffsetX(bounds.getOffsetX() + offset);
                bounds.getRenderContext().setTextX(bounds.getRenderContext().getTextX() + offset);
                break;
            }
        }
    }

    /**
     * Shifts the layout by the size of the given element. Hidden elements and
     * elements of zero height are ignored.
     *
     * @param element the element whose size is used
     * @param forward {@code true} to use {@link #shiftRelative(LayoutElement)},
     *                {@code false} to use {@link #shiftAbsolute(LayoutElement)}
     * @throws Exception if reading the element fails
     */
    final void shiftElement(LayoutElement element, boolean forward) throws Exception {
        // Only height is tested, so an element with zero width still shifts the X edges.
        if (!(element.isHidden() || DoubleComparer.isZero((double) (element.getHeight())))) {
            if (forward) {
                shiftRelative(element);
            } else {
                shiftAbsolute(element);
            }
        }
    }

    /**
     * Shifts the layout by the element's size and the layout margin. The sign of
     * the margin added to the width depends on {@link #hasMatchingSegment(int)}.
     *
     * @param element the {@link LayoutElement} whose column index selects the edge
     */
    private void shiftRelative(LayoutElement element) throws Exception {
        boolean matches;
        // Edges map to fields as in shiftBackward, and edges 0 to 3 change nothing here. matches
        // only sets the sign for edges 6 and 7: width 20 and margin 5 give 25 with a match, 15
        // without.
        float sign = (matches = hasMatchingSegment(element.getColumnIndex())) ? 1.0f : -1.0f;
        switch (element.getColumnIndex()) {
            case 4: {
                bounds.setInsetBottom(bounds.getInsetBottom() + element.getVisibleHeight());
                break;
            }

            case 5: {
                bounds.setOffsetY(bounds.getOffsetY() + element.getVisibleHeight());
                bounds.setInsetBottom(bounds.getInsetBottom() + bounds.margin);
                break;
            }

            case 6: {
                bounds.setOffsetX(bounds.getOffsetX() + bounds.margin);
                bounds.setInsetRight(bounds.getInsetRight() + (element.getWidth() + sign * bounds.margin));
                break;
            }

            case 7: {
                bounds.setInsetRight(bounds.getInsetRight() + bounds.margin);
                float shift = (float) (element.getWidth() + sign * bounds.margin);
                bounds.setOffsetX(bounds.getOffsetX() + shift);
                bounds.getRenderContext().setTextX(bounds.getRenderContext().getTextX() + shift);
                break;
            }
        }
    }

    /**
     * Shifts the layout by the element's size plus the layout margin.
     *
     * @param element the {@link LayoutElement} whose column index selects the edge
     */
    private void shiftAbsolute(LayoutElement element) throws Exception {
        // Edges pair up as in shiftForward. The vertical offset grows by the height alone, while
        // the other three fields also get the margin.
        switch (element.getColumnIndex()) {
            case 0:
            case 4: {
                bounds.setOffsetY(bounds.getOffsetY() + element.getVisibleHeight());
                break;
            }

            case 1:
            case 5: {
                bounds.setInsetBottom(bounds.getInsetBottom() + (element.getVisibleHeight() + bounds.margin));
                break;
            }

            case 2:
            case 6: {
                float offset = (float) (element.getWidth() + bounds.margin);
                bounds.setOffsetX(bounds.getOffsetX() + offset);
                bounds.getRenderContext().setTextX(bounds.getRenderContext().getTextX() + offset);
                break;
            }

            case 3:
            case 7: {
                bounds.setInsetRight(bounds.getInsetRight() + (element.getWidth() + bounds.margin));
                break;
            }
        }
    }

    /**
     * Shifts the vertical offset for a line: back by the step for a hidden line,
     * forward by the unit otherwise.
     *
     * @param line the {@link ChartLine} to shift for
     */
    final void shiftTrailing(ChartLine line) {
        bounds.setOffsetY(bounds.getOffsetY() + (line.isHidden() ? -this.step : this.getUnit()));
    }

    /**
     * Determines whether any element of the page list matches the given edge.
     *
     * @param edge the edge to test
     * @return true if a matching element exists; false otherwise
     */
    private boolean hasMatchingSegment(int edge) {
        // Only disabled elements count. Edges 6 and 7 need an element in the secondary group, 4
        // and 5 one outside it; edges 4 and 7 also need needsAdjustment true, 5 and 6 need it
        // false. Any other edge always gives false.
        for (ChartElement chart : bounds.getPageList().elements()) {
            ChartElement element;
            if (!(element = chart).isEnabled() && (edge != 6 && edge != 7 || element.isSecondaryGroup())
                    && (edge != 4 && edge != 5 || !element.isSecondaryGroup())) {
                if (edge != 7 && edge != 4 || !element.needsAdjustment()) {
                    if (edge != 6 && edge != 5 || element.needsAdjustment()) {
                        continue;
                    }
                    return true;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the gap up to a fixed threshold when the value is below it,
     * otherwise a fixed small amount.
     *
     * @param value the current value
     * @return the amount to add
     */
    private static float adjustSpacing(float value) {
        float threshold = ArchiveUtil.lengthOf(11);
        return value < threshold ? threshold - value : ArchiveUtil.toFloat(4.5);
    }

    /**
     * Applies the specified {@link LayoutAdjustment} to the offset or inset
     * selected by its kind. Nothing is done for an adjustment marked as none.
     *
     * @param adjustment the {@link LayoutAdjustment} to apply
     */
    final void applyAdjustment(LayoutAdjustment adjustment) {
        float amount;
        if (adjustment.isNone()) {
            return;
        }
        // The kind is recorded even when no case below handles it, such as 0.
        this.bounds.getRenderContext().setAdjustmentKind(adjustment.getKind());
        switch (adjustment.getKind()) {
            // Kinds 4 and 1 add the raw amount, since computeAdjustment gives 0 for them.
            case 4: {
                this.bounds.setOffsetY(this.bounds.getOffsetY() + adjustment.getAmount());
                break;
            }
            case 1: {
                this.bounds.setInsetBottom(this.bounds.getInsetBottom() + adjustment.getAmount());
                break;
            }
            case 2: {
                this.bounds.setOffsetX(this.bounds.getOffsetX() + this.computeAdjustment(adjustment));
                break;
            }
            case 3:
            // textY is set to the amount, not increased by it.
            case 5: {
                amount = this.computeAdjustment(adjustment);
                this.bounds.setInsetRight(this.bounds.getInsetRight() + amount);
                this.bounds.getRenderContext().setTextY(amount);
                break;
            }
        }
    }

    /**
     * Computes the base of the adjustment plus the unit, scaled when the page
     * settings ask for it. Excluded kinds give zero.
     *
     * @param adjustment the layout adjustment instance to evaluate
     * @return the computed adjustment value, or zero for an excluded kind
     */
    private float computeAdjustment(LayoutAdjustment adjustment) {
        if (!LayoutShifter.isExcludedType(adjustment.getKind())) {
            // Base 10 with spacing 2 gives 14.8 when the page settings are scaled, otherwise 12.
            return adjustment.getBase()
                    + this.getUnit() * (this.bounds.getPageList().getPageSettings().isScaled() ? 2.4f : 1.0f);
        }
        return 0.0f;
    }

    /**
     * Determines if the given adjustment kind is excluded from
     * {@link #computeAdjustment(LayoutAdjustment)}.
     *
     * @param kind the adjustment type identifier to check
     * @return true if the kind is 1 or 4 (excluded types), false otherwise
     */
    private static boolean isExcludedType(int kind) {
        if (kind == 4 || kind == 1) {
            return true;
        }
        return false;
    }

    /**
     * Adds the unit to both offsets and both insets.
     */
    final void expandAll() {
        // textX is not moved here, unlike the other X shifts.
        bounds.setOffsetX(bounds.getOffsetX() + this.getUnit());
        bounds.setOffsetY(bounds.getOffsetY() + this.getUnit());
        bounds.setInsetRight(bounds.getInsetRight() + this.getUnit());
        bounds.setInsetBottom(bounds.getInsetBottom() + this.getUnit());
    }

    /**
     * Retrieves the spacing of the render context.
     *
     * @return the spacing value
     */
    private float getUnit() {
        // Read on every call, so a spacing change takes effect on the next shift.
        return bounds.getRenderContext().getSpacingInfo().spacing;
    }
}
