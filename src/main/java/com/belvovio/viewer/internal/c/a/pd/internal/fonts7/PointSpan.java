package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPrimitive;

// A point that is the same over a specific range of glyphs.
class PointSpan extends GlyphWidthRange
{
	private Point3D2 currentPoint = new Point3D2();

	// Initialise a new instance using the range and point values.
	public PointSpan(int startGlyph, int endGlyph, Point3D2 point)
	{
		super(startGlyph, endGlyph);
		// The point is copied, so later changes to the caller's point leave the span unchanged.
		point.copyTo(this.currentPoint);
	}

	// Check if a particular glyph is contained within the spans range and has the same point value as that specified.
	@Override
	public boolean matchesPoint(int character, Point3D2 point)
	{
		// The point must be equal, and the glyph must lie inside the range or next to either end.
		// Span 10–14 matches 9 and 15 but not 16.
		return (currentPoint.isEqualTo(point.copy())
			&& (getFirst() - 1 == character
			|| getLast() + 1 == character
			|| contains(character)));
	}

	// Return a contained point.
	@Override
	public Point3D2 getPoint(int character)
	{
		if (contains(character))
		{
			// This returns the span's own instance, so changing it changes the span.
			return this.currentPoint;
		}
		else
		{
			return Point3D2.getZero();
		}
	}

	// Get the data items for the PDF.
	@Override
	public PdfPrimitive[] getDataItems()
	{
		// The layout is [first, last, x, y, z].
		PdfPrimitive[] d = new PdfPrimitive[5];
		d[0] = ObjectFactory.createInteger(getFirst());
		d[1] = ObjectFactory.createInteger(getLast());
		d[2] = ObjectFactory.createReal(this.currentPoint.getXCoord());
		d[3] = ObjectFactory.createReal(this.currentPoint.getYCoord());
		d[4] = ObjectFactory.createReal(this.currentPoint.getZCoord());
		return d;
	}

	@Override
	protected void updateBounds(int last, Point3D2 newPoint)
	{
		// Only an index next to either end grows the span by one. newPoint is not used.
		if (getFirst() - 1 == last)
		{
			first = last;
		}
		if (getLast() + 1 == last)
		{
			this.last = last;
		}
	}

}
