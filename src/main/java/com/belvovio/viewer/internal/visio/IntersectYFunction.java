/*
 * Formula function INTERSECTY, passing 6 and its name to FormulaFunction.
 */
package com.belvovio.viewer.internal.visio;

class IntersectYFunction extends FormulaFunction
{
	public IntersectYFunction() 
	{
		super(6, "INTERSECTY");
	}
}
