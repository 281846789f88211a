/*
 * Builds a MONTH function node from data at the given position through NamedFunction2.
 */
package com.belvovio.viewer.internal.visio;

class MonthValue extends NamedFunction2
{
	public MonthValue(byte[] data, int position) throws Exception
	{
		super(data, position, "MONTH");
	}
}
