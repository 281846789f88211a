/*
 * Places trend-line points. The constructor fits the curve first. Then, for each source point
 * whose model is not empty, it adds a point at that position on the line y = a·x + b, where a and
 * b are the first two curve parameters.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ChartPointBuilder extends SeriesLayoutBase {
    ChartPointBuilder(TrendLineLabel context, AbstractChartLayout style) {
        super(context, style);
        computeFit();
        for (int i = 0; i < getContext().points.size(); i++) {
            if (!getContext().points.get_Item(i).getModel().isEmpty()) {
                PositionState pointValue = new PositionState();
                initializePoint(pointValue);
                items.addItem(pointValue);
                pointValue.setOffsetY(getCurveParams()[0] * getContext().points.get_Item(i).getPosition() + getCurveParams()[1]);
                pointValue.setOffsetX(getContext().points.get_Item(i).getPosition());
                // Centered plot settings shift X by half a unit, so position 3 becomes 3.5, except
                // on UnshiftedPlot areas.
                if (getContext().getChart().plotArea.getSettings().isCentered() && !TypeUtil.isInstance(getContext().getChart().plotArea, UnshiftedPlot.class)) {
                    pointValue.setOffsetX(pointValue.getOffsetX3() + 0.5);
                }
            }
        }
    }
}
