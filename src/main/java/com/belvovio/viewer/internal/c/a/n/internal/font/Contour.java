/*
 * Collects a glyph's outline points in twips, scaling each one and passing it through a 2x2
 * transform. moveTo sets an absolute start position. Each addPoint then adds a transformed delta
 * to that running position, so points must be added in outline order after the move.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.core.ported.net.internal.utils.UnitConverter;
import com.belvovio.viewer.internal.core.rendering.engine.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.core.rendering.engine.system.collections.Generic.IGenericEnumerator;
import com.belvovio.viewer.internal.core.rendering.engine.system.collections.Generic.List;

public class Contour implements IGenericEnumerable<GlyphPoint>
{
	private final List<GlyphPoint> points;
	private final float scale;

	private float matrixA = 1.0f, matrixB = 0.0f, matrixC = 0.0f, matrixD = 1.0f;

	private int currentX;
	private int currentY;

	public Contour()
	{
		this(1);
	}

	public Contour(float scale)
	{
		points = new List<>();
		this.scale = scale;
	}

	public GlyphPoint getPoint(int index)
	{
		return index >= 0 && index < points.size() ? points.get_Item(index) : null;
	}

	public void addPoint(int x, int y, boolean onCurve, boolean endOfContour)
	{
		// The delta is scaled and transformed before it is converted to twips. With scale 0.5 and
		// the identity matrix, addPoint(100, 40) gives 50 and 20 points before conversion.
		int ctrlX = UnitConverter.pointsToTwips((x * scale * matrixA + y * scale * matrixB));
		int ctrlY = UnitConverter.pointsToTwips((x * scale * matrixC + y * scale * matrixD));

		currentX += ctrlX;
		currentY += ctrlY;

		// Each point stores both its delta and the new absolute position. If the point is dropped
		// below, currentX and currentY still keep its delta, which carries into later points.
		GlyphPoint point = new GlyphPoint(ctrlX, ctrlY, currentX, currentY, onCurve, endOfContour);

		// Avoid storing adjacent end of contour points
		if (getLastPoint() != null && getLastPoint().isEndOfContour() && point.isEndOfContour())
			return;

		points.addItem(point);
	}

	void moveTo(int x, int y)
	{
		currentX = UnitConverter.pointsToTwips(x * scale);
		currentY = UnitConverter.pointsToTwips(y * scale);
	}

	void setTransform(float a, float b, float c, float d)
	{
		matrixA = a;
		matrixB = b;
		matrixC = c;
		matrixD = d;
	}

	public int getCount()
	{
		return points.size();
	}

	private GlyphPoint getLastPoint()
	{
		return getPoint(points.size() - 1);
	}

	@Override
	public IGenericEnumerator<GlyphPoint> iterator()
	{
		return points.iterator();
	}
}
