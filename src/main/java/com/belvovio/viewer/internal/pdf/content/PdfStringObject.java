/*
 * Destination written as a literal string: getDestination puts the stored text in parentheses as
 * is, so "chap1" becomes "(chap1)".
 */
package com.belvovio.viewer.internal.pdf.content;

public class PdfStringObject extends GoToAction
{
    private String text;
	public PdfStringObject(PdfDocument document, String text)
	{
		super(document);
		this.text = text;
	}

	@Override public String getDestination()
	{
		return "(" + text + ")";
	}
}
