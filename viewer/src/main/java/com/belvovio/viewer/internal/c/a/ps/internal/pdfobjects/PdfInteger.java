/*
 * Integer value parsed from a PDF file, held as a 32-bit int and fixed at construction.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

public class PdfInteger extends PdfObject
{
	private int value;
	public final int getValue()
	{
		return value;
	}

	private void setValue(int value)
	{
		this.value = value;
	}

	public PdfInteger(int value)
	{
		setValue(value);
	}
}
