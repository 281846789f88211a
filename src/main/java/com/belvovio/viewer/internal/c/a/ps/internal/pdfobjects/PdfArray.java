/*
 * Array value; construction turns the element list into a PdfObject[], and getItems hands back
 * that same array rather than a copy.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects;

import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

public class PdfArray extends PdfObject {
	private PdfObject[] items;

	public final PdfObject[] getItems() {
		return items;
	}

	private void setItems(PdfObject[] value) {
		items = value;
	}

	public PdfArray(EntryIterable<PdfObject> items) 
	{
		this.setItems(items.toArray(new PdfObject[0])) ;
	}
}
