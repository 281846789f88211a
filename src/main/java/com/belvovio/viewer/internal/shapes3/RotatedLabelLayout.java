/*
 * Lays out a rotated text label for a chart axis, taking its font, color, text and rotation from
 * the axis helper. Only the size step does any work: the unit name is measured inside a box scaled
 * down from the element size. The position, content and draw steps do nothing.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FontValue;

class RotatedLabelLayout extends TextBoxRenderer {
    private ScaleFormatter options;
    private ChartAxis2 context;

    RotatedLabelLayout(ChartAxis2 axis) {
        this.options = axis.getHelper();
        this.context = axis;
        boolean isVertical = this.context.getElement().getPosition() == 1
                || this.context.getElement().getPosition() == 2;
        // For positions 1 and 2, a dirty helper gets scale 90, which getRotation then reports as
        // the rotation.
        if (this.options.isDirty() && isVertical)
            this.options.setScale(90);
    }

    @Override
    protected void layoutSize(FloatSize size) {
        ChartLayout3 layout = context.getContext();
        PointF2 availableSize = new PointF2(layout.getElementWidth(), layout.getElementHeight());
        // The box keeps 85% of the width and 60% of the height, so a 200 by 100 element gives a
        // 170 by 60 text box.
        PointF2 targetSize = new PointF2(availableSize.X * 0.85F, availableSize.Y * 0.6F);
        setMeasuredSize(measureText(options.getUnitName(), targetSize.X, targetSize.Y).copy().copy());
    }

    @Override
    protected void layoutPosition(FloatSize size) {
    }

    @Override
    protected void layoutContent(FloatSize size) {
    }

    @Override
    protected void draw(AutoShape shape) {
    }

    @Override
    protected FontValue getFont() {
        return options.getStyleCache();
    }

    @Override
    protected ArgbColor getTextColor() {
        return options.createStyle();
    }

    @Override
    protected float getRotation() {
        return options.getScale();
    }

    final int getLegendPosition() {
        return context.getElement().getPosition();
    }
}
