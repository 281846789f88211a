/*
 * Chooses one layout implementation from the category of the chart's first series type and
 * forwards both layout and bound application to it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.SizeF2;

class SeriesRendererSelector {
    private BoundsAdjuster renderer;

    public SeriesRendererSelector(FrameLayout2 chartDisplay, ChartLayout2 parent) {
        // Only the first series is consulted, so a chart that mixes categories is laid out by the
        // renderer for the first series.
        switch (ElementTypeUtils.getCategory(parent.getModel().getChartElement().getData().getSeriesList().getItem(0).getType())) {
            case 2: {
                renderer = new ListItemLayout(chartDisplay, parent);
                break;
            }
            case 4: {
                renderer = new LabelLayout6(chartDisplay, parent);
                break;
            }
            default: {
                renderer = new ConnectorLayout(chartDisplay, parent);
                break;
            }
        }
    }

    public final void layout(FloatSize fillInfo) {
        renderer.layout(fillInfo);
    }

    final void paintSeries(FloatPoint[] path, SizeF2[] mapInfo) {
        renderer.applyBounds(path, mapInfo);
    }
}
