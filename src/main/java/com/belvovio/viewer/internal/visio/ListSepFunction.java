/*
 * Formula function LISTSEP, passing 0 and its name to FormulaFunction.
 */
package com.belvovio.viewer.internal.visio;

class ListSepFunction extends FormulaFunction
{
	public ListSepFunction() 
	{
		super(0, "LISTSEP");
	}
}
