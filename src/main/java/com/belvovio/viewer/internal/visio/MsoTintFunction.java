package com.belvovio.viewer.internal.visio;

/**
 * Passes the name MSOTINT and the value 2 to NamedFunction.
 */
class MsoTintFunction extends NamedFunction {

	public MsoTintFunction() {
		super(2, "MSOTINT");
	}
}
