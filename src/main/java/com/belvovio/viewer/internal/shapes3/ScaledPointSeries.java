/*
 * Lays out a power-law trend line. The constructor fits the curve, then creates one PositionState
 * per data point, placed at y = b·x^a using the fitted exponent a and coefficient b. The fit
 * converts both axes to logarithms, runs the base linear fit, and turns the intercept back into b.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

class ScaledPointSeries extends SeriesLayoutBase {

    ScaledPointSeries(TrendLineLabel trendLine, AbstractChartLayout seriesLayout) {
        super(trendLine, seriesLayout);
        this.computeFit();
        // Each point's state is initialised and added to items before its offsets are set.
        for (int i = 0; i < getContext().points.size(); i++) {
            PositionState positionState = new PositionState();
            this.initializePoint(positionState);
            this.items.addItem(positionState);
            // curveParams[0] is the exponent and curveParams[1] is the coefficient. For example,
            // with a = 2, b = 3 and value 2, the y offset is 3·2² = 12. The x offset is the same
            // point value.
            positionState.setOffsetY(this.getCurveParams()[1] * MathUtils.pow(this.getContext().points.get_Item(i).getValue(), this.getCurveParams()[0]));
            positionState.setOffsetX(this.getContext().points.get_Item(i).getValue());
            // When the category axis reports isBetweenCategories, x is shifted by half a unit, so
            // a value of 2 is placed at 2.5.
            if (this.getContext().getChart().plotArea.getCategoryAxis().isBetweenCategories()) {
                positionState.setOffsetX(positionState.getOffsetX3() + 0.5);
            }
        }
    }

    // Linearizes the power law y = b * x^a by taking logarithms before the linear fit.
    @Override
    protected void fitCurve(double[] xs, double[] ys) {
        // The loop overwrites the caller's arrays in place. It is bounded by ys.length, so xs must
        // be at least as long as ys.
        for (int i = 0; i < ys.length; i++) {
            xs[i] = MathUtils.log(xs[i]);
            ys[i] = MathUtils.log(ys[i]);
        }
        super.fitCurve(xs, ys);
        // The linear fit on logarithms yields ln b as the intercept, so exp restores b. For
        // example, an intercept of ln 3 becomes 3.
        this.getCurveParams()[1] = MathUtils.exp(this.getCurveParams()[1]);
    }

}
