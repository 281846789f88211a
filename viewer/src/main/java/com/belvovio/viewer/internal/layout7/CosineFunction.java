/*
 * Returns val1 times cos(atan2(val3, val2)); for 10, 3 and 4 that is 6.
 */
package com.belvovio.viewer.internal.layout7;

final class CosineFunction implements TripleDoubleFunction {
	@Override
	public final double apply(double val1, double val2, double val3) {
		double degree = Math.atan2(val3, val2);	
		return (val1 * Math.cos(degree));
	}
}
