/*
 * Draws one point per axis tick around a circle inscribed in the decorator's layout box, passing
 * the box centre along with each point.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

class RadialEndDecorator extends LineEndDecorator {
    RadialEndDecorator(BaseLayoutNode owner) { super(owner); }

    @Override
    protected void beforeUpdate(FloatSize size) {
        // Takes the whole offered size; onUpdate adds no further layout.
        setWidth(size.getWidth());
        setHeight(size.getHeight());
    }

    @Override
    protected void onUpdate(FloatSize size) { }

    @Override
    protected void prepareRender() {
        int size = getOwner().getAxis().tickItems.size();
        double angle = 6.283185307179586D / (double)size;
        double centerX = (double)(getAbsoluteX() + getLayoutWidth() / 2F);
        double centerY = (double)(getAbsoluteY() + getLayoutHeight() / 2F);
        FloatPoint center = new FloatPoint((float) centerX, (float) centerY);
        // Starting one step past π/2 makes the first decrement land on π/2, the smallest y because
        // the sine is subtracted; later points follow with y growing downward, so 4 ticks give
        // top, right, bottom, left.
        double current = 1.5707963267948966D + (double) angle;
        // The radius comes from the width alone, so a box that is not square still gets a circle
        // of half its width.
        double radius = (double)(getLayoutWidth() / 2F);
        // One mark per tick, evenly spaced around the circle, starting from the top.
        int i = 0;
        // With zero ticks the loop body never runs, so the angle from dividing by zero is never
        // used.
        for(; i < size; ++i) {
            current -= (double) angle;
            float x = (float)(centerX + radius * MathUtils.cos(current));
            float y = (float)(centerY - radius * MathUtils.sin(current));
            getOwner().getContext().drawPoint(x, y, center.getX(), center.getY());
        }

    }
}
