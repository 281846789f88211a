/*
 * Moves histogram binning settings between a chart-ex data layout and a series' histogram options,
 * in both directions. The first visit reads the layout's aggregation-or-binning element into a
 * binning type code (0 aggregation, 1 binning without a bin value, 2 bin size, 3 bin count), plus
 * overflow and underflow limits. The second visit builds a fresh data layout from those same codes
 * and attaches it to the output series. Both sides use the same codes and the same "auto" keyword,
 * so a setting that is read and then written back keeps its type.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.elements.Aggregation;
import com.belvovio.viewer.internal.c.a.s.c.elements.Binning;
import com.belvovio.viewer.internal.c.a.s.c.elements.ChartExSeries;
import com.belvovio.viewer.internal.c.a.s.c.elements.DataLayout;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

class BinningSerializer extends ElementVisitor {
    /**
     * Index 0 is the binSize name and index 1 is binCount. The switch below depends on this order,
     * so adding or reordering names changes which branch runs.
     */
    private static final StringIndexMap binningKeys = new StringIndexMap("binSize", "binCount");

    @Override
    void visit(ChartSeries4 series, DataLayout dataLayout) {
        // When the series' cell style has more than one chart group, the histogram options are
        // left exactly as they were.
        if (series.getCellStyle().getChartGroups().getItems().size() > 1) return;
        HistogramOptions histogram = series.getCellStyle().getSettings().getHistogramOptions();
        if (TypeUtil.isInstance(dataLayout.getAggregationOrBinning().getElement(), Binning.class)) {
            Binning binning = (Binning) dataLayout.getAggregationOrBinning().getElement();
            if (binning.getBinValue() == null) {
                histogram.setBinningType(1);
            } else {
                // A named bin value picks the mode: "binSize" converts its value to double and
                // sets type 2, "binCount" converts it to long and sets type 3, and any other name
                // throws.
                switch (binningKeys.indexOf(binning.getBinValue().getName())) {
                    case 0:
                        histogram.setBinSize(TypeUtil.convert(binning.getBinValue().getValue(), double.class).doubleValue());
                        histogram.setBinningType(2);
                        break;

                    case 1:
                        histogram.setBinCount(TypeUtil.convert(binning.getBinValue().getValue(), long.class).longValue());
                        histogram.setBinningType(3);
                        break;

                    default:
                        throw new NotSupportedException2();
                }
            }

            // A missing overflow leaves the enabled flag untouched. "auto" turns on the auto flag,
            // and any other text is parsed into the overflow value with auto turned off.
            if (binning.getOverflow() != null) {
                histogram.setOverflowEnabled(true);
                if ("auto".equals(binning.getOverflow())) {
                    histogram.setOverflowAuto(true);
                } else {
                    histogram.setOverflowAuto(false);
                    histogram.setOverflowValue(ValueConverter.parseDouble(binning.getOverflow()));
                }
            }

            // Underflow follows the same rules as overflow.
            if (binning.getUnderflow() != null) {
                histogram.setUnderflowEnabled(true);
                if ("auto".equals(binning.getUnderflow())) {
                    histogram.setUnderflowAuto(true);
                } else {
                    histogram.setUnderflowAuto(false);
                    histogram.setUnderflowValue(ValueConverter.parseDouble(binning.getUnderflow()));
                }
            }
        }

        // An aggregation element sets type 0. An element that is neither binning nor aggregation
        // leaves the type unchanged.
        if (TypeUtil.isInstance(dataLayout.getAggregationOrBinning().getElement(), Aggregation.class)) {
            histogram.setBinningType(0);
        }

    }

    @Override
    void visit(ChartSeries4 series, ChartExSeries exSeries) {
        HistogramOptions histogram = series.getCellStyle().getSettings().getHistogramOptions();
        DataLayout layoutProperties = new DataLayout();
        Binning binning = null;
        // Types 1 to 3 create a binning element, and types 2 and 3 also add a binSize or binCount
        // value. Type 1 has no bin value, which the reading visit maps back to 1. Any code outside
        // 0 to 3 leaves the layout without an aggregation or binning element.
        switch (histogram.getBinningType()) {
            case 0:
                layoutProperties.initAggregationOrBinning("aggregation");
                break;

            case 1:
                binning = TypeUtil.cast(layoutProperties.initAggregationOrBinning("binning").getElement(), Binning.class);
                break;

            case 2:
                binning = TypeUtil.cast(layoutProperties.initAggregationOrBinning("binning").getElement(), Binning.class);
                binning.createBinValue("binSize").setValue(histogram.getBinSize());
                break;

            case 3:
                binning = TypeUtil.cast(layoutProperties.initAggregationOrBinning("binning").getElement(), Binning.class);
                binning.createBinValue("binCount").setValue(histogram.getBinCount());
        }

        if (binning != null) {
            // Every written binning gets interval-closed code 2, whatever was read, because the
            // reading visit does not store this setting.
            binning.setIntervalClosed(2);
            if (histogram.isOverflowEnabled()) {
                binning.setOverflow(histogram.isOverflowAuto() ? "auto" : ValueConverter.formatDouble(histogram.getOverflowValue()));
            }

            if (histogram.isUnderflowEnabled()) {
                binning.setUnderflow(histogram.isUnderflowAuto() ? "auto" : ValueConverter.formatDouble(histogram.getUnderflowValue()));
            }
        }

        // The layout is attached in every case, including type 0 and unknown codes.
        exSeries.setLayoutPr(layoutProperties);
    }
}
