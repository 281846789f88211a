/*
 * Formula function ANGLETOPAR, passing 3 and its name to FormulaFunction.
 */
package com.belvovio.viewer.internal.visio;

class AngleToParFunction extends FormulaFunction
{
	public AngleToParFunction()
	{
		super(3, "ANGLETOPAR");
	}
}
