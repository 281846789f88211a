package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;

import java.util.Iterator;

/**
 * A series of bubble points sharing formatting.
 *
 */
class SeriesLayout extends LabelLayout4 {
    @Override
    public int getDepthPriority() {
        return 4;
    }


    /**
     * Initializes a new instance of the <see cref="SeriesLayout"/> class.
     *
     * @param data Series data.
     * @param bs Chart series.
     */
    SeriesLayout(ShapeGroup data, ChartSeries bs) {
        // Every model point gets a PointNode, including empty ones, so points keeps the model
        // order. Labels are added only for non-empty points whose data label is visible.
        super(data, bs);

        // Walk attached points.
        Iterator enumerator = getModel().getPoints().iterator();
        try {
            while (enumerator.hasNext()) {
                ChartPoint2 p = (ChartPoint2) enumerator.next();
                // Add marker.
                PointNode marker = new PointNode(p);
                this.points.addItem(marker);
                addChild(marker);

                // Skip empty points.
                if (!marker.getModel().isEmpty()) {
                    // Point data labels.
                    if (p.getDataLabel() != null && p.getDataLabel().isVisible()) {
                        // Add single label to each point.
                        OwnedNode lb = new OwnedNode(marker);
                        this.auxiliaryItems.addItem(lb);
                        addChild(lb);

                        // Add series name label to each point.
                        if (p.getDataLabel().getLabelShape().getFormat().isShowSeriesNameFromCells() || bs.getModel().getLabelFormat().getState().isShowSeriesNameFromCells()) {
                            PathRouter bpSeriesName = new PathRouter(p);
                            this.markerItems.addItem(bpSeriesName);
                            addChild(bpSeriesName);
                        }
                    }
                }
            }
        } finally {
            // The enumerator is disposed in finally, even if building a node throws.
            if (TypeUtil.is(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }
    }


    /**
     * @param mapTransform Map point transformation.
     */
    @Override
    protected void beforeUpdate(FloatSize mapTransform) {
        // Bubble radius works out to sc * sqrt(value / maxVal), then it is scaled by sizeFactor.
        // For example, sc 50, maxVal 100 and value 25 give radius 25 before scaling.
        setWidth(mapTransform.getWidth());
        setHeight(mapTransform.getHeight());

        // Get chart to obtain MaxValue information
        SeriesCollection chart = TypeUtil.cast(getChart(), SeriesCollection.class);
        // Get the max value of all points in chart
        double maxVal = chart.maxValue();

        float sc = computeScale();

        // Draw all points.
        for (int i = 0; i < points.size(); i++) {
            // Skip updates for empty values.
            if (DoubleHelper.isNaN(points.get_Item(i).getModel().computeStart())) {
                // A NaN start value gives a zero-size marker, but the node stays in the list.
                points.get_Item(i).update(new FloatSize(0, 0));
            } else {
                // Generate bubble radius size start from scale information and relative bubble size
                float areamax = (float) (Math.PI * MathUtils.pow(sc, 2.0) / maxVal);
                float radius = (float) MathUtils.sqrt((points.get_Item(i).getModel().computeStart() * areamax / Math.PI));

                // displayFlags 100 gives scalePower 2, which switches the second logBase argument
                // from 2.08 to 2.03 - 2/50 = 1.99.
                float scalePower = 1
                        + ((float) points.get_Item(i).getModel().getContext().getModel().getDisplayFlags())
                        / 100;

                // Bubble scale to reduce ultra large bubbles.
                float sizeFactor = (float) MathUtils.logBase(scalePower, scalePower < 2 ? 2.08f : 2.03f - scalePower / 50);

                // Half the line width is taken off the diameter, and a NaN width counts as 0. For
                // example, radius 25 with width 4 gives 50 - 2 = 48.
                radius = radius * sizeFactor;
                // Get the width of the line of series.
                ILineFormat seriesLine = points.get_Item(i).getModel().getData().getSeriesFormat().getLineFormat();
                // Fall back to the series line format.
                if (seriesLine.isDefault())
                    seriesLine = getModel().getModel().getSeriesFormat().getLineFormat();
                // Apply the line width to the resulting size.
                float lineWidth = DoubleHelper.isNaN(seriesLine.getWidth()) ? 0 : (float) (seriesLine.getWidth()) / 2;
                // Draw point marker centered at point position.
                points.get_Item(i).update(new FloatSize(radius * 2 - lineWidth, radius * 2 - lineWidth));
            }
        }

        // Update single labels.
        Iterator labelEnumerator = auxiliaryItems.iterator();
        try {
            while (labelEnumerator.hasNext()) {
                ElementLayout item = (ElementLayout) labelEnumerator.next();
                item.update(item.computeSize());
            }
        } finally {
            if (TypeUtil.is(labelEnumerator, Disposable.class)) {
                ((Disposable) labelEnumerator).dispose();
            }
        }

        Iterator nameEnumerator = markerItems.iterator();
        try {
            while (nameEnumerator.hasNext()) {
                ((PathRouter) nameEnumerator.next()).update(mapTransform);
            }
        } finally {
            if (TypeUtil.is(nameEnumerator, Disposable.class)) {
                ((Disposable) nameEnumerator).dispose();
            }
        }


        // Update nested series.
        Iterator seriesEnumerator = barSeries.iterator();
        try {
            while (seriesEnumerator.hasNext()) {
                ((SeriesLayoutBase) seriesEnumerator.next()).update(mapTransform);
            }
        } finally {
            if (TypeUtil.is(seriesEnumerator, Disposable.class)) {
                ((Disposable) seriesEnumerator).dispose();
            }
        }

        // Style is set only after markers, labels, name labels and nested series are updated.
        setStyle(mapTransform);


    }


    /**
     * The scale is the smaller content dimension divided by 8.4, so 840 by 600 gives about 71.4.
     * The ancestor three levels up must be a ChartLayout2.
     */
    final float computeScale() {
        ChartLayout2 chartNode = TypeUtil.cast(getParent().getParent().getParent(), ChartLayout2.class);
        PointWithOffset chartSize = chartNode.computeContentBounds(new FloatSize(getModel().getChart().getWidth(), getModel().getChart().getHeight()));
        return MathUtils.minFloat(chartSize.getWidth(), chartSize.getHeight()) / 8.4f;
    }
}
