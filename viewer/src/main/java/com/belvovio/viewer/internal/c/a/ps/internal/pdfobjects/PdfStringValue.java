/*
 * Plain string value, set once at construction and returned as given.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

public class PdfStringValue extends PdfObject
{
	private String value;
	public final String getValue()
	{
		return value;
	}
	private void setValue(String value)
	{
		this.value = value;
	}

	public PdfStringValue(String value)
	{
		setValue(value);
	}
}
