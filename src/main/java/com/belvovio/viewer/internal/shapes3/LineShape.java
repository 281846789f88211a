/*
 * Sizes a thin line node from the owner's font size and draws it from its absolute position. The
 * line is 1 unit thick, and its length comes from AxisLabelLayout's large or small text scaling.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Draws a single straight line for its owner; the owner's type decides whether
 * the line is horizontal or vertical.
 */
class LineShape extends LayoutNode2 {
    /**
     * True only when the owner is one of the four axis layout classes checked in the constructor.
     * Any other owner gives a vertical line.
     */
    private boolean horizontal;

    public final boolean isStartsAtEnd() {
        return startsAtEnd;
    }

    private boolean startsAtEnd;

    private BaseLayoutNode owner;

    public LineShape(BaseLayoutNode owner, boolean startsAtEnd) {
        this.horizontal = (TypeUtil.isInstance(owner, TimeAxisLayout.class)
                || TypeUtil.isInstance(owner, SeriesAxisLayout.class)
                || TypeUtil.isInstance(owner, PageAxisLayout.class)
                || TypeUtil.isInstance(owner, AxisLayout.class));

        this.owner = owner;
        this.startsAtEnd = startsAtEnd;
    }

    @Override
    protected void applyTransform(FloatSize dimensions) {
    }

    @Override
    protected void beforeUpdate(FloatSize dimensions) {
        // startsAtEnd picks scaleLargeText, otherwise scaleSmallText. horizontal decides whether
        // the scaled length goes into the width or the height, and the other dimension is 1.
        if (startsAtEnd) {
            if (horizontal) {
                setWidth(AxisLabelLayout.scaleLargeText(owner.getContext().getTextFormat().getFontSize()));
                setHeight(1);
            } else {
                setWidth(1);
                setHeight(AxisLabelLayout.scaleLargeText(owner.getContext().getTextFormat().getFontSize()));
            }
        } else {
            if (horizontal) {
                setWidth(AxisLabelLayout.scaleSmallText(owner.getContext().getTextFormat().getFontSize()));
                setHeight(1);
            } else {
                setWidth(1);
                setHeight(AxisLabelLayout.scaleSmallText(owner.getContext().getTextFormat().getFontSize()));
            }
        }
    }

    @Override
    protected void prepareRender() {
        if (horizontal) {
            // Draws along the width from the absolute position when horizontal, and along the
            // height otherwise. The length therefore comes from the size set in beforeUpdate.
            owner.getContext().drawLine(getAbsoluteX(), getAbsoluteY(),
                    getAbsoluteX() + getWidth52(), getAbsoluteY());
        } else {
            owner.getContext().drawLine(getAbsoluteX(), getAbsoluteY(),
                    getAbsoluteX(), getAbsoluteY() + getHeight46());
        }
    }
}
