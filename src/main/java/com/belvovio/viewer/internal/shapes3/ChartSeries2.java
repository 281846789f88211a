/*
 * Builds a chart layout for one series: a text line plot box labelled with the given title or the
 * series name, an item renderer over the series, and the plot and title boxes added as children in
 * that order.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;

class ChartSeries2 extends ChartLayout {

    ChartSeries2(ShapeBase6 shape, ChartSeries series, String title) {
        super(shape);
        Diagnostics.assertTrue(series != null);

        setPlotBox(new TextLineLayout(title));
        setItemRenderer(new ItemRenderer(series));

        addChild(getPlotBox());
        addChild(getTitleBox());
    }

    ChartSeries2(ShapeBase6 shape, ChartSeries series) {
        super(shape);
        Diagnostics.assertTrue(series != null);

        setPlotBox(new TextLineLayout(series.getName()));
        setItemRenderer(new ItemRenderer(series));

        addChild(getPlotBox());
        addChild(getTitleBox());
    }
}
