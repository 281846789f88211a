package com.belvovio.viewer.internal.visio;

/**
 * Passes the name POW and the value 2 to NamedFunction.
 */
class PowFunction extends NamedFunction {

	public PowFunction() {
		super(2, "POW");
	}
}
