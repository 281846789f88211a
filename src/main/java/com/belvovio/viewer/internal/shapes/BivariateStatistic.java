/*
 * Collects paired values with running means through createPoint and createIndexedPoint, then
 * createStartPoint computes one statistic chosen by the function code: a covariance for 308, 514
 * and 515, and for 307 and 314 ratios of centred sums of squares and cross products; any other
 * code gives EmptyValue.
 */
package com.belvovio.viewer.internal.shapes;

class BivariateStatistic extends PointFactory {
	private int function;
	private double meanX = 0, meanY = 0;
	private DoubleList xValues, yValues;

	BivariateStatistic(int function, int capacity) {
		this.function = function;
		// Capacities under 100 are used as given and larger ones are halved, so 400 gives 200;
		// yValues then takes whatever array length xValues got.
		this.xValues = new DoubleList((capacity < 100 ? capacity : capacity / 2), 0);
		this.yValues = new DoubleList(xValues.getData().length, 0);
	}

	@Override
	public Expression createPoint(double v1, double v2) {
		this.xValues.add(v1);
		this.yValues.add(v2);
		// Incremental mean using the size after the add: a mean of 2 over two values, plus 5,
		// gives (2*2+5)/3 = 3.
		this.meanX = (this.meanX * (xValues.getSize() - 1) + v1) / xValues.getSize();
		this.meanY = (this.meanY * (yValues.getSize() - 1) + v2) / yValues.getSize();
		return null;
	}

	@Override
	public Expression createIndexedPoint(double v1, double v2, int times) {
		// The means are updated before fill, so getSize still returns the old count: a mean of 2
		// over two values, plus 5 twice, gives (4+10)/4 = 3.5.
		this.meanX = (this.meanX * xValues.getSize() + v1 * times) / (xValues.getSize() + times);
		this.meanY = (this.meanY * yValues.getSize() + v2 * times) / (yValues.getSize() + times);
		this.xValues.fill(v1, times);
		this.yValues.fill(v2, times);
		return null;
	}

	@Override
	public Expression createStartPoint() {
		int count = this.xValues.getSize();
		switch (function) {
		case 314:
			if (count < 3) {
				return ErrorValue.DIV0;
			}
			break;
		case 307:
			if (count < 2) {
				return ErrorValue.DIV0;
			}
			break;
		case 308:
		case 514:
		case 515:
			if (count < 1) {
				return ErrorValue.DIV0;
			}
			if (function == 515 && count < 2) {
				return ErrorValue.DIV0;
			}

			double covar = 0.0D;
			for (int i = 0; i < count; ++i) {
				covar += (this.xValues.get(i) - this.meanX) * (this.yValues.get(i) - this.meanY);
			}
			if (function == 515) {
				// Code 515 divides by count minus one and the others divide by count; a single
				// point was already rejected for 515 above.
				return new NumberValue(covar / (count - 1));
			}
			return new NumberValue(covar / count);
		}
		double solXX = 0;
		double solYY = 0;
		double solXY = 0;
		for (int i = 0; i < count; i++) {
			double x = xValues.get(i) - meanX;
			double y = yValues.get(i) - meanY;
			solXX += x * x;
			solXY += x * y;
			solYY += y * y;
		}
		switch (function) {
		case 307:
			if (solXX == 0 || solYY == 0) {
				return ErrorValue.DIV0;
			}
			return ValueFactory.of(solXY / Math.sqrt(solXX) / Math.sqrt(solYY));
		case 314:
			// The first point argument holds the known y values and the second the known x values,
			// so solYY, the x spread, is the divisor.
			if (solYY == 0) {
				return ErrorValue.DIV0;
			}
			return ValueFactory.of(Math.sqrt((solXX - solXY * solXY / solYY) / (count - 2)));
		}
		return EmptyValue.INSTANCE;
	}

	@Override
	public Expression createEndPoint() {
		return ErrorValue.DIV0;
	}
}
