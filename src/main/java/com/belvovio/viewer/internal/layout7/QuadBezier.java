/*
 * One quadratic Bézier path segment, from the current point through a control point to an end
 * point. writeBinary appends an entry holding the current position and both computed lengths, then
 * moves the context position to the end point, so segments must be written in path order. writeXml
 * writes the same two points inside a quadBezTo element.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

final class QuadBezier implements PathSegment, Cloneable
{
	private SizePair control;
	private SizePair endPoint;

	/**
	 * The array must hold at least two entries; null entries become new default SizePair values
	 * and any further entries are ignored.
	 */
	QuadBezier(SizePair[] points)
	{
		QuadBezier self = this;
		SizePair firstPoint;
		if (points[0] != null)
		{
			firstPoint = points[0];
		}
		else
		{
			firstPoint = new SizePair();
		}

		self.control = firstPoint;
		QuadBezier thisRef = this;
		SizePair secondPoint;
		if (points[1] != null)
		{
			secondPoint = points[1];
		}
		else
		{
			secondPoint = new SizePair();
		}

		thisRef.endPoint = secondPoint;
	}

	@Override
	public final PathSegment copy()
	{
		// A shallow clone is taken first, then both points are replaced by their copy() results so
		// the new segment does not hold this segment's point objects.
		QuadBezier result = (QuadBezier) memberwiseClone();
		if (control != null)
		{
			result.control = control.copy();
		}

		if (endPoint != null)
		{
			result.endPoint = endPoint.copy();
		}

		return result;
	}

	@Override
	public final void writeBinary(GeometryContext geomCntx, ListData lst)
	{
		QuadBezier self = this;
		long p1 = geomCntx.computeLength(control);
		QuadBezier thisRef = this;
		long p2 = geomCntx.computeLength(endPoint);
		ListEvent entry = new ListEvent(geomCntx.getPosition(), p1, p2);
		ListUtil.addItem(lst.getEntries(), entry);
		// Advancing the position makes the next segment start where this one ends.
		geomCntx.setPosition(p2);
	}

	@Override
	public final void writeXml(AttributeWriter xmlWriter)
	{
		xmlWriter.writeStartElement("a:quadBezTo");
		QuadBezier self = this;
		xmlWriter.writePoint(control);
		QuadBezier thisRef = this;
		xmlWriter.writePoint(endPoint);
		xmlWriter.writeEndElement("a:quadBezTo");
	}

	private Object memberwiseClone()
	{
		Object result;
		try
		{
			// The class implements Cloneable, so clone() does not throw here; the catch only turns
			// the checked exception into an unchecked one.
			result = clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new IllegalStateException(ex);
		}

		return result;
	}
}
