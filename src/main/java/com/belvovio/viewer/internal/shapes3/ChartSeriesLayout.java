/*
 * Computes a lower and upper bound around a chart point's value, places three path anchors from
 * those bounds through the chart's axis mapper, and draws segments between them with optional end
 * caps. The point value is its scale when the series chart type is a range-two type, otherwise its
 * position. The brush value type picks how markUpdated sets the bounds. getCenter3 and getSpacing
 * give the mean and sample standard deviation over all points of the parent AbstractChartLayout.
 * layoutLabels reads the bounds, so it relies on them having been set first.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

class ChartSeriesLayout extends AbstractShapeBounds {
    ChartSeriesLayout(ShapeBase shape) {
        initialize(shape);
    }

    @Override
    protected void applyLayout(ShapeBase shape) {

        // The value source must hold a NumberPair: its first number extends below the point value
        // and its second above it.
        double dataPoint = usesPercent() ? getLayoutContextView().getScale() : getLayoutContextView().getPosition();
        double lowerBound = ((NumberPair) shape.getModel().getValueSource().getValue()).getFirstNumber();
        double upperBound = ((NumberPair) shape.getModel().getValueSource().getValue()).getSecondNumber();

        // Example: point value 10 with pair (2, 3) gives a lower bound of 8 and an upper bound of
        // 13.
        setLowerBound(dataPoint - lowerBound);
        setUpperBound(dataPoint + upperBound);
    }

    @Override
    protected void markUpdated() {
        double dataPoint = usesPercent() ? getLayoutContextView().getScale() : getLayoutContextView().getPosition();
        // 0 takes the bounds from the model's number pair via applyLayout on the context view; 1
        // to 4 hand the point value to the fixed, percent, centered and count layouts; any other
        // value leaves the bounds as they were.
        switch (getRenderer().getBrush().getValueType()) {
            case 0:
                applyLayout(this.getLayoutContextView());
                break;
            case 1:
                layoutFixed(dataPoint);
                break;
            case 2:
                layoutPercent(dataPoint);
                break;
            case 3:
                layoutCentered(dataPoint);
                break;
            case 4:
                layoutByCount(dataPoint);
                break;
            default:
                break;
        }
    }

    @Override
    protected double getCenter3() {
        // The sibling points come from the parent, which must be an AbstractChartLayout or the
        // cast fails.
        ItemList<ShapeBase> points = TypeUtil.cast(getLayoutContextView().getParent(), AbstractChartLayout.class).points;
        double value = 0;
        Iterator iterator = points.iterateItems();

        try {
            while (iterator.hasNext()) {
                ShapeBase point = (ShapeBase) iterator.next();
                value += usesPercent() ? point.getScale() : point.getPosition();
            }
        } finally {
            // The finally block disposes a Disposable iterator even when reading a point throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        // With no points this is 0.0 / 0, which yields NaN rather than an exception.
        return value / points.size();
    }

    // Sample standard deviation of the point values around their mean.
    @Override
    protected double getSpacing() {
        ItemList<ShapeBase> points = TypeUtil.cast(getLayoutContextView().getParent(), AbstractChartLayout.class).points;
        double value = 0;

        // Fewer than two points return 0, since the n - 1 divisor below would be zero.
        if (points.size() <= 1) {
            return 0;
        }

        double mean = getCenter3();

        for (int i = 0; i < points.size(); i++) {
            // Example: values 2, 4 and 6 have mean 4, squared deviations summing to 8, 8 / 2 = 4,
            // and a result of 2.
            value += MathUtils.pow((double) (usesPercent() ? points.get_Item(i).getScale() : points.get_Item(i).getPosition()) - mean, 2);
        }

        return MathUtils.sqrt(value / (points.size() - 1));
    }

    void layoutLabels() {
        BaseLayoutNode mapper = TypeUtil.cast(getParent(), AbstractChartLayout.class).getChart().axisLayout;
        FloatPoint center = getLayoutContextView().createEditor().copy();
        // Value type 3 puts the right anchor at the mean of all points mapped through the axis;
        // other types keep the point's own center.
        if (getRenderer().getBrush().getValueType() == 3) {
            rightPath.setOffsetX(mapper.toCoordinate(this.getCenter3()));
            rightPath.setOffsetY(center.getY());
        } else {
            rightPath.setOffsetX(center.getX());
            rightPath.setOffsetY(center.getY());
        }
        if (getRenderer().getBrush().getType() == 1 || getRenderer().getBrush().getType() == 0) {
            // Brush type 1 or 0 places the left anchor at the lower bound; when the mapper is an
            // AxisTickLayout, 0.5 is added before mapping.
            leftPath.setOffsetX(mapper.toCoordinate(TypeUtil.isInstance(mapper, AxisTickLayout.class) ? this.getLowerBound() + 0.5 : this.getLowerBound()));
            leftPath.setOffsetY(rightPath.getOffsetY());
        }
        // Brush type 2 or 0 places the center anchor at the upper bound, with the same 0.5
        // adjustment for an AxisTickLayout.
        if (getRenderer().getBrush().getType() == 2 || getRenderer().getBrush().getType() == 0) {
            centerPath.setOffsetX(mapper.toCoordinate(TypeUtil.isInstance(mapper, AxisTickLayout.class) ? this.getUpperBound() + 0.5 : this.getUpperBound()));
            centerPath.setOffsetY(rightPath.getOffsetY());
        }

        // All three anchors are marked pending, including ones this call did not move.
        rightPath.markPending();
        centerPath.markPending();
        leftPath.markPending();
    }

    @Override
    protected void layoutContents() {
        // The brush type tests match layoutLabels, so only the anchors placed there get drawn back
        // to the right anchor.
        if (getRenderer().getBrush().getType() == 1 || getRenderer().getBrush().getType() == 0) {
            getRenderer().drawSegment(leftPath.getCenter().copy(), new FloatPoint(rightPath.getAbsoluteX(), rightPath.getAbsoluteY()));
            if (getRenderer().getBrush().hasEndCaps()) {
                // The end cap is a vertical tick 6 units tall, from 3 above to 3 below the anchor.
                getRenderer().drawSegmentAt(leftPath.getAbsoluteX(), leftPath.getAbsoluteY() - 3.0F, leftPath.getAbsoluteX(), leftPath.getAbsoluteY() + 3.0F);
            }
        }
        if (getRenderer().getBrush().getType() == 2 || getRenderer().getBrush().getType() == 0) {
            getRenderer().drawSegment(centerPath.getCenter().copy(), new FloatPoint(rightPath.getAbsoluteX(), rightPath.getAbsoluteY()));
            if (getRenderer().getBrush().hasEndCaps()) {
                getRenderer().drawSegmentAt(centerPath.getAbsoluteX(), centerPath.getAbsoluteY() - 3.0F, centerPath.getAbsoluteX(), centerPath.getAbsoluteY() + 3.0F);
            }
        }
    }

    private boolean usesPercent() {
        // Decides whether points are measured by scale or by position, for every calculation in
        // this class.
        return ElementTypeUtils.isRangeTwo(getLayoutContextView().getModel().getSeriesModel().getChartTypeInfo().getType());
    }

    @Override
    protected LinePainter getRenderer() {
        return getLayoutContextView().getModel().getLinePainter();
    }
}
