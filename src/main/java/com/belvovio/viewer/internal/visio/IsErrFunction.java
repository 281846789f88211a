/*
 * Formula function ISERR, passing 1 and its name to FormulaFunction.
 */
package com.belvovio.viewer.internal.visio;

class IsErrFunction extends FormulaFunction
{
	public IsErrFunction() 
	{
		super(1, "ISERR");
	}
}
