/*
 * Holds a glyph outline's points. Each incoming offset, given in font units, is turned into twips
 * through a scale factor and a 2x2 matrix, and a running absolute position is kept. addPoint takes
 * offsets relative to the previous point. moveTo sets the absolute start and setTransform sets the
 * matrix, so each must be called before the points it should affect. Points enumerate in insertion
 * order through the VersionedList.
 */
package com.belvovio.viewer.internal.font.table2;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.UnitConverter;
import com.belvovio.viewer.internal.core.port.toolkit.base.collections.Enumerator;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.collections7.VersionedList;

import java.util.Iterator;

public class Contour implements ItemCollection<ContourPoint>
{
	private int originX;
	private int originY;
	private final VersionedList<ContourPoint> points;
	/**
	 * This factor is multiplied in before twip conversion. GlyphPathBuilder passes 1024 /
	 * unitsPerEm.
	 */
	private final float scale;

	/**
	 * The matrix starts as identity, so offsets are only scaled until setTransform is called.
	 */
	private float matrixA = 1;
	private float matrixB = 0;
	private float matrixC = 0;
	private float matrixD = 1;

	public Contour()
	{
		this(1f);
	}

	public Contour(float scale)
	{
		points = new VersionedList<ContourPoint>();
		this.scale = scale;
	}

	public ContourPoint getPoint(int index)
	{
		// An out-of-range index returns null instead of throwing. getLastPoint relies on this when
		// the list is empty and the index is -1.
		if (index < 0 || index >= points.size())
			return null;
		else
			return points.getAt(index);
	}

	public void addPoint(int x, int y, boolean onCurve, boolean endOfContour)
	{
		// Transform mapping x and y into shaped coordinate system
		int dx = UnitConverter.toTwips(x * scale * matrixA + y * scale * matrixB);
		// Example: with scale 0.5 and the identity matrix, x = 100 and y = 0 give dx = toTwips(50)
		// and dy = toTwips(0).
		int dy = UnitConverter.toTwips(x * scale * matrixC + y * scale * matrixD);
		// The origin advances before the duplicate check below, so a dropped end-of-contour point
		// still shifts every later point.
		originX += dx;
		originY += dy;
		ContourPoint point = new ContourPoint(dx, dy, originX, originY, onCurve, endOfContour);
		// Avoid adding double end-of-contour points
		if (getLastPoint() != null && getLastPoint().isEndOfContour() && point.isEndOfContour())
			return;

		points.addItem(point);
	}

	void moveTo(int x, int y)
	{
		// Only the scale is applied here. The matrix set by setTransform does not affect the start
		// position.
		originX = UnitConverter.toTwips(x * scale);
		originY = UnitConverter.toTwips(y * scale);
	}

	void setTransform(float a, float b, float c, float d)
	{
		// [ a b tx ]
		// [ c d ty ]
		// [ 0 0 1 ]
		this.matrixA = a;
		this.matrixB = b;
		this.matrixC = c;
		this.matrixD = d;
	}

	public int getPointCount()
	{
		return points.size();
	}

	private ContourPoint getLastPoint()
	{
		return getPoint(points.size() - 1);
	}

	@Override
	public ItemEnumerator<ContourPoint> getEnumerator()
	{
		return points.getEnumerator();
	}

	@Override
	public Enumerator getUntypedEnumerator()
	{
		return getEnumerator();
	}

	@Override
	public Iterator iterator()
	{
		return getEnumerator();
	}
}
