/*
 * Declares the CELLISTHEMED named function, passing 1 and its name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class CellIsThemedFunction extends NamedFunction {

	public CellIsThemedFunction() {
		super(1, "CELLISTHEMED");
	}
}
