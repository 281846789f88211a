/*
 * Builds an exponential trend line of the form y = b·e^(a·x). The constructor fits the curve and
 * then creates one position for each data point, evaluated at that point's x. fitCurve turns the
 * exponential fit into a linear fit on ln(y) and then converts the intercept back.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

class ExponentialSeries extends SeriesLayoutBase {
    ExponentialSeries(TrendLineLabel owner, AbstractChartLayout chart) {
        super(owner, chart);
        computeFit();
        for (int i = 0; i < getContext().points.size(); i++) {
            PositionState lp = new PositionState();
            initItem(lp);
            items.addItem(lp);
            // Parameter [0] is the exponent rate a and parameter [1] is the multiplier b. For
            // example, a = 0.5, b = 2 and x = 2 give y = 2·e ≈ 5.44.
            lp.setOffsetY(getCurveParams()[1] * MathUtils.pow(2.718281828459045, getCurveParams()[0] * getContext().points.get_Item(i).getXValue()));

            lp.setOffsetX(getContext().points.get_Item(i).getXValue());
            if (getContext().getChart().plotArea.getCategoryAxis().isCrossBetweenCategories()) {
                // When the category axis crosses between categories, each point sits half a
                // category to the right of its raw x.
                lp.setOffsetX(lp.getOffsetX3() + 0.5);
            }
        }
    }

    @Override
    protected void fitCurve(double xVals[], double yVals[]) {
        // linearize y = b * e^(a * x) by fitting ln(y)
        for (int i = 0; i < yVals.length; i++) {
            // The y array is overwritten in place, so callers see log values once this returns;
            // non-positive y has no real log.
            yVals[i] = MathUtils.log(yVals[i]);
        }

        // A fixed offset is an intercept on the y scale, so it is also logged to match the fit
        // that now runs on ln(y).
        if (this.hasOffset()) this.setOffset(MathUtils.log(this.getOffset()));
        super.fitCurve(xVals, yVals);

        // convert the parameter a exp
        if (this.hasOffset()) {
            this.getCurveParams()[1] = this.getChartModel().getSeries().getIntercept();
        } else {
            // Without an offset, the fitted intercept is ln b, so exp restores b. For example, an
            // intercept of 0.693 gives b ≈ 2.
            this.getCurveParams()[1] = MathUtils.exp(this.getCurveParams()[1]);
        }
    }
}
