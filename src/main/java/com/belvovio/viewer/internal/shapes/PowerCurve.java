/*
 * Evaluates StudentT.studentTDensity at each point, with the constructor's value fixed as its
 * second argument.
 */
package com.belvovio.viewer.internal.shapes;

class PowerCurve extends Integrator {
	private double exponent;

	public PowerCurve(double equation) {
		this.exponent = equation;
	}	

	@Override
	public double evaluate(double equation) {
		return StudentT.studentTDensity(equation, this.exponent);
	}
}
