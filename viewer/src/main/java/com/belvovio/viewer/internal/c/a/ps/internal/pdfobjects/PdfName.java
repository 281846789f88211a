/*
 * Name value; DictionaryParser stores dictionary keys by this name string.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

public class PdfName extends PdfObject
{
	private String name;
	public final String getName()
	{
		return name;
	}

	public PdfName(String name)
	{
		this.name = name;
	}
}
