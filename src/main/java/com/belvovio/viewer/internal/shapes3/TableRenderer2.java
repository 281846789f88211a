/*
 * Copies chart series in both directions between a chart part's plot area and a chart's series
 * collection. fillRowCells adds one series per plot series, groups them by type code and loads
 * categories once. fillTableCells adds one plot series for every point of every group and writes
 * each one through SeriesWriter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.common.elements.ChartPart;
import com.belvovio.viewer.internal.shapes3.common.elements.PlotArea;
import com.belvovio.viewer.internal.shapes3.common.elements.SeriesElement;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class TableRenderer2 {

    public static void fillRowCells(RowState rowData, ChartPart chartData, SourceContext serializationContext) {
        PlotArea plotData = chartData.getChart().getChartData().getPlot();
        ChartSeries5 previousSeries = null;
        for (int i = 0; i < plotData.getSeries().length; i++) {
            SeriesElement seriesData = plotData.getSeries()[i];
            int seriesTypeValue = ChartPartWriter.seriesTypeToCode(chartData.getChart().getChartData(), seriesData);
            boolean isBarSeries = seriesTypeValue == 77;
            TableRow defaultSeries;
            // The first series and every series with code 77 start a group through
            // addSeriesToChart and become previousSeries; other codes go after the latest such
            // group, so for codes 5, 77, 5 the third follows the group made by the second.
            if (previousSeries != null && seriesTypeValue != 77) {
                defaultSeries = ((SeriesCollection2) rowData.getFooter()).addSeriesAfter(seriesTypeValue, previousSeries, isBarSeries);
            } else {
                defaultSeries = ((SeriesCollection2) rowData.getFooter()).addSeriesToChart(seriesTypeValue, isBarSeries);
                previousSeries = (ChartSeries5) defaultSeries.getParentGroup();
            }
            // The data point set index is the series' position in the plot, counted from 0.
            TypeUtil.cast(defaultSeries, ChartSeries4.class).getDataPointSet().setIndex((long) i);

            // Categories are loaded only while the collection is empty, from the first series that
            // finds it so.
            if (rowData.getCategories().size() == 0)
                CacheDimensionWriter.loadDimensions((ChartCategoryCollection) rowData.getCategories(), seriesData, chartData);


            SeriesWriter.writeSeries(defaultSeries, seriesData, chartData, serializationContext);
        }
    }

    public static void fillTableCells(ShapeNode4 chartShapeData, ChartPart chartData, ShapeIdCache shapeIdList) {
        Iterator groupIterator = chartShapeData.getSeriesContainer().getGroups().getEnumerator();
        try {
            while (groupIterator.hasNext()) {
                Iterator seriesIterator = ((ChartSeries5) groupIterator.next()).getPoints().getEnumerator();
                try {
                    while (seriesIterator.hasNext()) {
                        // Every point gets a freshly added plot series, visited group by group in
                        // enumeration order.
                        SeriesWriter.writeSeriesElement((TableRow) seriesIterator.next(), chartData.getChart().getChartData().getPlot().addSeries(), chartData, shapeIdList);
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(seriesIterator, Disposable.class)) {
                        ((Disposable) seriesIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(groupIterator, Disposable.class)) {
                ((Disposable) groupIterator).dispose();
            }
        }
    }
}
