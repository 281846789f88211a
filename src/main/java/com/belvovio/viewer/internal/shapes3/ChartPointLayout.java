/*
 * Computes two ratios for one chart point, once at construction, and exposes them through the two
 * getters. computeOffsets takes a baseline from axis C according to the sign classification of the
 * layout's series list. It gets the positive and negative sums at the point's index across every
 * series of the point's chart from sumPositiveAndNegative. It then scales unitOffset, and
 * unitOffset less the point's value, against the sum that matches the point's sign.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;

class ChartPointLayout {
    private double lowerOffset;
    private double upperOffset;

    public ChartPointLayout(ChartPoint2 chartPoint, ChartLayout3 layout, double unitOffset) {
        if (chartPoint == null) {
            throw new ArgumentException2("chartPoint is null");
        }
        if (layout == null) {
            throw new ArgumentException2("renderContext is null");
        }
        computeOffsets(chartPoint, layout, unitOffset);
    }

    public final double getLowerOffset() {
        return lowerOffset;
    }

    public final double getUpperOffset() {
        return upperOffset;
    }

    private void computeOffsets(ChartPoint2 chartPoint, ChartLayout3 renderContext, double unitOffset) {
        ChartSeries context = chartPoint.getContext();
        ItemList series = renderContext.getAllPoints();
        ChartSeries firstSeries = (ChartSeries) series.get_Item(0);
        int classification = AxisTicks.classifySeriesSign(series);
        double minAxisC = 0.d;
        // Classification 1 takes axis C's positive offset and 2 its negative offset; any other
        // result leaves the baseline at 0.
        if (classification == 1) {
            minAxisC = renderContext.getAxisC().getPositiveOffset();
        } else if (classification == 2) {
            minAxisC = renderContext.getAxisC().getNegativeOffset();
        }
        double positive = 0.;
        double negative = 0.;
        // Single-element arrays serve as out-parameters, because sumPositiveAndNegative must
        // return two sums.
        double[] positive_ = new double[]{positive};
        double[] negative_ = new double[]{negative};
        sumPositiveAndNegative(context.getChart().getAllPoints(), chartPoint.getIndex(), positive_, negative_);
        positive = positive_[0];
        negative = negative_[0];
        double upper;
        double lower;
        // A zero value gives 1 for both ratios, without looking at the sums.
        if (chartPoint.computeValue() == 0.d) {
            upper = 1.d;
            lower = 1.d;
        } else if (chartPoint.computeValue() > 0.d) {
            double effective = chartPoint.computeValue();
            // The baseline is subtracted from the value only for the point whose series is the
            // first entry of the layout's list.
            if (context == firstSeries) {
                effective -= minAxisC;
            }
            // A zero sum gives 1 instead of a division. Example: positive sum 10, unitOffset 4,
            // baseline 0 and value 3 give upper (10-4)/10 = 0.6 and lower (10-(4-3))/10 = 0.9.
            upper = (positive == 0.d) ? 1.d : (positive - unitOffset) / (positive - minAxisC);
            lower = (positive == 0.d) ? 1.d : (positive - (unitOffset - effective)) / (positive - minAxisC);
        } else {
            // Negative values use the same formulas, with the sum of negative values in place of
            // the positive sum.
            double effective = chartPoint.computeValue();
            if (context == firstSeries) {
                effective -= minAxisC;
            }
            upper = (negative == 0.d) ? 1.d : (negative - unitOffset) / (negative - minAxisC);
            lower = (negative == 0.d) ? 1.d : (negative - (unitOffset - effective)) / (negative - minAxisC);
        }

        this.lowerOffset = lower;
        this.upperOffset = upper;
    }

    /**
     * Resets both sums and then reads the point at pointIndex from each series, so every series
     * must hold a point at that index. Zero values add to neither sum.
     */
    private void sumPositiveAndNegative(ItemList<ChartSeries> layout, int pointIndex, double[] positive, double[] negative) {
        positive[0] = 0.d;
        negative[0] = 0.d;
        for (int i = 0; i < layout.size(); i++) {
            ItemList series = layout.get_Item(i).getPoints();
            ChartPoint2 point = (ChartPoint2) series.get_Item(pointIndex);
            double value = point.computeValue();
            if (value > 0.d) {
                positive[0] += value;
            }

            if (value < 0.d) {
                negative[0] += value;
            }

        }

    }
}
