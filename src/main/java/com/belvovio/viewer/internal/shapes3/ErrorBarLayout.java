/*
 * Lays out and draws the error bar of one chart point. markUpdated picks a bounds computation from
 * the renderer brush's value type, and for type 0 applyLayout sets the lower and upper bounds from
 * the point's scale and two numbers of the model's ErrorBarValues. getCenter3 and getSpacing give
 * the mean and the sample standard deviation of the scales of all points in the parent
 * AbstractChartLayout. prepareHandles turns the point position and the bounds into offsets of
 * three handle paths through the chart's value axis, and layoutContents draws segments from those
 * handles with the renderer that getRenderer returns.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.core.office.slides.platform.system.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import java.util.Iterator;

/**
 * Layout of the error bars of a chart point.
 */
class ErrorBarLayout extends AbstractShapeBounds {
    /**
     * Binds the layout to its parent shape through initialize.
     */
    ErrorBarLayout(ShapeBase parent) {
        initialize(parent);
    }

    @Override
    protected void applyLayout(ShapeBase shape) {
        // The scale comes from the layout context view, while the deltas come from the shape
        // argument's model; markUpdated passes that same view. The third number is subtracted and
        // the fourth added, so scale 10, third number 2 and fourth number 3 give bounds 8 and 13.
        double baseValue = getLayoutContextView().getScale();
        double delta1 = ((ErrorBarValues) shape.getModel().getErrorBarData().getValueSource()).getThirdNumber();
        double delta2 = ((ErrorBarValues) shape.getModel().getErrorBarData().getValueSource()).getFourthNumber();
        setLowerBound(baseValue - delta1);
        setUpperBound(baseValue + delta2);
    }

    @Override
    protected void markUpdated() {
        // Value types 0 to 4 each select one computation based on the point's scale; any other
        // value type leaves the current bounds as they are.
        switch (getRenderer().getBrush().getValueType()) {
            case 0:
                applyLayout(getLayoutContextView());
                break;

            case 1:
                layoutFixed(getLayoutContextView().getScale());
                break;

            case 2:
                layoutPercent(getLayoutContextView().getScale());
                break;

            case 3:
                layoutCentered(getLayoutContextView().getScale());
                break;

            case 4:
                layoutByCount(getLayoutContextView().getScale());
                break;

            default:
                break;
        }
    }

    @Override
    protected double getCenter3() {
        // The parent of the context view must be an AbstractChartLayout, and all of its points are
        // averaged here.
        ItemList items = TypeUtil.<AbstractChartLayout>cast(getLayoutContextView().getParent(), AbstractChartLayout.class).points;
        double
                center = 0.0d;
        ShapeBase se;
        {
            Iterator<ShapeBase> iterator = items.getEnumerator();
            try {
                while (iterator.hasNext()) {
                    se = iterator.next();
                    center += se.getScale();
                }
            } finally {
                // The iterator is disposed in finally when it implements Disposable, so it is
                // released even if reading a scale throws.
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Example: scales 2, 4 and 6 sum to 12 and give 4; with no points the division is 0.0 / 0,
        // which is NaN.
        center /= ((items.size()));
        return center;
    }

    @Override
    protected double getSpacing() {
        ItemList
                entries =
                TypeUtil.<AbstractChartLayout>cast(getLayoutContextView().getParent(), AbstractChartLayout.class).points;
        // The mean is computed once and reused for every squared difference.
        double center = getCenter3();
        double
                rms = 0.0d;
        for ( int
                i = 0; i < entries.size(); i++) {
            rms += MathUtils.pow(((ShapeBase) entries.get_Item(i)).getScale() - center, 2);
        }

        // Divides by n - 1, the sample form: scales 2, 4 and 6 have mean 4, squared differences
        // summing to 8, 8 / 2 = 4 and a result of 2. A single point makes this 0.0 / 0, which is
        // NaN.
        rms = MathUtils.sqrt((rms / (entries.size() - 1)));

        return rms;
    }

    final void prepareHandles() {
        AbstractChartLayout layout = TypeUtil.<AbstractChartLayout>cast(getParent(), AbstractChartLayout.class);
        AbstractAxisScale hAxis = TypeUtil.<AbstractAxisScale>cast(layout.getChart().valueAxis, AbstractAxisScale.class);
        FloatPoint position = getLayoutContextView().createEditor().copy();

        // Value type 3 anchors the bar at the axis coordinate of the mean of all points instead of
        // the point's own y; the x is the point's own in both branches.
        if (getRenderer().getBrush().getValueType() == 3) {
            rightPath.setOffsetY(hAxis.valueToCoordinate(getCenter3()));
            rightPath.setOffsetX(position.getX());
        } else {
            rightPath.setOffsetX(position.getX());
            rightPath.setOffsetY(position.getY());
        }

        // Brush type 1 or 0 places the lower-bound handle and type 2 or 0 the upper-bound handle,
        // so type 0 shows both; each handle takes the anchor's x.
        if ((getRenderer().getBrush().getType() == 1) ||
                (getRenderer().getBrush().getType() == 0)) {
            leftPath.setOffsetY(hAxis.valueToCoordinate(getLowerBound()));
            leftPath.setOffsetX(rightPath.getOffsetX());
        }

        if ((getRenderer().getBrush().getType() == 2) ||
                (getRenderer().getBrush().getType() == 0)) {
            centerPath.setOffsetY(hAxis.valueToCoordinate(getUpperBound()));
            centerPath.setOffsetX(rightPath.getOffsetX());
        }

        // All three handles are marked pending, including any that this call did not reposition.
        rightPath.markPending();
        centerPath.markPending();
        leftPath.markPending();
    }

    @Override
    protected void layoutContents() {
        if ((getRenderer().getBrush().getType() == 1) ||
                (getRenderer().getBrush().getType() == 0)) {
            // Draws from the lower-bound handle to the anchor handle, both placed by
            // prepareHandles.
            getRenderer().drawSegment(leftPath.getCenter().copy(),
                    new FloatPoint(rightPath.getAbsoluteX(), rightPath.getAbsoluteY()));

            if (getRenderer().getBrush().hasEndCap()) {
                // The end cap is a horizontal stroke 6 units long, 3 on each side of the handle,
                // at the handle's y.
                getRenderer().drawSegmentAt(leftPath.getAbsoluteX() - 3, leftPath.getAbsoluteY(), leftPath.getAbsoluteX() + 3,
                        leftPath.getAbsoluteY()
                );
            }
        }

        if ((getRenderer().getBrush().getType() == 2) ||
                (getRenderer().getBrush().getType() == 0)) {
            // Same drawing for the upper-bound handle.
            getRenderer().drawSegment(centerPath.getCenter().copy(),
                    new FloatPoint(rightPath.getAbsoluteX(), rightPath.getAbsoluteY()));
            if (getRenderer().getBrush().hasEndCap()) {
                getRenderer().drawSegmentAt(centerPath.getAbsoluteX() - 3, centerPath.getAbsoluteY(),
                        centerPath.getAbsoluteX() + 3, centerPath.getAbsoluteY());
            }
        }
    }

    @Override
    protected LinePainter getRenderer() {
        // The brush that selects value type, bar type and end cap comes from this renderer, taken
        // from the model of the context view.
        return getLayoutContextView().getModel().getErrorBarRenderer();
    }
}
