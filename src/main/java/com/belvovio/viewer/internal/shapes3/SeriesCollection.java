package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

/**
 * Describes the series layout.
 */
class SeriesCollection extends ShapeGroup {
    /**
     * Initializes a new instance of the {@link SeriesCollection} class.
     *
     * @param collection The collection.
     */
    SeriesCollection(final ChartSeries[] collection, BaseLayoutNode root, BaseLayoutNode owner) {
        super(root, owner);


        // Each series is wrapped once and stored in both paths and the child list, in the same
        // order. Children are released only after all have been added.
        for (final ChartSeries shape : collection) {
            final SeriesLayout chartSeriesLayout = new SeriesLayout(this, shape);
            paths.addItem(chartSeriesLayout);
            addChild(chartSeriesLayout);
        }

        this.releaseChildren();
    }


    /**
     * Gets the max value among all shapes of series.
     *
     * @return The max value
     */
    final double maxValue()
    {
        // Starting at 0 means the result is never negative; with no points, or only negative
        // values, it is 0.
        double maxValue = 0;
        for (int i = 0; i < paths.size(); i++) {
            final AbstractChartLayout layout = paths.get_Item(i);
            final boolean isAbsolute = layout.getModel().getModel().isAbsolute();
            for (int j = 0; j < layout.points.size(); j++) {
                if (layout.points.get_Item(j).getPoint().isEmpty()) {
                    continue;
                }

                double pointValue = layout.points.get_Item(j).getPoint().getValue();
                // Absolute series compare magnitudes, so -7 counts as 7.
                if (isAbsolute) {
                    pointValue = MathUtils.absDouble(pointValue);
                }

                if (maxValue < pointValue) {
                    maxValue = pointValue;
                }
            }
        }

        return maxValue;
    }
}
