/*
 * Writes an action object whose dictionary sets /S to /GoTo and /D to whatever destination string
 * the concrete subclass returns from getDestination.
 */
package com.belvovio.viewer.internal.pdf.content;

public abstract class GoToAction extends ParseException2 {
	public GoToAction(AlphaSpec page) {
		super(page);
	}

	public abstract String getDestination();

	@Override
	public void writeTo(PdfWriter writer) throws Exception {
		writer.beginObject(this);
		writer.beginDictionary();
		writer.writeEntry("/D", getDestination());
		writer.writeEntry("/S", "/GoTo");
		writer.endDictionary();
		writer.endObject();
	}
}
