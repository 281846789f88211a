/*
 * Holds a shape element's start and end points with line and fill colors. The constructor seeds
 * both colors with the PdfColor defaults through the public setters, and callers may replace them
 * afterwards, null included.
 */
package com.belvovio.viewer.internal.c.a.pd.shapes;

import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.PdfColor;

public class ElementStyle extends BaseElement
{
	private DoublePoint startPoint;
	private DoublePoint endPoint;
	private PdfColor lineStyle;
	private PdfColor fillStyle;

	public ElementStyle()
	{
		setLineStyle(PdfColor.defaultLineColor());
		setFillStyle(PdfColor.defaultFillColor());
	}

	public DoublePoint getStartPoint()
	{
		return startPoint;
	}

	public DoublePoint getEndPoint()
	{
		return endPoint;
	}

	public PdfColor getLineStyle()
	{
		return lineStyle;
	}

	public void setLineStyle(PdfColor value)
	{
		lineStyle = value;
	}

	public PdfColor getFillStyle()
	{
		return fillStyle;
	}

	public void setFillStyle(PdfColor value)
	{
		fillStyle = value;
	}
}
