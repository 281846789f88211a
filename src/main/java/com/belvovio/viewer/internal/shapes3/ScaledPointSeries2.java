/*
 * Logarithmic trend series. Its curve fit replaces each x with its log before the base fit runs.
 * It then creates one position per context point: y comes from the fitted curve and x from the
 * point's value, shifted half a category when the category axis places values between ticks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

class ScaledPointSeries2 extends SeriesLayoutBase {
    ScaledPointSeries2(TrendLineLabel s, AbstractChartLayout layout) {
        super(s, layout);
        // The fit must run before the loop reads getCurveParams. A point value of 1 gives log 0,
        // so its y is simply the second parameter.
        computeFit();
        for (int i = 0; i < getContext().points.size(); i++) {
            PositionState position = new PositionState();
            registerPosition(position);
            items.addItem(position);
            position.setOffsetY(getCurveParams()[0] * MathUtils.log(getContext().points.get_Item(i).getValue()) + getCurveParams()[1]);
            position.setOffsetX(getContext().points.get_Item(i).getValue());
            if (getContext().getChart().categoryAxis.getOptions().isBetweenTicks()) {
                // For example, an x of 3 becomes 3.5.
                position.setOffsetX(position.getOffsetX3() + 0.5);
            }
        }
    }

    @Override
    protected void fitCurve(double[] x, double[] y) {
        // The log is written back into the caller's array in place, so x holds logged values after
        // this call.
        for (int i = 0; i < x.length; i++) {
            x[i] = MathUtils.log(x[i]);
        }
        super.fitCurve(x, y);
    }
}
