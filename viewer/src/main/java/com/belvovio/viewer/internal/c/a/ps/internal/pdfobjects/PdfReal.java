/*
 * Real-number value held as a double and fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

public class PdfReal extends PdfObject
{
	private double value;
	public final double getValue()
	{
		return value;
	}
	private void setValue(double value)
	{
		this.value = value;
	}
	public PdfReal(double value)
	{
		setValue(value);
	}
}
