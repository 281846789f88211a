/*
 * Numbered holder for a parsed object; the number is fixed at construction while the object is set
 * afterwards through setObject.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

public class IndirectObject
{
	private int number;
	public final int getNumber()
	{
		return number;
	}
	private void setNumber(int value)
	{
		number = value;
	}


	private PdfObject object;
	public final PdfObject getObject()
	{
		return object;
	}
	public final void setObject(PdfObject value)
	{
		object = value;
	}

	public IndirectObject(int number)
	{
		setNumber(number) ;
	}
}
