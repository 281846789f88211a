/*
 * Holds a shape element's start and end points, x and y offsets, and line and fill colors, exposed
 * only through getters. The colors start at the PdfColor defaults; the points start null and the
 * offsets zero.
 */
package com.belvovio.viewer.internal.c.a.pd.shapes;

import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.PdfColor;

public class ElementPosition extends BaseElement
{
	private DoublePoint startPoint;
	private DoublePoint endPoint;
	private PdfColor lineStyle = PdfColor.defaultLineColor();
	private PdfColor fillStyle = PdfColor.defaultFillColor();
	private double offsetX;
	private double offsetY;

	public DoublePoint getStartPoint()
	{
		return this.startPoint;
	}

	public DoublePoint getEndPoint()
	{
		return endPoint;
	}

	public double getOffsetX()
	{
		return offsetX;
	}

	public double getOffsetY()
	{
		return offsetY;
	}

	public PdfColor getLineStyle()
	{
		return lineStyle;
	}

	public PdfColor getFillStyle()
	{
		return fillStyle;
	}
}
