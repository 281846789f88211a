/*
 * Abstract base for shape elements, holding a PdfColor parent that getParent exposes within the
 * package.
 */
package com.belvovio.viewer.internal.c.a.pd.shapes;

import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;

public abstract class BaseElement
{
	private PdfColor parent;
	private Rectangle2 resourceTable = new Rectangle2();

	PdfColor getParent()
	{
		return this.parent;
	}
}
