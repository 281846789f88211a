package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;

class PolynomialFit extends SeriesLayoutBase {
	@Override
	protected void fitCurve(double[] xValues, double[] yValues) {
		// Order is read as an unsigned byte and capped at one less than the point count, so three
		// points with order 5 give a quadratic. It stays at least 1, so a single point still gets
		// its x column and the same straight-line fit as SeriesLayoutBase.fitCurve.
		int order = getChartModel().getSeries().getOrder() & 255;
		double[][] powers = new double[xValues.length][];
		if (order > xValues.length - 1) {
			order = xValues.length - 1;
		}
		if (order < 1) {
			order = 1;
		}

		// Each row holds x, x^2, ..., x^order.
		for (int row = 0; row < xValues.length; ++row) {
			powers[row] = new double[order];
			powers[row][0] = xValues[row];

			for (int column = 1; column < order; ++column) {
				powers[row][column] = xValues[row] * powers[row][column - 1];
			}
		}

		double[][] result = null;
		if (hasOffset()) {
			// The offset is subtracted from the caller's array in place.
			for (int index = 0; index < yValues.length; ++index) {
				yValues[index] -= getOffset();
			}

			result = LinearRegressionSolver.fitWithoutIntercept(yValues, powers);
		} else {
			result = LinearRegressionSolver.fitWithIntercept(yValues, powers);
		}

		double[] coefficients = new double[result[0].length];

		for (int index = 0; index < coefficients.length; ++index) {
			coefficients[index] = result[0][index];
			// Coefficients run from the highest power down, so the last one is the constant; with
			// an offset it is set to the offset.
			if (index == coefficients.length - 1 && hasOffset()) {
				coefficients[index] = getOffset();
			}
		}

		setCurveValue(result[2][0]);
		setCurveParams(coefficients);
	}

	PolynomialFit(TrendLineLabel label, AbstractChartLayout layout) {
		super(label, layout);
		computeFit();

		for (int pointIndex = 0; pointIndex < getContext().points.size(); ++pointIndex) {
			PositionState position = new PositionState();
			initPosition(position);
			items.addItem(position);
			double y = 0.0d;

			// For example, params {2, 3, 1} at x = 2 give 2·4 + 3·2 + 1 = 15.
			for (int term = 0; term < getCurveParams().length; ++term) {
				y += getCurveParams()[term] * MathUtils.pow(getContext().points.get_Item(pointIndex).getXValue(), (double) getCurveParams().length - 1.0d - (double) term);
			}

			position.setOffsetY(y);
			position.setOffsetX(getContext().points.get_Item(pointIndex).getXValue());
			// With between-category crossing, each x moves half a category to the right.
			if (getContext().getChart().axes.getCategoryAxis().isCrossBetween()) {
				position.setOffsetX(position.getOffsetX3() + 0.5d);
			}
		}

	}
}
