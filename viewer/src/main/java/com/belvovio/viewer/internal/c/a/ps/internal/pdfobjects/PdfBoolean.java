/*
 * Boolean value parsed from a PDF file, fixed at construction with no public setter.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

public class PdfBoolean extends PdfObject
{
	private boolean value;
	public final boolean getValue()
	{
		return value;
	}
	private void setValue(boolean b){
		value = b;
	}

	public PdfBoolean(boolean value)
	{
		setValue( value);
	}
}
