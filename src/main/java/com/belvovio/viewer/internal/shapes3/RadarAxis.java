/*
 * Lays out radar chart axis labels around a circle. beforeUpdate rebuilds the child labels and
 * sizes the axis, either as a square fitted inside the constraints or to the full constraints. It
 * then calls update with the center area. onUpdate places each child at its angle on a ring around
 * the center. Operations that belong to straight axes, such as value conversion and child layout,
 * throw.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.core.api.shapes.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class RadarAxis extends AxisTickLayout {
    private SizeF2 plotSize = new SizeF2();

    @Override
    protected void beforeUpdate(FloatSize constraints) {
        removeAllChildren();
        populateItems(constraints);
        // Measuring against a fixed 1000 by 1000 bound gives the item size used to reserve room on
        // both sides in the test below.
        SizeF2 itemSize = measure(new FloatSize(1000f, 1000f)).duplicate();
        getCenterArea(constraints).copyTo(plotSize);

        if (TypeUtil.cast(getContext().getContext().getPlotArea().getElementLayout(), ChartElementLayout.class).isAutoLayout()) {
            // Whichever direction has less room after reserving two item sizes limits the square.
            // With constraints 400x300 and items 50x20, 300 > 260, so each side becomes the
            // constraint height minus twice the center area's height.
            float subtrahend = (constraints.getWidth() - (itemSize.getWidth() * 2)) > (constraints.getHeight() - (itemSize.getHeight() * 2))
                    ? plotSize.getHeight() : plotSize.getWidth();

            float minuend = (constraints.getWidth() - (itemSize.getWidth() * 2)) > (constraints.getHeight() - (itemSize.getHeight() * 2))
                    ? constraints.getHeight() : constraints.getWidth();
            setWidth(minuend - (subtrahend * 2));
            setHeight(minuend - (subtrahend * 2));
        } else {
            setWidth(constraints.getWidth());
            setHeight(constraints.getHeight());
        }

        update(plotSize.duplicate());
    }

    @Override
    protected void onUpdate(FloatSize constraints) {
        double angleStep = 2 * Math.PI / children6.size();
        double centerX = getWidth52() / 2d;
        double centerY = getHeight46() / 2d;
        // The angle is decremented before use, so the first label sits at 90 degrees (top).
        // Because y is subtracted, the rest go clockwise on screen: four labels land at 90, 0, -90
        // and -180 degrees.
        double angle = Math.PI / 2 + angleStep;
        double scale = getWidth52() / 2f + (getHeight46() / 35f);

        for (int index = 0; index < children6.size(); index++) {
            angle -= angleStep;

            double x = centerX + scale * MathUtils.cos(angle);
            double y = centerY - scale * MathUtils.sin(angle);

            // Rounding to whole degrees lets the exact comparisons below catch the top, bottom and
            // side cases.
            double angleDegrees = MathUtils.roundHalfEven(angle / Math.PI * 180);
            double horizontalOffset = 0;

            // Labels on the left half shift by their full width so they end at the point, top and
            // bottom labels are centered on it, and right-half labels start at it.
            if (angleDegrees > -270 && angleDegrees < -90) {
                horizontalOffset = -children6.get_Item(index).getWidth52();

            } else if (angleDegrees == -270 || angleDegrees == 90 || angleDegrees == -90) {
                horizontalOffset = -children6.get_Item(index).getWidth52() / 2f;
            }
            x += horizontalOffset;

            double verticalOffset = 0;

            // A top label is lifted by its full height, a bottom label hangs below the point, and
            // all other labels are centered vertically.
            if (angleDegrees == -270 || angleDegrees == 90) {
                verticalOffset = -children6.get_Item(index).getHeight46();
            } else if (angleDegrees != -90) {
                verticalOffset = -children6.get_Item(index).getHeight46() / 2f;
            }
            y += verticalOffset;

            children6.get_Item(index).setOffsetX((float) x);
            children6.get_Item(index).setOffsetY((float) y);
        }

        for (LayoutNode2 child : getChildren()) {
            child.markPending();
        }
    }

    protected final SizeF2 getCenterArea(FloatSize constraints) {
        FloatSize displaySize = new FloatSize(getContext().getContext().getContentWidth(), getContext().getContext().getContentHeight());

        PointWithOffset plotRect = TypeUtil.cast(getParent().getParent(), ChartLayout2.class).computeContentBounds(displaySize);

        FloatSize newSize = new FloatSize(plotRect.getWidth() * 0.25f, plotRect.getHeight());
        SizeF2 centerSize = measure(newSize);
        return centerSize;

    }

    @Override
    protected FloatSize adjustSize(FloatSize constraints) {
        throw new ImageFormatException("Opeartion is not supported by radar axis");

    }

    @Override
    protected void runUpdate(FloatSize constraints) {
        throw new ImageFormatException("Opeartion is not supported by radar axis");
    }

    @Override
    protected void layoutChildren() {
        throw new ImageFormatException("Opeartion is not supported by radar axis");
    }

    @Override
    public SizeF2 getBounds38() {
        // Otherwise reports the first child's size, so a visible axis needs at least one child.
        if (!isVisible5()) {
            return new SizeF2(0.0f, 0.0f);
        }
        return new SizeF2(children6.get_Item(0).getWidth52(), children6.get_Item(0).getHeight46());
    }

    @Override
    float convertValue(double value) {

        throw new ImageFormatException("Opeartion is not supported by radar axis");

    }

    RadarAxis(ShapeLayout4 owner) {
        super(owner);
    }
}
